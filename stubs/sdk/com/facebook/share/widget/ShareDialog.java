/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: link
 * content can show; show starts the stand-in share screen for a result with the link's fields as
 * extras, and the answer reaches the registered callback (see com.facebook.CallbackManager).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        callbackManager.register(CallbackManager.SHARE, callback, answer -> new Sharer.Result());
    }

    public void show(ShareLinkContent content) {
        Intent screen = new Intent("com.facebook.SHARE")
                .putExtra("title", content.getContentTitle())
                .putExtra("description", content.getContentDescription())
                .putExtra("url", content.getContentUrl())
                .putExtra("image", content.getImageUrl());
        activity.startActivityForResult(screen, CallbackManager.SHARE);
    }
}
