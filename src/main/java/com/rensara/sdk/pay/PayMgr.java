package com.rensara.sdk.pay;

import android.app.Activity;
import android.os.AsyncTask;

import com.rensara.sdk.api.EGPay;
import com.rensara.sdk.pay.util.Config;
import com.rensara.utils.LogUtils;
import com.rensara.utils.Util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * One web payment at a time: what the pay page shows (mPayInfo), the game's callback, and the
 * page's callback for the vendor now paying.
 */
public class PayMgr {
	private static PayMgr sInstance;

	public Map<String, String> mPayInfo;
	private EGPay.PayCallback mPayCallback;
	private EGPay.PayCallback mVendorCallback;
	private boolean mResultGiven;

	public static synchronized PayMgr getInstance() {
		if (sInstance == null) {
			sInstance = new PayMgr();
		}
		return sInstance;
	}

	/** A new payment: the game's pay call, before it opens the page. */
	public synchronized void startPay(Map<String, String> payInfo, EGPay.PayCallback callback) {
		mPayInfo = payInfo;
		mPayCallback = callback;
		mVendorCallback = null;
		mResultGiven = false;
	}

	/** Asks the pay server for an order for mPayInfo (none: 2002), then lets vendor pay it. */
	public synchronized void payVendor(Activity activity, final PayVendor vendor, final EGPay.PayCallback callback) {
		mVendorCallback = callback;
		final Map<String, String> payInfo = new HashMap<String, String>(mPayInfo);
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... none) {
				return requestOrder(payInfo);
			}

			@Override
			protected void onPostExecute(String orderId) {
				if (mVendorCallback != callback) {
					return; // the page was left, or another vendor picked, meanwhile
				}
				if (orderId == null) {
					notifyPayVendorResult(2002);
				} else {
					vendor.pay(orderId, payInfo);
				}
			}
		}.execute();
	}

	/**
	 * A vendor's result goes to the page's callback for it, once. With no vendor paying, only
	 * leaving the page (2006) gets here, and reaches the game if no result was given yet.
	 */
	public void notifyPayVendorResult(int result) {
		EGPay.PayCallback callback;
		synchronized (this) {
			callback = mVendorCallback;
			mVendorCallback = null;
			if (callback == null && mResultGiven) {
				return;
			}
		}
		if (callback != null) {
			callback.onPayResult(result);
		} else {
			notifyPayFinalResult(result);
		}
	}

	/** Hands a result to the game's callback; a vendor still paying is dropped. */
	public void notifyPayFinalResult(int result) {
		synchronized (this) {
			mResultGiven = true;
			mVendorCallback = null;
		}
		LogUtils.d("EGSDK.Webpay", "pay result " + result);
		if (mPayCallback != null) {
			mPayCallback.onPayResult(result);
		}
	}

	/** POSTs payInfo to the pay server's order call; its orderId, or null when there is none. */
	private static String requestOrder(Map<String, String> payInfo) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : payInfo.entrySet()) {
			if (e.getValue() != null) {
				body.append(body.length() == 0 ? "" : "&").append(Util.urlEncodeUtf8(e.getKey()))
						.append('=').append(Util.urlEncodeUtf8(e.getValue()));
			}
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(Config.PAY_WEBPAY_URL + "/order").openConnection();
			conn.setConnectTimeout(10 * 1000);
			conn.setReadTimeout(10 * 1000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.toString().getBytes("UTF-8"));
			}
			if (conn.getResponseCode() != 200) {
				return null;
			}
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[1024];
				for (int n; (n = in.read(buf)) != -1; ) {
					answer.write(buf, 0, n);
				}
			}
			JSONObject json = new JSONObject(answer.toString("UTF-8"));
			return json.optInt("code", -1) == 0 ? json.optString("orderId", null) : null;
		} catch (Exception e) {
			LogUtils.d("EGSDK.Webpay", "no order: " + e);
			return null;
		}
	}
}
