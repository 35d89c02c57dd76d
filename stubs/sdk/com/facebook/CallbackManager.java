/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes. The
 * stand-in's login, share and game-request screens are started with startActivityForResult under
 * the request codes below; nothing is drawn. The player's answer comes back to the host activity's
 * onActivityResult, which forwards it here (Fb.onActivityResult), and this hands it to the callback
 * registered for that request code:
 *   RESULT_OK                     - done (login signs in, share posted, request sent),
 *   RESULT_CANCELED               - the player closed the screen,
 *   error(message), any result    - the screen failed;
 *   picked(ids...) with RESULT_OK - a game request sent to the friends the player picked.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class CallbackManager {
    public static final int LOGIN = 0xface, SHARE = 0xfacf, GAME_REQUEST = 0xfad0;
    public static final String EXTRA_ERROR = "com.facebook.error", EXTRA_TO = "com.facebook.to";

    private interface Answer {
        void take(int resultCode, Intent data);
    }

    private final Map<Integer, Answer> answers = new HashMap<>();

    /** Called by the stand-in's LoginManager and dialogs; success builds the result from the answer. */
    public <R> void register(int requestCode, FacebookCallback<R> callback, Function<Intent, R> success) {
        answers.put(requestCode, (resultCode, data) -> {
            if (data != null && data.hasExtra(EXTRA_ERROR)) {
                callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            } else if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(success.apply(data));
            } else {
                callback.onCancel();
            }
        });
    }

    /** Returns false when the result belongs to no registered screen. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Answer answer = answers.get(requestCode);
        if (answer != null) answer.take(resultCode, data);
        return answer != null;
    }

    public static Intent error(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    public static Intent picked(String... ids) {
        return new Intent().putStringArrayListExtra(EXTRA_TO, new ArrayList<>(Arrays.asList(ids)));
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
