package com.rensara.sdk.user;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.user.center.BaseFragment;
import com.rensara.sdk.user.center.BindPhoneFragment;

/** The user centre (EGSDK.openUCenter): binds a phone; closes on "close" or a successful bind. */
public class Center extends Activity {
	private static Center sInstance;

	private final BaseFragment.FragClickListener mFragClickListener = new BaseFragment.FragClickListener() {
		@Override
		public void onClick(String fragment, String action) {
			if ("close".equals(action)) {
				finish();
			}
		}
	};

	public static Center getInstance() {
		return sInstance;
	}

	public BaseFragment.FragClickListener getFragClickListener() {
		return mFragClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		BindPhoneFragment.setBindPhoneCallback(new LoginMgr.BindPhoneCallback() {
			@Override
			public void onBindPhone(int code, String phone) {
				if (code == 0) {
					finish();
				}
			}
		});
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new BindPhoneFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sInstance == this) {
			sInstance = null;
		}
	}
}
