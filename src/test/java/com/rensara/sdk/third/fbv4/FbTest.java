package com.rensara.sdk.third.fbv4;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FbTest {
    private static final Map<String, String> FEED = Map.of("Title", "Win", "Desc", "I won", "Url", "http://127.0.0.1/g");
    private final Fb fb = Fb.getInstance();
    private final List<Integer> codes = new ArrayList<>();
    private Activity act;

    @Before
    public void setUp() {
        AccessToken.setCurrentAccessToken(null);
        Fb.FbUserInfo.Name = null;
        act = Robolectric.buildActivity(Activity.class).setup().get();
        fb.init(act);
    }

    private static void cache(String user, long lifeMs, String... perms) {
        AccessToken.setCurrentAccessToken(new AccessToken(user, List.of(perms), new Date(System.currentTimeMillis() + lifeMs)));
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The player answers the stand-in screen Fb opened; the game's onActivityResult forwards it. */
    private Intent answer(int result, Intent data) {
        idle();
        var shown = shadowOf(act).getNextStartedActivityForResult();
        fb.onActivityResult(shown.requestCode, result, data);
        idle();
        return shown.intent;
    }

    private void login() {
        fb.login(true, (user, code) -> codes.add(code));
    }

    @Test
    public void newLoginSignsInThenCachedTokenIsReusedUntilLogout() {
        fb.login(false, (user, code) -> codes.add(code));
        Intent screen = answer(RESULT_OK, null);
        assertEquals(List.of("publish_actions"), screen.getStringArrayListExtra("permissions"));
        assertEquals(LoginManager.USER_NAME, Fb.FbUserInfo.Name);
        cache(LoginManager.USER_ID, 60000, "public_profile");
        login();
        idle();
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        fb.logout();
        login();
        assertEquals("com.facebook.LOGIN", answer(RESULT_OK, null).getAction());
        assertEquals(List.of(0, 0, 0), codes);
    }

    @Test
    public void failedOrCancelledLoginReachesCallback() {
        login();
        answer(RESULT_CANCELED, null);
        login();
        answer(RESULT_OK, CallbackManager.error("offline"));
        cache(LoginManager.USER_ID, -1, "publish_actions");
        login();
        answer(RESULT_CANCELED, null);
        assertEquals(List.of(-1, -1, -1), codes);
    }

    @Test
    public void feedLogsInForPublishThenShowsShare() {
        cache(LoginManager.USER_ID, 60000, "public_profile");
        fb.feed(FEED, codes::add);
        assertEquals("com.facebook.LOGIN", answer(RESULT_OK, null).getAction());
        Intent share = answer(RESULT_OK, null);
        assertEquals("Win", share.getStringExtra("title"));
        assertEquals("I won", share.getStringExtra("description"));
        fb.feed(FEED, codes::add);
        answer(RESULT_CANCELED, null);
        assertEquals(List.of(0, -2), codes);
    }

    @Test
    public void feedWithoutInfoOrUserFails() {
        cache("someone-else", 60000, "publish_actions");
        fb.feed(FEED, codes::add);
        idle();
        cache(LoginManager.USER_ID, 60000, "publish_actions");
        fb.feed(null, codes::add);
        idle();
        assertNull(shadowOf(act).getNextStartedActivityForResult());
        AccessToken.setCurrentAccessToken(null);
        fb.feed(FEED, codes::add);
        answer(RESULT_CANCELED, null);
        assertEquals(List.of(-1, -1, -1), codes);
    }

    @Test
    public void requestIsTurnAndReportsRecipientsCancelAndError() {
        cache(LoginManager.USER_ID, 60000, "publish_actions");
        fb.request("Help me", codes::add);
        Intent screen = answer(RESULT_OK, CallbackManager.picked("7", "8"));
        assertEquals("TURN", screen.getStringExtra("action_type"));
        assertEquals("Help me", screen.getStringExtra("message"));
        fb.request("Help me", codes::add);
        answer(RESULT_CANCELED, null);
        fb.request("Help me", codes::add);
        answer(RESULT_CANCELED, CallbackManager.error("blocked"));
        assertEquals("Request error:com.facebook.FacebookException: blocked", ShadowToast.getTextOfLatestToast());
        AccessToken.setCurrentAccessToken(null);
        fb.request("Help me", codes::add);
        answer(RESULT_OK, CallbackManager.error("offline")); // its login fails
        assertEquals(List.of(2, -2, -1, -1), codes);
    }

    @Test(expected = IllegalArgumentException.class)
    public void logPurchaseRejectsBadCurrency() {
        fb.logPurchase(4.99, "USD");
        fb.logPurchase(4.99, "dollars");
    }
}
