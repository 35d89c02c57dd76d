package com.rensara.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanrevan.pay.LanreVan;
import com.rensara.pay.plugin.R;
import com.rensara.sdk.api.EGPayImpl;
import com.rensara.stub.StubServer;
import com.rensara.utils.Cfg;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The web pay page opened by the game's pay call; the page's JavaScript is played by calling its bridge. */
@RunWith(RobolectricTestRunner.class)
public class PayGatewayActivityTest {
    private final List<Integer> results = new ArrayList<>();
    private Activity game;
    private ActivityController<PayGatewayActivity> page;
    private PayGatewayActivity.EGPayPlugin bridge;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void open(String uid) {
        open(uid, "role7", "srv1");
    }

    private void open(String uid, String roleId, String extraData) {
        EGPayImpl.getInstance().pay(game, uid, roleId, "100 Gold", 20, extraData, results::add);
        page = Robolectric.buildActivity(PayGatewayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        bridge = (PayGatewayActivity.EGPayPlugin) shadowOf(webView()).getJavascriptInterface("pay");
    }

    private WebView webView() {
        return page.get().findViewById(R.id.webview_pay);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensSignedPageAndBackLeavesWith2006() throws Exception {
        open("u1");
        String url = shadowOf(webView()).getLastLoadedUrl();
        assertTrue(url.startsWith(Cfg.setting("webpay.url") + "?AppId=1001&Uid=u1&"));
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, conn.getResponseCode());
        try (InputStream in = conn.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("pay.Lanrevan()"));
        }
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.progressbar).getVisibility());
        Configuration turned = new Configuration(page.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        page.configurationChange(turned);
        assertTrue(results.isEmpty());

        page.get().findViewById(R.id.eg_header_back).performClick();
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(Arrays.asList(2006), results);
    }

    @Test
    public void valuesWithSpacesAndAmpersandsReachTheServerSigned() throws Exception {
        open("u 1", "role 7&x", "srv=1&vip");
        HttpURLConnection conn = (HttpURLConnection) new URL(shadowOf(webView()).getLastLoadedUrl()).openConnection();
        assertEquals(200, conn.getResponseCode());
    }

    @Test
    public void otherSitesOpenInTheBrowserNotThePage() {
        open("u1");
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        String own = Cfg.setting("webpay.url") + "/help";
        assertTrue(client.shouldOverrideUrlLoading(webView(), own));
        assertEquals(own, shadowOf(webView()).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(webView(), "http://other.example/pay"));
        assertEquals(own, shadowOf(webView()).getLastLoadedUrl());
        assertEquals("http://other.example/pay", shadowOf(page.get()).getNextStartedActivity().getDataString());
    }

    @Test
    public void vendorOrdersThenReportsUnpaidOnceAndLeavingAddsNothing() {
        open("u2");
        int orders = StubServer.webPay.orders.size();
        bridge.Fortumo();
        idle();
        assertEquals(orders + 1, StubServer.webPay.orders.size());
        assertEquals("1", StubServer.webPay.orders.get("W" + (orders + 1)).get("PaySDK-ProviderId"));
        assertEquals(Arrays.asList(2), results);
        assertFalse(page.get().isFinishing());
        bridge.Mimopay();
        idle();
        page.pause().stop().destroy();
        assertEquals(Arrays.asList(2, 2), results);
    }

    @Test
    public void noOrderShowsOrderToastAnd2002() {
        open("");
        bridge.MOL();
        idle();
        assertEquals(Arrays.asList(2002), results);
        assertEquals(page.get().getString(R.string.eg_string_pay_err_eg_order), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void carrierBillingPaidFinishesThePage() {
        LanreVan.init(game, null);
        idle();
        open("u3");
        StubServer.billing.markStatus("W" + (StubServer.webPay.orders.size() + 1), 200);
        bridge.Lanrevan();
        idle();
        assertEquals(Arrays.asList(0), results);
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(Arrays.asList(0), results);
    }

    @Test
    public void leavingWhileOrderingCancelsThatPayment() {
        List<Runnable> tasks = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        open("u4");
        bridge.Fortumo();
        page.pause().stop().destroy();
        tasks.remove(0).run();
        idle();
        assertEquals(Arrays.asList(2006), results);
    }

    @Test
    public void pagesOwnResultSuccessOrMessage() {
        open("u5");
        ShadowPausedAsyncTask.overrideExecutor(task -> { }); // MOL's order stays pending
        bridge.MOL();
        bridge.GanshpayCallback("{\"result\":\"success\",\"msg\":\"paid\"}");
        assertEquals(page.get().getString(R.string.eg_string_pay_err_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.get().isFinishing());
        page.pause().stop().destroy();

        open("u6");
        bridge.GanshpayCallback("{\"result\":\"fail\",\"msg\":\"Card used\"}");
        assertEquals("Card used", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(0, 2), results);
    }
}
