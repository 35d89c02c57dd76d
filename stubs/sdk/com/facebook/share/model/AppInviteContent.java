/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: an app
 * invite's link and preview image (app invites cannot show in the stand-in, see AppInviteDialog).
 */
package com.facebook.share.model;

public final class AppInviteContent {
    private final String applinkUrl, previewImageUrl;

    private AppInviteContent(Builder b) {
        applinkUrl = b.applinkUrl;
        previewImageUrl = b.previewImageUrl;
    }

    @Override
    public String toString() {
        return "{AppInvite link:" + applinkUrl + " preview:" + previewImageUrl + "}";
    }

    public static final class Builder {
        private String applinkUrl, previewImageUrl;

        public Builder setApplinkUrl(String applinkUrl) { this.applinkUrl = applinkUrl; return this; }
        public Builder setPreviewImageUrl(String previewImageUrl) { this.previewImageUrl = previewImageUrl; return this; }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
