package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.rensara.sdk.pay.PayGatewayActivity;
import com.rensara.sdk.pay.PayMgr;
import com.rensara.utils.Cfg;
import com.rensara.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class EGPayImpl implements EGPay {
	private static EGPayImpl sInstance;

	public static synchronized EGPayImpl getInstance() {
		if (sInstance == null) {
			sInstance = new EGPayImpl();
		}
		return sInstance;
	}

	public String getAppId() {
		return Cfg.setting("webpay.appid");
	}

	public void logDbg(String tag, String msg) {
		LogUtils.d(tag, msg);
	}

	@Override
	public void pay(Activity activity, String uid, String roleId, String productName, int price,
			String extraData, PayCallback callback) {
		Map<String, String> payInfo = new HashMap<String, String>();
		payInfo.put("Uid", uid);
		payInfo.put("RoleId", roleId);
		payInfo.put("ProductName", productName);
		payInfo.put("Price", String.valueOf(price));
		payInfo.put("ExtraData", extraData);
		PayMgr.getInstance().startPay(payInfo, callback);
		activity.startActivity(new Intent(activity, PayGatewayActivity.class));
	}
}
