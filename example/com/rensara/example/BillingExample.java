package com.rensara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.lanrevan.data.PayRequest;
import com.lanrevan.pay.LanreVan;
import com.rensara.pay.plugin.R;
import com.rensara.stub.StubServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/**
 * The carrier billing part as a game uses it, against the local stand-in billing server: start the
 * SDK in the game's activity, pay by SMS, split SMS, chained SMS, AOC and card, and print what the
 * game's Handler received. The stand-in marks the transactions paid as an operator would.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingExample {
    private final Handler game = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            System.out.println("   game's Handler: what " + msg.what + " " + msg.obj);
        }
    };
    private Activity activity;

    @Test
    public void run() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        System.out.println("1. LanreVan.init in the game's activity");
        LanreVan.init(activity, game);
        waitFor(1000);

        System.out.println("2. SMS payment of 20 (pay type 0), paid");
        StubServer.billing.markStatus("ORDER-SMS", 200);
        pay(new PayRequest(activity, "ORDER-SMS", 20, 0, 0));

        System.out.println("3. AOC payment of 50 (pay type 0, operator 3) on mobile data, paid");
        StubServer.billing.markStatus("ORDER-AOC", 200);
        pay(new PayRequest(activity, "ORDER-AOC", 50, 0, 3));

        System.out.println("4. split SMS payment of 80 (pay type 4, operator 1): 50 + 20 + 10, paid");
        StubServer.billing.markStatus("ORDER-SPLIT", 200);
        pay(new PayRequest(activity, "ORDER-SPLIT", 80, 4, 1));

        System.out.println("5. chained SMS payment of 50 (pay type 4, operator 2): 50 short of credit (601), then 20 and 10 paid");
        StubServer.billing.markStatus("ORDER-CHAINS0", 601);
        StubServer.billing.markStatus("ORDER-CHAINS1", 200);
        StubServer.billing.markStatus("ORDER-CHAINS2", 200);
        pay(new PayRequest(activity, "ORDER-CHAIN", 50, 4, 2));

        System.out.println("6. card payment (pay type 3, 12call): the player types the card number and presses OK");
        StubServer.billing.markCardPaid("1234567890", 100);
        PayRequest card = new PayRequest(activity, "ORDER-CARD", 0, 3, 0);
        card.setCPPayType("12call");
        LanreVan.pay(card);
        waitFor(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.payEdit)).setText("1234567890");
        dialog.findViewById(R.id.paybyYes).performClick();
        waitFor(1000);
    }

    private void pay(PayRequest request) throws InterruptedException {
        LanreVan.pay(request);
        waitFor(6000);
    }

    /** Lets the SDK's background calls answer and its posted work, delayed SMS included, run. */
    private void waitFor(int millis) throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis / 20 + 1));
            ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
            if (sms != null && !sms.getText().equals(lastSms)) {
                lastSms = sms.getText();
                System.out.println("   SMS to " + sms.getDestinationAddress() + ": " + lastSms);
            }
        }
    }

    private String lastSms;
}
