package com.rensara.sdk.pay;

import android.app.Activity;

import com.rensara.stub.provider.ProviderPay;
import com.rensara.utils.LogUtils;

import java.util.Map;

/**
 * A way to pay an order from the pay page, by default the provider's payment SDK; it reports
 * through PayMgr.notifyPayVendorResult (paid 0, else 2).
 */
public class PayVendor {
	protected final Activity mActivity;
	private final String mProvider;

	protected PayVendor(Activity activity, String provider) {
		mActivity = activity;
		mProvider = provider;
	}

	/** Pays the pay server's order orderId for payInfo at its Price. */
	public void pay(String orderId, Map<String, String> payInfo) {
		ProviderPay.pay(mActivity, mProvider, orderId, Integer.parseInt(payInfo.get("Price")),
				new ProviderPay.Listener() {
					public void onResult(boolean paid, String message) {
						LogUtils.d("EGSDK.Webpay", message);
						PayMgr.getInstance().notifyPayVendorResult(paid ? 0 : 2);
					}
				});
	}
}
