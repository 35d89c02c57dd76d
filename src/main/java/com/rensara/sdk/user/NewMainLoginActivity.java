package com.rensara.sdk.user;

import android.app.Activity;
import android.os.Bundle;

import com.rensara.sdk.user.center.BaseFragment;
import com.rensara.utils.LogUtils;

/** The login screen opened by EGSDK.login: registration (RegFragment). */
public class NewMainLoginActivity extends Activity {
	private static final String TAG = "EGSDK.NewMainLogin";
	private static NewMainLoginActivity sInstance;
	/** The last result of the screen's requests; -1 (left without trying) until one answers. */
	public int mLastCode = -1;

	private final BaseFragment.FragClickListener mFragClickListener = new BaseFragment.FragClickListener() {
		@Override
		public void onClick(String fragment, String action) {
			LogUtils.d(TAG, fragment + " " + action);
		}
	};

	public static NewMainLoginActivity getInstance() {
		return sInstance;
	}

	public BaseFragment.FragClickListener getFragClickListener() {
		return mFragClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sInstance = this;
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(android.R.id.content, new RegFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closed without a login: the game still gets the screen's last result
		if (mLastCode != 0 && isFinishing()) {
			LoginMgr.getInstance().onUiLoginDone(mLastCode, null);
		}
		if (sInstance == this) {
			sInstance = null;
		}
	}
}
