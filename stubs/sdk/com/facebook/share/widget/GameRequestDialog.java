/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: show
 * starts the stand-in game-request screen for a result with the request's fields as extras; a sent
 * request goes to the friends the player picked (CallbackManager.picked), else to the request's own
 * recipients, and the answer reaches the registered callback (see com.facebook.CallbackManager).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    private final Activity activity;
    private GameRequestContent shown;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        callbackManager.register(CallbackManager.GAME_REQUEST, callback, answer -> {
            List<String> to = answer != null ? answer.getStringArrayListExtra(CallbackManager.EXTRA_TO) : null;
            if (to == null) {
                to = shown == null || shown.getTo() == null ? new ArrayList<>() : Arrays.asList(shown.getTo().split(","));
            }
            return new Result(to);
        });
    }

    public void show(GameRequestContent content) {
        shown = content;
        Intent screen = new Intent("com.facebook.GAME_REQUEST")
                .putExtra("message", content.getMessage())
                .putExtra("to", content.getTo())
                .putExtra("object_id", content.getObjectId())
                .putExtra("action_type", content.getActionType() == null ? null : content.getActionType().name());
        activity.startActivityForResult(screen, CallbackManager.GAME_REQUEST);
    }

    public static final class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
