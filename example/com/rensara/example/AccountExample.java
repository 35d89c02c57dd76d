package com.rensara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.sdk.api.EGSDK;
import com.rensara.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The account part as a game uses it, against the local stand-in account server: register a user,
 * bind a third-party uid by registering (as after a Facebook login), then bind a phone in the user
 * centre. The player's taps are made on the real screens; every result is printed as the game
 * (its LoginCallback) and the screens (their toasts) receive it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountExample {
    private int logins;
    private Activity game;

    @Test
    public void run() throws Exception {
        StubServer.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();

        System.out.println("1. register: the game calls EGSDK.login, the player registers player1");
        EGSDK.getInstance().login(game, (code, user) -> {
            logins++;
            System.out.println("   game: login result " + code + " " + user);
        });
        Activity reg = next();
        type(reg, "eg_user_edittext_account", "player1");
        type(reg, "eg_user_edittext_pwd", "secret1");
        tap(reg, "eg_user_reg_btn", () -> logins == 1);
        System.out.println("   screen: login screen closed: " + reg.isFinishing());

        System.out.println("2. bind a Facebook uid: the game opens GeneralActivity, the player registers fbplayer");
        Intent intent = new Intent(game, com.rensara.sdk.user.GeneralActivity.class)
                .putExtra("ThirdUid", "100200300").putExtra("ThirdAccountType", "fb");
        Activity bind = Robolectric.buildActivity(com.rensara.sdk.user.GeneralActivity.class, intent).setup().get();
        System.out.println("   screen: " + text(bind, "eg_user_reg_bind_hint_textview"));
        type(bind, "eg_user_edittext_account", "fbplayer");
        type(bind, "eg_user_edittext_pwd", "secret2");
        tap(bind, "eg_user_reg_btn", () -> logins == 2);
        System.out.println("   screen: " + ShadowToast.getTextOfLatestToast());

        System.out.println("3. bind a phone: the user centre opened after the login");
        Activity center = next();
        view(center, "phone_area").performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
        System.out.println("   screen: prefix picked from the list: " + text(center, "phone_area"));
        type(center, "eg_bind_phone_edit", "13812345678");
        int toasts = ShadowToast.shownToastCount();
        tap(center, "eg_bind_phone_get_code_btn", () -> ShadowToast.shownToastCount() > toasts);
        System.out.println("   screen: " + ShadowToast.getTextOfLatestToast() + "; button: " + text(center, "eg_bind_phone_get_code_btn"));
        String code = StubServer.account.codes.get("+8613812345678");
        System.out.println("   the player reads the SMS: " + code);
        type(center, "eg_bind_phone_code_edit", code);
        tap(center, "eg_bind_phone_bind_btn", center::isFinishing);
        System.out.println("   screen: " + ShadowToast.getTextOfLatestToast() + "; centre closed: " + center.isFinishing());
        System.out.println("   server: fbplayer's phone is " + StubServer.account.accounts.get("fbplayer").phone);
    }

    /** The screen the game's activity has just opened. */
    @SuppressWarnings("unchecked")
    private Activity next() throws ClassNotFoundException {
        Intent intent = shadowOf(game).getNextStartedActivity();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static String text(Activity a, String id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    /** Taps, then runs the main thread until done (the requests run on AsyncTask's own threads). */
    private static void tap(Activity a, String id, BooleanSupplier done) throws InterruptedException {
        view(a, id).performClick();
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
