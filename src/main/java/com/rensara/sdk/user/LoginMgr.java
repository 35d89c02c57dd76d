package com.rensara.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.rensara.sdk.api.EGSDK;
import com.rensara.utils.Cfg;
import com.rensara.utils.EGPreference;
import com.rensara.utils.LogUtils;
import com.rensara.utils.UiUtil;
import com.rensara.utils.Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Talks to the account server (setting account.url); results come back on the main thread. */
public class LoginMgr {
	private static final String TAG = "EGSDK.LoginMgr";
	private static LoginMgr sInstance;
	private Context mContext;
	private EGSDK.LoginCallback mGameCallback;
	private EGSDK.UserInfo mUserInfo;

	public interface LoginMgrCallback {
		void onCallback(int code, String msg);
	}

	public interface BindPhoneCallback {
		void onBindPhone(int code, String phone);
	}

	private interface Reply {
		void onReply(int code, JSONObject json);
	}

	public static synchronized LoginMgr getInstance() {
		if (sInstance == null) {
			sInstance = new LoginMgr();
		}
		return sInstance;
	}

	Context getContext() {
		return mContext;
	}

	public EGSDK.UserInfo getUserInfo() {
		return mUserInfo;
	}

	/** EGSDK.login: the saved account when auto-login is on, else the login screen. */
	public void login(final Activity activity, EGSDK.LoginCallback callback) {
		mContext = activity.getApplicationContext();
		mGameCallback = callback;
		String account = EGPreference.getString(mContext, EGPreference.EG_PREF_ACCOUNT);
		String md5Pwd = EGPreference.getString(mContext, EGPreference.EG_PREF_PWD);
		if (EGPreference.getInt(mContext, EGPreference.EG_PREF_LOGIN_DIRECTLY, 0) == 1
				&& EGPreference.getInt(mContext, EGPreference.EG_PREF_LAST_LOGIN_TYPE, -1) == 0
				&& md5Pwd.length() > 0) {
			doLogin(account, md5Pwd, new EGSDK.LoginCallback() {
				@Override
				public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
					if (code == 0) {
						notifyLoginDone(code, userInfo);
					} else {
						activity.startActivity(new Intent(activity, NewMainLoginActivity.class));
					}
				}
			});
		} else {
			activity.startActivity(new Intent(activity, NewMainLoginActivity.class));
		}
	}

	public void doRegister(String account, String md5Pwd, EGSDK.LoginCallback callback) {
		doRegisterWithUid(account, md5Pwd, null, null, callback, false);
	}

	/** Registers an account holding the third-party uid; keepUserInfoInSDK: it becomes the current user. */
	public void doRegisterWithUid(String account, String md5Pwd, String thirdUid, String thirdAccountType,
			final EGSDK.LoginCallback callback, final boolean keepUserInfoInSDK) {
		String params = "name=" + Util.urlEncodeUtf8(account) + "&pwd=" + Util.urlEncodeUtf8(md5Pwd);
		if (thirdUid != null) {
			params += "&thirdUid=" + Util.urlEncodeUtf8(thirdUid) + "&thirdType=" + Util.urlEncodeUtf8(thirdAccountType);
		}
		call("/register", params, new Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				EGSDK.UserInfo info = code == 0 ? user(json) : null;
				if (info != null && keepUserInfoInSDK) {
					mUserInfo = info;
				}
				callback.onLoginResult(code, info);
			}
		});
	}

	public void doLogin(String account, String md5Pwd, final EGSDK.LoginCallback callback) {
		call("/login", "name=" + Util.urlEncodeUtf8(account) + "&pwd=" + Util.urlEncodeUtf8(md5Pwd), new Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				callback.onLoginResult(code, code == 0 ? user(json) : null);
			}
		});
	}

	/** 0: account login. */
	public void setLastLoginType(int type) {
		EGPreference.saveInt(mContext, EGPreference.EG_PREF_LAST_LOGIN_TYPE, type);
	}

	public void setAutoLogin(boolean auto) {
		EGPreference.saveInt(mContext, EGPreference.EG_PREF_LOGIN_DIRECTLY, auto ? 1 : 0);
	}

	/** The login screens' outcome (from their callbacks, or when they close without a login). */
	public void onUiLoginDone(int code, EGSDK.UserInfo userInfo) {
		LogUtils.d(TAG, "onUiLoginDone:" + code);
		notifyLoginDone(code, userInfo);
	}

	/** A login result for the game; a successful one makes the user current. */
	public void notifyLoginDone(int code, EGSDK.UserInfo userInfo) {
		if (code == 0) {
			mUserInfo = userInfo;
		}
		if (mGameCallback != null) {
			mGameCallback.onLoginResult(code, userInfo);
		}
	}

	/** Asks the server to text a bind code to the phone (+country prefix); 1020: sent. */
	public void requestSmsCode(String phone, final LoginMgrCallback callback) {
		call("/smscode", userParams() + "&phone=" + Util.urlEncodeUtf8(phone), new Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				callback.onCallback(code, json.optString("msg", null));
			}
		});
	}

	/** Binds the phone to the current user with the texted code; the button is given back afterwards. */
	public void requestBind(final Activity activity, final Button btn, final String phone, String smsCode,
			final BindPhoneCallback callback) {
		call("/bind", userParams() + "&phone=" + Util.urlEncodeUtf8(phone) + "&code=" + Util.urlEncodeUtf8(smsCode),
				new Reply() {
			@Override
			public void onReply(int code, JSONObject json) {
				btn.setEnabled(true);
				btn.setText(activity.getResources().getIdentifier("eg_ucenter_bind_phone_btn_bind", "string",
						activity.getPackageName()));
				if (code == 0) {
					UiUtil.showToast(activity, activity.getResources().getIdentifier("eg_ucenter_bind_phone_success",
							"string", activity.getPackageName()));
				} else {
					UiUtil.showToast(activity, activity.getString(activity.getResources().getIdentifier(
							"eg_ucenter_bind_phone_failed", "string", activity.getPackageName()))
							+ json.optString("msg", ""));
				}
				if (callback != null) {
					callback.onBindPhone(code, phone);
				}
			}
		});
	}

	private String userParams() {
		return "uid=" + Util.urlEncodeUtf8(mUserInfo == null ? "" : mUserInfo.uid)
				+ "&token=" + Util.urlEncodeUtf8(mUserInfo == null ? "" : mUserInfo.token);
	}

	private static EGSDK.UserInfo user(JSONObject json) {
		EGSDK.UserInfo info = new EGSDK.UserInfo();
		info.uid = json.optString("uid");
		info.name = json.optString("name", null);
		info.token = json.optString("token");
		info.thirdUid = json.optString("thirdUid", null);
		info.thirdAccountType = json.optString("thirdType", null);
		return info;
	}

	/** POSTs the form to account.url + path off the main thread; the reply (code -1: no answer) on it. */
	private static void call(final String path, final String params, final Reply reply) {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... v) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(Cfg.setting("account.url") + path).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					try (OutputStream out = conn.getOutputStream()) {
						out.write(params.getBytes("UTF-8"));
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = conn.getInputStream()) {
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) > 0; ) {
							body.write(buf, 0, n);
						}
					}
					return new JSONObject(body.toString("UTF-8"));
				} catch (Exception e) {
					LogUtils.d(TAG, path + " failed: " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				if (json == null) {
					json = new JSONObject();
				}
				reply.onReply(json.optInt("code", -1), json);
			}
		}.execute();
	}
}
