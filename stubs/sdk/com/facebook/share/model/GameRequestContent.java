/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: a game
 * request's message, recipients (comma separated ids), action type and object.
 */
package com.facebook.share.model;

public final class GameRequestContent {
    public enum ActionType { SEND, ASKFOR, TURN }

    private final String to, message, objectId;
    private final ActionType actionType;

    private GameRequestContent(Builder b) {
        to = b.to;
        message = b.message;
        objectId = b.objectId;
        actionType = b.actionType;
    }

    public String getTo() { return to; }
    public String getMessage() { return message; }
    public String getObjectId() { return objectId; }
    public ActionType getActionType() { return actionType; }

    public static final class Builder {
        private String to, message, objectId;
        private ActionType actionType;

        public Builder setTo(String to) { this.to = to; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setObjectId(String objectId) { this.objectId = objectId; return this; }
        public Builder setActionType(ActionType actionType) { this.actionType = actionType; return this; }

        public GameRequestContent build() {
            return new GameRequestContent(this);
        }
    }
}
