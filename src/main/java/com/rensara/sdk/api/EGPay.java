package com.rensara.sdk.api;

import android.app.Activity;

/**
 * The game's side of web pay: pay opens the pay page, and every result of it reaches the
 * PayCallback once.
 */
public interface EGPay {

	/** result: 0 paid, 2 failed, 2002 no order from the pay server, 2006 cancelled. */
	interface PayCallback {
		void onPayResult(int result);
	}

	/** Opens the pay page for the player uid's role roleId; price is the amount the vendors charge. */
	void pay(Activity activity, String uid, String roleId, String productName, int price,
			String extraData, PayCallback callback);
}
