package com.rensara.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.lanrevan.pay.LanreVan;
import com.rensara.pay.plugin.R;
import com.rensara.sdk.api.EGPayImpl;
import com.rensara.sdk.pay.PayGatewayActivity;
import com.rensara.stub.StubServer;
import com.rensara.utils.Cfg;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The web pay page as a game uses it: the game's pay call opens the page; the player then tries
 * each vendor (the stand-ins answer unpaid) and at last pays with a prepaid card on the page.
 * WebView JavaScript does not run here, so the example calls the page's bridge as its buttons do.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPayExample {
    private String vendor = "";

    @Test
    public void payThroughTheWebPayPage() throws Exception {
        StubServer.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run); // background work inline: output in order
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        LanreVan.init(game, null); // the game starts carrier billing once, as it does for SMS payments
        idle();

        EGPayImpl.getInstance().pay(game, "player42", "role7", "100 Gold", 20, "server1",
                result -> System.out.println("game callback: " + vendor + " -> " + result));
        ActivityController<PayGatewayActivity> page =
                Robolectric.buildActivity(PayGatewayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        WebView webView = page.get().findViewById(R.id.webview_pay);
        System.out.println("loaded: " + shadowOf(webView).getLastLoadedUrl());
        Object bridge = shadowOf(webView).getJavascriptInterface("pay");

        for (String name : new String[] {"Fortumo", "MOL", "Mimopay", "Lanrevan"}) {
            vendor = name;
            call(bridge, name);
        }

        // the page's card form: it posts the code to the pay server and hands the answer to the bridge
        StubServer.webPay.cards.add("CARD-0001");
        HttpURLConnection conn = (HttpURLConnection) new URL(Cfg.setting("webpay.url") + "/card").openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write("Uid=player42&Card=CARD-0001".getBytes("UTF-8"));
        }
        String answer;
        try (InputStream in = conn.getInputStream()) {
            answer = new String(in.readAllBytes(), "UTF-8");
        }
        vendor = "page (" + answer + ")";
        call(bridge, "GanshpayCallback", answer);
        System.out.println("page finishing: " + page.get().isFinishing());
        page.pause().stop().destroy();
    }

    private static void call(Object bridge, String name, String... args) throws Exception {
        Method m = args.length == 0 ? bridge.getClass().getMethod(name) : bridge.getClass().getMethod(name, String.class);
        m.setAccessible(true); // the bridge class is the page's own; its JavaScript reaches it the same way
        m.invoke(bridge, (Object[]) args);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
