package com.rensara.sdk.pay.mimopay;

import android.app.Activity;

import com.rensara.sdk.pay.PayVendor;

public class PayVendorMimopay extends PayVendor {

	public PayVendorMimopay(Activity activity) {
		super(activity, "Mimopay");
	}
}
