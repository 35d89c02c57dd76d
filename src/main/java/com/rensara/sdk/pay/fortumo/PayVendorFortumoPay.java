package com.rensara.sdk.pay.fortumo;

import android.app.Activity;

import com.rensara.sdk.pay.PayVendor;

public class PayVendorFortumoPay extends PayVendor {

	public PayVendorFortumoPay(Activity activity) {
		super(activity, "Fortumo");
	}
}
