package com.rensara.sdk.pay.lanrevan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.rensara.sdk.pay.PayMgr;
import com.rensara.sdk.pay.PayVendor;
import com.rensara.utils.LogUtils;

import java.util.Map;

/**
 * Pays the order by carrier billing (an SMS payment at the order's Price). The game has started
 * the billing SDK with LanreVan.init; this request's result comes to its own Handler.
 */
public class PayVendorLanrevan extends PayVendor {

	public PayVendorLanrevan(Activity activity) {
		super(activity, "Lanrevan");
	}

	@Override
	public void pay(String orderId, Map<String, String> payInfo) {
		PayRequest request = new PayRequest(mActivity, orderId, Integer.parseInt(payInfo.get("Price")), 0, 0);
		request.setPropsName(payInfo.get("ProductName"));
		request.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				BlueMessage result = (BlueMessage) msg.obj;
				LogUtils.d("EGSDK.Webpay", "carrier billing: " + msg.what + " " + result);
				PayMgr.getInstance().notifyPayVendorResult(msg.what == 100 ? 0 : msg.what == 400 ? 2006 : 2);
			}
		});
		LanreVan.pay(request);
	}
}
