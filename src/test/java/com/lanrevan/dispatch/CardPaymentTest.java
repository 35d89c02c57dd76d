package com.lanrevan.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.BillingTestBase;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.rensara.pay.plugin.R;
import com.rensara.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The card dialog and the card charge, from LanreVan.pay with pay type 3. */
public class CardPaymentTest extends BillingTestBase {
    private AlertDialog pay(String tid, String type, String card) {
        PayRequest p = new PayRequest(activity, tid, 0, 3, 0);
        p.setCPPayType(type);
        p.setCard(card);
        LanreVan.pay(p);
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static int imageOf(AlertDialog d) {
        return shadowOf(((ImageView) d.findViewById(R.id.tipIv)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void typedCardIsChargedAndResultReachesGame() {
        StubServer.billing.markCardPaid("11112222", 50);
        AlertDialog d = pay("CARD1", "12call", null);
        assertEquals(View.GONE, d.findViewById(R.id.Bluep_paySerialNoEdit).getVisibility());
        assertEquals(R.drawable.bluep_logo_onetwocall, imageOf(d));
        ((EditText) d.findViewById(R.id.payEdit)).setText("11112222");
        d.findViewById(R.id.paybyYes).performClick();
        idle();
        assertFalse(d.isShowing());
        BlueMessage m = lastResult(100);
        assertEquals(200, m.getCode());
        assertEquals("50", m.getPrice());
        assertEquals("CARD1", m.getTransactionId());
    }

    @Test
    public void emptyCardNumberShowsHintAndKeepsDialog() {
        AlertDialog d = pay("CARD2", "truemoney", null);
        d.findViewById(R.id.paybyYes).performClick();
        idle();
        assertTrue(d.isShowing());
        TextView tip = (TextView) d.findViewById(R.id.payTip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("Please enter the card number", tip.getText().toString());
        assertEquals(R.drawable.bluep_icon_true_tip, imageOf(d));
        assertTrue(results.isEmpty());
    }

    @Test
    public void otherCardTypeShowsSerialAndUnpaidCardFails() {
        AlertDialog d = pay("CARD3", "viettel", null);
        assertEquals(View.VISIBLE, d.findViewById(R.id.Bluep_paySerialNoEdit).getVisibility());
        assertEquals(R.drawable.bluep_logo_viettel, imageOf(d));
        ((EditText) d.findViewById(R.id.payEdit)).setText("999");
        ((EditText) d.findViewById(R.id.Bluep_paySerialNoEdit)).setText("55556666");
        d.findViewById(R.id.paybyYes).performClick();
        idle();
        assertEquals(404, lastResult(200).getCode());
    }

    @Test
    public void cancelReports603AsCancelledWithoutResultDialog() {
        AlertDialog d = pay("CARD4", "12call", null);
        d.findViewById(R.id.paybyNo).performClick();
        idle();
        assertFalse(d.isShowing());
        assertEquals(603, lastResult(400).getCode());
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void cardInRequestSkipsDialog() {
        StubServer.billing.markCardPaid("33334444", 20);
        assertNull(pay("CARD5", "12call", "33334444"));
        assertEquals("20", lastResult(100).getPrice());
    }
}
