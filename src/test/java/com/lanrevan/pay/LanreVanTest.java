package com.lanrevan.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;

import com.lanrevan.BillingTestBase;
import com.lanrevan.data.Config;
import com.lanrevan.dispatch.PayController;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.service.PayService;
import com.rensara.stub.StubServer;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** Carrier billing from the game's calls: init, then pay. */
public class LanreVanTest extends BillingTestBase {
    /** Mobile and wifi as a phone names them; the connected one, if any, is active. */
    private void network(boolean mobile, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = null;
        for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            boolean on = type == ConnectivityManager.TYPE_WIFI ? wifi : mobile;
            NetworkInfo info = ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED
                    : NetworkInfo.State.DISCONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
            shadowOf(cm).setNetworkInfo(type, info);
            active = on ? info : active;
        }
        shadowOf(cm).setActiveNetworkInfo(active);
    }

    @Test
    public void initLoadsSettingsAndChargeListAndStartsService() {
        assertEquals(Config.getCacheIp(), PayController.apiUrl);
        assertArrayEquals(new int[] {0, 10, 20, 50, 100}, PayController.priceTable);
        assertEquals("4545", Client.m_hashChargeList.get("50").getUpNum());
        assertEquals("#", PayController.configToken);
        assertNotNull(activity.getSharedPreferences("LanreVan", 0).getString("LanreVan_apiUrl", null));
        assertEquals(PayService.class.getName(),
                shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void smsPaymentSendsToShortCodeThenReportsVerifiedResult() {
        StubServer.billing.markStatus("SMS1", 200);
        pay("SMS1", 20, 0, 0);
        assertEquals("4542", lastSmsTo());
        assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().startsWith("20#LVBSMS1#"));
        BlueMessage m = lastResult(100);
        assertEquals("SMS1", m.getTransactionId());
        assertEquals("20", m.getPrice());

        pay("SMS2", 20, 0, 0);
        assertEquals(404, lastResult(200).getCode());
    }

    @Test
    public void aocPaymentChargesOverMobileDataAndSendsSmsOnWifi() {
        StubServer.billing.markStatus("AOC1", 200);
        pay("AOC1", 50, 0, 3);
        Map<String, String> charge = StubServer.billing.aocCharges.get(StubServer.billing.aocCharges.size() - 1);
        assertEquals("AOC1", charge.get("transactionId"));
        assertEquals("4545", charge.get("dest"));
        assertEquals(100, results.get(results.size() - 1).what);

        network(false, true);
        int charges = StubServer.billing.aocCharges.size();
        StubServer.billing.markStatus("AOC2", 200);
        pay("AOC2", 10, 0, 3);
        assertEquals(charges, StubServer.billing.aocCharges.size());
        assertEquals("4541", lastSmsTo());
        assertEquals("AOC2", lastResult(100).getTransactionId());
    }

    @Test
    public void splitPaymentSendsEachPartThenReportsTheOrderPrice() {
        StubServer.billing.markStatus("SPL1", 200);
        pay("SPL1", 80, 4, 1);
        assertEquals("4545", lastSmsTo());
        idleFor(2000);
        assertEquals("4542", lastSmsTo());
        assertTrue(results.isEmpty());
        idleFor(2000);
        assertEquals("4541", lastSmsTo());
        BlueMessage m = lastResult(100);
        assertEquals("SPL1", m.getTransactionId());
        assertEquals("80", m.getPrice());
    }

    @Test
    public void chainedPaymentFollowsVerificationStatuses() {
        StubServer.billing.markStatus("CH1S0", 601);
        StubServer.billing.markStatus("CH1S1", 200);
        StubServer.billing.markStatus("CH1S2", 200);
        pay("CH1", 50, 4, 2);
        assertEquals("4541", lastSmsTo());
        BlueMessage m = lastResult(100);
        assertEquals("CH1S2", m.getTransactionId());
        assertEquals("50", m.getPrice());
    }

    @Test
    public void noNetworkGives501AndDropsTheFailedOrder() {
        network(false, false);
        pay("NET1", 80, 4, 1);
        BlueMessage m = lastResult(200);
        assertEquals(501, m.getCode());
        assertEquals("No network connection", m.getDesc());

        network(true, false);
        StubServer.billing.markStatus("NET2", 200);
        pay("NET2", 20, 0, 0);
        assertEquals("4542", lastSmsTo());
        assertEquals("NET2", lastResult(100).getTransactionId());
        assertEquals(2, results.size());
    }

    @Test
    public void failedSmsSendIsReportedAgainstItsOwnBilling() {
        StubServer.billing.markStatus("FS1", 200);
        pay("FS1", 10, 0, 0);
        java.util.List<Runnable> tasks = new java.util.ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        pay("FS2", 10, 0, 0);
        tasks.remove(0).run();
        activity.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null,
                SmsManager.RESULT_ERROR_GENERIC_FAILURE, null, null);
        idle();
        BlueMessage m = lastResult(200);
        assertEquals(407, m.getCode());
        assertEquals("FS2", m.getTransactionId());
    }

    @Test
    public void exceptionInHandlerIsReported() {
        PayController.sendMessage(8, 0, 0, null);
        idle();
        assertEquals("0000A8", lastResult(200).getTransactionId());
    }
}
