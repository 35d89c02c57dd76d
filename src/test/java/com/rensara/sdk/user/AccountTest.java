package com.rensara.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.sdk.api.EGSDK;
import com.rensara.stub.StubServer;
import com.rensara.utils.Util;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final List<String> game = new ArrayList<>();
    private Activity gameAct;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gameAct = Robolectric.buildActivity(Activity.class).setup().get();
        EGSDK.getInstance().login(gameAct, (code, user) -> game.add(code + " " + (user == null ? null : user.name + "/" + user.thirdUid)));
    }

    private static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000;
    }

    private <T extends Activity> T open(Class<T> cls) {
        Intent intent = shadowOf(gameAct).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V v(Activity a, String id) {
        return (V) a.findViewById(a.getResources().getIdentifier(id, "id", a.getPackageName()));
    }

    private static void fill(Activity a, String name, String pwd) {
        ((TextView) v(a, "eg_user_edittext_account")).setText(name);
        ((TextView) v(a, "eg_user_edittext_pwd")).setText(pwd);
    }

    private static String click(Activity a, String id) {
        v(a, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void registerChecksSavesAndReportsLogin() {
        Activity reg = open(NewMainLoginActivity.class);
        String name = unique("u");
        fill(reg, "9ab", "secret1");
        assertEquals("Account name: 4 to 20 letters, digits or _, starting with a letter", click(reg, "eg_user_reg_btn"));
        fill(reg, name, "12 45");
        assertEquals("Password: 6 to 20 characters, no spaces", click(reg, "eg_user_reg_btn"));
        fill(reg, name, "secret1");
        ((CheckBox) v(reg, "eg_reg_agree_checkbox")).setChecked(false);
        assertEquals("Please agree to the privacy terms first", click(reg, "eg_user_reg_btn"));
        assertTrue(game.isEmpty());

        ((CheckBox) v(reg, "eg_reg_agree_checkbox")).setChecked(true);
        click(reg, "eg_user_reg_btn");
        assertEquals(List.of("0 " + name + "/null"), game);
        assertTrue(reg.isFinishing());
        assertEquals(Util.md5("secret1" + name), StubServer.account.accounts.get(name).pwd);

        // saved account, auto-login: the next login needs no screen
        EGSDK.getInstance().login(gameAct, (code, user) -> game.add("auto " + code + " " + user.name));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("auto 0 " + name, game.get(1));
        assertNull(shadowOf(gameAct).getNextStartedActivity());

        // password changed elsewhere: the screen opens; a taken name is refused; leaving reports it
        StubServer.account.accounts.get(name).pwd = "0";
        EGSDK.getInstance().login(gameAct, (code, user) -> game.add("ui " + code));
        shadowOf(Looper.getMainLooper()).idle();
        var ctl = Robolectric.buildActivity(NewMainLoginActivity.class, shadowOf(gameAct).getNextStartedActivity()).setup();
        fill(ctl.get(), name, "secret1");
        assertEquals("This account name is taken", click(ctl.get(), "eg_user_reg_btn"));
        ctl.get().finish();
        ctl.pause().stop().destroy();
        assertEquals(List.of("ui 1006"), game.subList(2, game.size()));
    }

    @Test
    public void bindUidByRegisteringThenLoginAndCentre() {
        shadowOf(gameAct).getNextStartedActivity();
        String uid = unique("fb"), name = unique("b");
        Intent intent = new Intent(gameAct, GeneralActivity.class).putExtra("ThirdUid", uid).putExtra("ThirdAccountType", "fb");
        Activity bind = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        assertEquals(View.GONE, v(bind, "eg_reg_agree_layout").getVisibility());
        assertEquals("Create an account to keep your Facebook game progress.", ((TextView) v(bind, "eg_user_reg_bind_hint_textview")).getText().toString());
        assertEquals("Register and bind", ((TextView) v(bind, "eg_user_reg_btn")).getText().toString());
        click(bind, "eg_reg_txt_privacy_link");
        assertEquals(DisclaimersActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        fill(bind, name, "secret2");
        assertEquals("Account created and bound", click(bind, "eg_user_reg_btn"));
        assertTrue(bind.isFinishing());
        assertEquals(List.of("0 " + name + "/" + uid), game);
        assertEquals(name, LoginMgr.getInstance().getUserInfo().name);
        open(Center.class);

        // the same uid cannot be bound to a second account
        Activity again = Robolectric.buildActivity(GeneralActivity.class, intent).setup().get();
        fill(again, unique("c"), "secret2");
        assertEquals("This login is already bound to an account", click(again, "eg_user_reg_btn"));
        assertFalse(again.isFinishing());

        // no account type: refused, and the loading dialog goes
        Activity noType = Robolectric.buildActivity(GeneralActivity.class, new Intent(gameAct, GeneralActivity.class).putExtra("ThirdUid", uid)).setup().get();
        fill(noType, unique("d"), "secret2");
        assertEquals("Binding info not valid", click(noType, "eg_user_reg_btn"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindPhoneWithSmsCodeThenClose() {
        shadowOf(gameAct).getNextStartedActivity();
        shadowOf((TelephonyManager) gameAct.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("my");
        String name = unique("p");
        LoginMgr.getInstance().doRegister(name, Util.md5("x"), LoginMgr.getInstance()::notifyLoginDone);
        shadowOf(Looper.getMainLooper()).idle();
        EGSDK.getInstance().openUCenter();
        Activity center = open(Center.class);
        TextView area = v(center, "phone_area"), getCode = v(center, "eg_bind_phone_get_code_btn"), bindBtn = v(center, "eg_bind_phone_bind_btn");
        assertEquals("+60", area.getText().toString());
        ((TextView) v(center, "eg_bind_phone_edit")).setText("123456789");
        ((TextView) v(center, "eg_bind_phone_code_edit")).setText("x");
        assertEquals("Binding failed. wrong code", click(center, "eg_bind_phone_bind_btn")); // a Malaysian number goes to the server
        ((TextView) v(center, "eg_bind_phone_code_edit")).setText("");
        pickChina(center);
        assertEquals("+86", area.getText().toString());

        ((TextView) v(center, "eg_bind_phone_edit")).setText("12345678901");
        assertEquals("Enter a valid phone number", click(center, "eg_bind_phone_get_code_btn"));
        assertEquals("Enter the SMS code", click(center, "eg_bind_phone_bind_btn"));
        ((TextView) v(center, "eg_bind_phone_edit")).setText("13812345678");
        assertEquals("Code sent by SMS", click(center, "eg_bind_phone_get_code_btn"));
        assertEquals("Again in 60 s", getCode.getText().toString());
        assertFalse(getCode.isEnabled());
        assertEquals("A code was just sent: wait before asking again", click(center, "eg_bind_phone_get_code_btn"));

        ((TextView) v(center, "eg_bind_phone_code_edit")).setText("x");
        assertEquals("Binding failed. wrong code", click(center, "eg_bind_phone_bind_btn"));
        assertTrue(bindBtn.isEnabled());
        assertFalse(center.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("Get code", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        ((TextView) v(center, "eg_bind_phone_code_edit")).setText(StubServer.account.codes.get("+8613812345678"));
        assertEquals("Phone bound", click(center, "eg_bind_phone_bind_btn"));
        assertEquals("+8613812345678", StubServer.account.accounts.get(name).phone);
        assertTrue(center.isFinishing());

        // no prefix known for the SIM's country: refused until one is picked; closing before the answer
        shadowOf((TelephonyManager) gameAct.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("us");
        var ctl = Robolectric.buildActivity(Center.class).setup();
        Activity other = ctl.get();
        ((TextView) v(other, "eg_bind_phone_edit")).setText("13912345678");
        assertEquals("Enter a valid phone number", click(other, "eg_bind_phone_get_code_btn"));
        pickChina(other);
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        v(other, "eg_bind_phone_get_code_btn").performClick();
        click(other, "eg_header_close");
        assertTrue(other.isFinishing());
        ctl.pause().stop().destroy();
        tasks.remove(0).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Code sent by SMS", ShadowToast.getTextOfLatestToast());
    }

    private static void pickChina(Activity center) {
        v(center, "phone_area").performClick();
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(list.getAdapter().getView(12, null, list), 12, 12);
    }
}
