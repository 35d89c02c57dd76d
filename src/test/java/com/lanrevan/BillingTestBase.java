package com.lanrevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.rensara.stub.StubServer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts the SDK in a game activity against the stand-in server, as a game does. */
@RunWith(RobolectricTestRunner.class)
public abstract class BillingTestBase {
    protected Activity activity;
    protected final List<Message> results = new ArrayList<>();
    protected final Handler game = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            results.add(Message.obtain(msg));
        }
    };

    @Before
    public void startSdk() throws Exception {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanreVan.init(activity, game);
        idle();
    }

    protected void pay(String tid, int price, int payType, int operator) {
        LanreVan.pay(new PayRequest(activity, tid, price, payType, operator));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected BlueMessage lastResult(int what) {
        Message m = results.get(results.size() - 1);
        org.junit.Assert.assertEquals(what, m.what);
        return (BlueMessage) m.obj;
    }

    protected static String lastSmsTo() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress();
    }
}
