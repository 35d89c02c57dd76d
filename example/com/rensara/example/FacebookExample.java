package com.rensara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.rensara.sdk.third.fbv4.Fb;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's side of the Facebook bridge: init and login, then a feed and a request, printing each
 * callback's code. The Facebook SDK here is the stand-in in stubs/sdk/com/facebook: its screens
 * draw nothing, so the player's answer is given by hand below and forwarded the way the game's
 * activity forwards onActivityResult to Fb.
 */
@RunWith(RobolectricTestRunner.class)
public class FacebookExample {
    /** The game's activity: it hands its lifecycle and activity results to Fb. */
    public static class GameActivity extends Activity {
        @Override protected void onCreate(Bundle saved) { super.onCreate(saved); Fb.getInstance().init(this); Fb.getInstance().onCreate(saved); }
        @Override protected void onResume() { super.onResume(); Fb.getInstance().onResume(); }
        @Override protected void onPause() { Fb.getInstance().onPause(); super.onPause(); }
        @Override protected void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); Fb.getInstance().onSaveInstanceState(out); }
        @Override protected void onActivityResult(int request, int result, Intent data) { Fb.getInstance().onActivityResult(request, result, data); }
    }

    @Test
    public void run() {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Fb fb = Fb.getInstance();

        fb.login(false, (user, code) -> System.out.println("login: " + code + " " + Fb.FbUserInfo.getId() + " " + Fb.FbUserInfo.Name));
        player(game, Activity.RESULT_OK, null);                      // signs in on the login screen

        Map<String, String> info = new HashMap<>();
        info.put("Title", "New record");
        info.put("Desc", "I reached level 10");
        info.put("Url", "http://127.0.0.1:18765/game");
        fb.feed(info, code -> System.out.println("feed: " + code));
        player(game, Activity.RESULT_OK, null);                      // posts the share

        fb.request("Come and play", code -> System.out.println("request: " + code));
        player(game, Activity.RESULT_OK, CallbackManager.picked("100000000000002", "100000000000003"));

        fb.request("Come and play", code -> System.out.println("request: " + code));
        player(game, Activity.RESULT_CANCELED, null);                // closes the request screen

        fb.logPurchase(4.99, "USD");
    }

    /** Runs pending work, then the player answers the screen Fb opened; the result reaches the game. */
    private static void player(Activity game, int result, Intent data) {
        shadowOf(Looper.getMainLooper()).idle();
        var shown = shadowOf(game).getNextStartedActivityForResult();
        System.out.println("  screen " + shown.intent.getAction() + " " + shown.intent.getExtras());
        shadowOf(game).receiveResult(shown.intent, result, data);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
