/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: the
 * "me" request answers, on the main thread as the real one does, the id and name of the stand-in
 * user the token was issued to (LoginManager.USER_ID); an expired token or another user's token
 * gets a null object and an error response.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import java.util.Map;

import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            String error = token == null || token.isExpired() ? "access token expired"
                    : LoginManager.USER_ID.equals(token.getUserId()) ? null : "unknown user " + token.getUserId();
            JSONObject me = error != null ? null
                    : new JSONObject(Map.of("id", LoginManager.USER_ID, "name", LoginManager.USER_NAME));
            callback.onCompleted(me, new GraphResponse(me, error));
        });
    }
}
