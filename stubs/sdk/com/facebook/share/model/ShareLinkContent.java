/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: a link
 * to share with its title, description and image.
 */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    private final String title, description;
    private final Uri url, imageUrl;

    private ShareLinkContent(Builder b) {
        title = b.title;
        description = b.description;
        url = b.url;
        imageUrl = b.imageUrl;
    }

    public String getContentTitle() { return title; }
    public String getContentDescription() { return description; }
    public Uri getContentUrl() { return url; }
    public Uri getImageUrl() { return imageUrl; }

    public static final class Builder {
        private String title, description;
        private Uri url, imageUrl;

        public Builder setContentTitle(String title) { this.title = title; return this; }
        public Builder setContentDescription(String description) { this.description = description; return this; }
        public Builder setContentUrl(Uri url) { this.url = url; return this; }
        public Builder setImageUrl(Uri imageUrl) { this.imageUrl = imageUrl; return this; }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
