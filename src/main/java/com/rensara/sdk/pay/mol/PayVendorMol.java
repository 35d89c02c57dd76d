package com.rensara.sdk.pay.mol;

import android.app.Activity;

import com.rensara.sdk.pay.PayVendor;

public class PayVendorMol extends PayVendor {

	public PayVendorMol(Activity activity) {
		super(activity, "MOL");
	}
}
