package com.lanrevan.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanrevan.BillingTestBase;
import com.lanrevan.data.Config;
import com.lanrevan.dispatch.ResponseMap;
import com.lanrevan.dispatch.ResponseParser;
import com.lanrevan.interfaceClass.ApiResult;
import com.lanrevan.sdk.exception.LanreVanException;
import com.rensara.stub.StubServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The public helpers a game may call. */
public class PublicHelpersTest extends BillingTestBase {
    @Test
    public void httpCallsReachTheServer() throws Exception {
        StubServer.billing.markStatus("H1", 601);
        Map args = new HashMap();
        args.put("transactionId", "H1");
        String status = Config.getCacheIp() + "/status";
        ApiResult get = HttpUtil.sendGetParams(status, args);
        assertEquals(200, get.getCode());
        assertEquals(601, ResponseParser.parseResponse(get.getResponse()).getInt("status"));
        assertEquals(get.getResponse(), HttpUtil.sendPost(status, args).getResponse());
        assertEquals(get.getResponse(), HttpUtil.postForm(status, false, args));
        assertTrue(HttpUtil.doGet(Config.getCacheIp() + "/config").contains("\"charges\""));
        assertEquals(404, HttpUtil.sendGetParams(Config.getCacheIp() + "/nothing", null).getCode());
        assertEquals("", HttpUtil.doGet(null));
        try {
            HttpUtil.sendGetParams("http://localhost:1/none", args);
            fail();
        } catch (Exception e) {
            assertEquals(501, ((LanreVanException) e).getCode());
        }
    }

    @Test
    public void md5AndNetwork() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Util.md5String("abc"));
        assertTrue(Md5Util.verifyMd5("abc", "900150983cd24fb0d6963f7d28e17f72"));
        assertFalse(Md5Util.verifyMd5("abd", "900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(NetworkUtil.isNetworkAvailable(activity));
        assertTrue(NetworkUtil.isMobileConnected(activity));
    }

    @Test
    public void responsesParseAndReportServerErrors() throws Exception {
        ResponseMap map = ResponseParser.parseResponse(
                "{\"s\":\"x\",\"n\":3,\"b\":true,\"list\":[{\"k\":\"10\",\"v\":\"a\"}]}");
        assertEquals("x", map.getString("s"));
        assertEquals(3, map.getInt("n"));
        assertTrue(map.getBoolean("b"));
        HashMap list = map.getStringMap("list", "k", "v");
        assertEquals("a", list.get("10"));
        assertEquals("0", list.get("0"));
        assertEquals(null, map.optString("missing"));
        assertTrue(map.getStringMap("missing", "k", "v").isEmpty());
        try {
            map.getInt("missing");
            fail();
        } catch (LanreVanException e) {
            assertEquals(405, e.getCode());
        }
        try {
            ResponseParser.parseResponse("{\"error\":{\"code\":1234,\"message\":\"refused\"}}");
            fail();
        } catch (LanreVanException e) {
            assertEquals(1234, e.getCode());
            assertEquals("refused", e.getMessage());
        }
        try {
            ResponseParser.parseResponse("not json");
            fail();
        } catch (LanreVanException e) {
            assertEquals(405, e.getCode());
        }
        assertTrue(ResponseParser.parseBooleanResponse(" TRUE "));
        assertFalse(ResponseParser.parseBooleanResponse(null));
    }
}
