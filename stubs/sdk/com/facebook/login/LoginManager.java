/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: a login
 * starts the stand-in login screen for a result (see com.facebook.CallbackManager); when the host
 * forwards a RESULT_OK answer, the local stand-in user below is signed in with the permissions asked
 * and becomes the current AccessToken (valid 60 days); logOut clears it.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    public static final String USER_ID = "100000000000001", USER_NAME = "Local Player";
    private static final long TOKEN_LIFE_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;
    private ArrayList<String> asked = new ArrayList<>();

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.register(CallbackManager.LOGIN, callback, answer -> {
            AccessToken token = new AccessToken(USER_ID, asked, new Date(System.currentTimeMillis() + TOKEN_LIFE_MS));
            AccessToken.setCurrentAccessToken(token);
            return new LoginResult(token);
        });
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        asked = new ArrayList<>(permissions);
        activity.startActivityForResult(new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", asked),
                CallbackManager.LOGIN);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
