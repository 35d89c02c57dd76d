package com.rensara.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.rensara.sdk.user.Center;
import com.rensara.sdk.user.LoginMgr;

/** The game's entry to the account part of the SDK. */
public class EGSDK {
	private static EGSDK sInstance;
	private Activity mActivity;

	public static synchronized EGSDK getInstance() {
		if (sInstance == null) {
			sInstance = new EGSDK();
		}
		return sInstance;
	}

	/** The result of a login: code 0 with the user, else the failure code (-1 when the player left). */
	public interface LoginCallback {
		void onLoginResult(int code, UserInfo userInfo);
	}

	public static class UserInfo {
		public String uid;
		public String name;
		public String token;
		public String thirdUid;
		public String thirdAccountType;

		/** A third-party login that no account of ours holds yet. */
		public boolean needBind() {
			return thirdUid != null && name == null;
		}

		@Override
		public String toString() {
			return "UserInfo{uid=" + uid + ", name=" + name
					+ (thirdUid == null ? "" : ", " + thirdAccountType + ":" + thirdUid) + "}";
		}
	}

	/**
	 * Logs the player in from the game's activity: directly with the saved account when auto-login
	 * is on, else through the login screen. Every later login result also reaches the callback.
	 */
	public void login(Activity activity, LoginCallback callback) {
		mActivity = activity;
		LoginMgr.getInstance().login(activity, callback);
	}

	/** Opens the user centre over the game's activity given to login. */
	public void openUCenter() {
		mActivity.startActivity(new Intent(mActivity, Center.class));
	}
}
