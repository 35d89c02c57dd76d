package com.lanrevan.dispatch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.lanrevan.BillingTestBase;
import com.lanrevan.data.Config;
import com.lanrevan.data.PayRequest;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.pay.LanreVan;
import com.rensara.stub.StubServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules carrier billing rests on. */
public class PayRulesTest extends BillingTestBase {
    @Test
    public void priceTableSortsAndIndexesAmounts() {
        PayController.priceTable = new int[] {50, 0, 20, 10};
        PayController.sortPriceTable();
        assertArrayEquals(new int[] {0, 10, 20, 50}, PayController.priceTable);
        assertEquals(2, TaskRegistry.indexOfAmount(20, -100, false));
        assertEquals(2, TaskRegistry.indexOfAmount(30, -100, false));
        assertEquals(-1, TaskRegistry.indexOfAmount(5, -100, false));
        assertEquals(-1, TaskRegistry.indexOfAmount(-1, -100, false));
        assertEquals(20, PayController.getPriceAt(30));
        // other directions place half the amount: 30 -> 15 between 10 and 20
        assertEquals(1, TaskRegistry.indexOfAmount(30, 2, false));
        assertEquals(2, TaskRegistry.indexOfAmount(30, 2, true));
        assertEquals(-1, TaskRegistry.indexOfAmount(10, 2, true));
    }

    @Test
    public void splitPartsTakeTheHighestFittingPriceUpToMaxSmsCount() {
        assertEquals(50, TaskRegistry.settings.pricePart(80, 0));
        assertEquals(20, TaskRegistry.settings.pricePart(30, 1));
        assertEquals(0, TaskRegistry.settings.pricePart(0, 2));
        assertEquals(0, TaskRegistry.settings.pricePart(100, TaskRegistry.settings.maxSmsCount()));
        pay("SPL2", 5, 4, 1);
        assertEquals(405, lastResult(200).getCode());
    }

    @Test
    public void chainEndsAtOnceOnFirstSuccessAndFailsOn404() {
        StubServer.billing.markStatus("CH2S0", 200);
        pay("CH2", 20, 4, 2);
        assertEquals("CH2S0", lastResult(100).getTransactionId());

        pay("CH3", 20, 4, 2);
        assertEquals(404, lastResult(200).getCode());

        // a price below the table is refused before any SMS
        pay("CH4", 5, 4, 2);
        assertEquals(405, lastResult(200).getCode());
        // and price 0 has no charge to send
        pay("CH6", 0, 4, 2);
        assertEquals(405, lastResult(200).getCode());
    }

    @Test
    public void chainStopsAtMaxSmsCountWithTheOrderStatus() {
        StubServer.billing.markStatus("CH5S0", 601);
        StubServer.billing.markStatus("CH5S1", 601);
        StubServer.billing.markStatus("CH5S2", 601);
        StubServer.billing.markStatus("CH5", 200);
        pay("CH5", 100, 4, 2);
        // 100, 50, 20, then 10 as the last SMS, verified under the order's id
        assertEquals("4541", lastSmsTo());
        assertEquals("CH5", lastResult(100).getTransactionId());
    }

    @Test
    public void resultDialogShowsWhenRequestWantsUi() {
        StubServer.billing.markStatus("UI1", 200);
        PayRequest p = new PayRequest(activity, "UI1", 10, 0, 0);
        p.setShowUI(true);
        LanreVan.pay(p);
        idle();
        lastResult(100);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        assertEquals("Payment successful", shadowOf(d).getTitle().toString());
    }

    @Test
    public void cachedServerUrlsExpire() {
        SharedPreferences prefs = activity.getSharedPreferences("LanreVan", 0);
        int now = ClientHelper.generateSystemTime();
        prefs.edit().putString("LanreVan_apiUrl", "http://saved.invalid").putInt("LanreVan_verionTime", now).commit();
        PayController.loadConfig(activity);
        assertEquals("http://saved.invalid", PayController.apiUrl);

        prefs.edit().putInt("LanreVan_verionTime", now - 501).commit();
        PayController.loadConfig(activity);
        assertEquals(Config.getCacheIp(), PayController.apiUrl);
    }
}
