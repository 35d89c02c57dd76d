/*
 * Shows a registration form and either creates a new account or creates one bound to a third-party
 * uid, depending on whether the host is a GeneralActivity. onCreate reads the third-party uid and
 * account type from the arguments. setupViews uses them to switch the form into binding mode, and
 * doReg uses them to pick the register call. doReg checks the input, hashes the password and hands
 * a RegCallback to LoginMgr. The callback saves the account and enables auto-login on success, or
 * turns the error code into a message.
 */
package com.rensara.sdk.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rensara.sdk.api.EGSDK;
import com.rensara.sdk.user.center.BaseFragment;
import com.rensara.utils.Cfg;
import com.rensara.utils.EGPreference;
import com.rensara.utils.LogUtils;
import com.rensara.utils.UiUtil;
import com.rensara.utils.Util;

public class RegFragment extends BaseFragment
{
	private static final String TAG = "EGSDK.RegFragment";

	private String account;
	EditText mAccountEdit;
	EditText mPwdEdit;
	private Activity mActivity;
	private View mRootView;
	private String mThirdUid;
	private String mThirdUidAccountType;
	private String pwd;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mThirdUid = bundle.getString("ThirdUid");
			mThirdUidAccountType = bundle.getString("ThirdAccountType");
			LogUtils.d(TAG, "RegFragment mThirdUid:" + mThirdUid);
			LogUtils.d(TAG, "RegFragment mThirdUidAccountType:" + mThirdUidAccountType);
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		if (mActivity instanceof com.rensara.sdk.user.NewMainLoginActivity) {
			// Only a NewMainLoginActivity host is told that this fragment detached, through the
			// host's fragment click listener.
			NewMainLoginActivity.getInstance().getFragClickListener().onClick("RegFragment", "Detach");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		mActivity = getActivity();
		// Layouts, ids and strings are all looked up by name in the host package at runtime, so
		// every getIdentifier call here depends on resources with these exact names.
		View root = inflater.inflate(
				getResources().getIdentifier("eg_user_reg_inc", "layout",
						mActivity.getPackageName()), null);
		mRootView = root;
		setupViews(root);
		return root;
	}

	private void setupViews(View root) {
		mAccountEdit = mRootView.findViewById(getResources().getIdentifier(
				"eg_user_edittext_account", "id", mActivity.getPackageName()));
		mPwdEdit = mRootView.findViewById(getResources().getIdentifier(
				"eg_user_edittext_pwd", "id", mActivity.getPackageName()));
		// The layout's default text is kept unless random names are on, and binding mode below
		// clears it anyway.
		String regName = mAccountEdit.getText().toString();
		if (Cfg.enableRegRandomName) {
			// Math.random() is scaled to 0..999999 and zero-padded to six digits, so 0.0421 gives
			// 42100, then "042100", then "eg042100".
			String random = String.format("%06d", (int)(Math.random() * 1000000));
			regName = "eg" + random;
		}
		mAccountEdit.setText(regName);
		Button regBtn = mRootView.findViewById(
					getResources()
							.getIdentifier("eg_user_reg_btn", "id",
									mActivity.getPackageName()));
			regBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					doReg();
		}
	});

		View privacyLink = mRootView.findViewById(getResources().getIdentifier(
				"eg_reg_txt_privacy_link", "id", mActivity.getPackageName()));
		privacyLink.setVisibility(View.VISIBLE);
		privacyLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
				Intent intent = new Intent(mActivity, com.rensara.sdk.user.DisclaimersActivity.class);
				mActivity.startActivity(intent);
				} catch (Exception e) {

				}
			}
		});

		// A GeneralActivity host means binding mode: the title and bind hint change, the prefilled
		// name is cleared, and the agreement row is hidden.
		if (mActivity instanceof GeneralActivity) {
			mActivity.setTitle(getResources().getIdentifier(
					"eg_user_register_with_uid_title", "string",
					mActivity.getPackageName()));
			TextView bindHintView = mRootView.findViewById(getResources().getIdentifier(
					"eg_user_reg_bind_hint_textview", "id", mActivity.getPackageName()));
			bindHintView.setVisibility(View.VISIBLE);

			// For account type "fb" the same hint view gets a Facebook-specific string instead of
			// the generic bind hint.
			if (mThirdUidAccountType != null && mThirdUidAccountType.contentEquals("fb")) {
				TextView hintView = mRootView.findViewById(getResources().getIdentifier(
						"eg_user_reg_bind_hint_textview", "id", mActivity.getPackageName()));
				if (hintView != null) {
					hintView.setText(getResources().getIdentifier(
							"eg_user_register_with_fbuid_hint", "string", mActivity.getPackageName()));
				}
			}
			mAccountEdit.setText("");
			// The confirm label is shown only when both uid and type arrived as arguments, the
			// same pair doReg requires.
			if (mThirdUid != null && mThirdUidAccountType != null) {
				regBtn.setText(getResources().getIdentifier(
						"eg_user_register_with_uid_confirm", "string", mActivity.getPackageName()));
			}
			View agreeLayout = mRootView.findViewById(getResources().getIdentifier(
					"eg_reg_agree_layout", "id", mActivity.getPackageName()));
			agreeLayout.setVisibility(View.GONE);
		}
	}

	private void doReg() {
		account = mAccountEdit.getText().toString();
		pwd = mPwdEdit.getText().toString();
		// A non-null result is the message to show, and registration stops before the loading
		// dialog appears.
		String err = Util.checkNamePwd(mActivity, account, pwd);
		if (err != null) {
			UiUtil.showToast(mActivity, err);
			return;
		}

		CheckBox agreeCheckBox = mRootView.findViewById(getResources().getIdentifier(
				"eg_reg_agree_checkbox",
				"id", mActivity.getPackageName()));
		if (!agreeCheckBox.isChecked()) {
			UiUtil.showToast(mActivity, getResources().getIdentifier(
					"eg_string_user_reg_not_checked_hint",
					"string", mActivity.getPackageName()));
			return;
		}
		UiUtil.showLoading(mActivity, getResources().getString(
				getResources().getIdentifier("eg_string_user_login_loading",
				"string", mActivity.getPackageName())));
		// The hash covers the password followed by the account, so pwd "abc123" with account
		// "eg042100" hashes "abc123eg042100". The same digest is later saved with the account.
		final String md5Pwd = Util.md5(pwd+account);
		if (mActivity instanceof GeneralActivity) {
			if (mThirdUid != null && mThirdUidAccountType != null) {
				EGSDK.UserInfo info = LoginMgr.getInstance().getUserInfo();
				// Keep the current user in the SDK when it is the same third-party account that needs binding
				boolean keepUserInfoInSDK = false;
				if (info != null) {
					if (info.needBind() && info.thirdAccountType.contentEquals(mThirdUidAccountType)
							&& info.thirdUid.contentEquals(mThirdUid)) {
						keepUserInfoInSDK = true;
					}
				}
				// The callback is built with isBinding true, which sends success down the
				// bind-then-login path.
				LoginMgr.getInstance().doRegisterWithUid(account, md5Pwd, mThirdUid, mThirdUidAccountType,
					new RegCallback(account, md5Pwd, pwd.length(), true),
					keepUserInfoInSDK);
			} else {
				// The loading dialog was already shown above, so it has to be dismissed on this
				// early exit too.
				UiUtil.dissmissLoading(mActivity);
				UiUtil.showToast(mActivity, "Binding info not valid");
			}
		} else {
			LoginMgr.getInstance().doRegister(account, md5Pwd, new RegCallback(account, md5Pwd, pwd.length(), false));
		}
	}

	/**
	 * Carries the account, the hashed password and the plain password length so a successful
	 * registration can be saved as the default account.
	 */
	private class RegCallback implements EGSDK.LoginCallback {
		private String mAcc;
		private String mMd5Pwd;
		private int mPwdLen;
		private boolean mIsBinding;
		public RegCallback(String account, String md5Pwd, int pwdLen, boolean isBinding) {
			mAcc = account;
			mMd5Pwd = md5Pwd;
			mPwdLen = pwdLen;
			mIsBinding = isBinding;
		}
		@Override
		public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
			if (!mIsBinding) {
				// Only plain registration records the result code on the login activity; the
				// binding flow runs in a different host.
				NewMainLoginActivity.getInstance().mLastCode = code;
			}
			LogUtils.d(TAG, "doRegister:code="+code+" "+userInfo);
				UiUtil.dissmissLoading(mActivity);
			if (code == 0) {
				AccountMgr.AccountInfo acc = new AccountMgr.AccountInfo(mAcc, mMd5Pwd, mPwdLen);
				AccountMgr.getInstance().addDefault(acc);
				LoginMgr.getInstance().setLastLoginType(0);
				LoginMgr.getInstance().setAutoLogin(true);
				// The host is finished before the login notification or the follow-up login, and
				// mActivity is still used for toasts and preferences afterwards.
				mActivity.finish();
				if (!mIsBinding) {
					LoginMgr.getInstance().onUiLoginDone(code, userInfo);
				} else {
					showHint(getResources().getIdentifier(
							"eg_string_user_reg_bind_account_success",
							"string", mActivity.getPackageName()));
					// Logs in again with the fragment's current account and password, hashed the
					// same way as in doReg, then reports the result and opens the user center
					// whatever the code is.
					LoginMgr.getInstance().doLogin(account, Util.md5(pwd+account), new EGSDK.LoginCallback() {
						@Override
						public void onLoginResult(int code, EGSDK.UserInfo userInfo) {
							// On code 1002 the saved password is blanked and the direct-login flag
							// is zeroed before the result is passed on.
							if (code == 1002) {
								EGPreference.saveString(mActivity, EGPreference.EG_PREF_PWD, "");
								EGPreference.saveInt(mActivity, EGPreference.EG_PREF_LOGIN_DIRECTLY, 0);
							}
							LoginMgr.getInstance().notifyLoginDone(code, userInfo);
							EGSDK.getInstance().openUCenter();
						}
					});
				}
			} else {
				LoginMgr.getInstance().setAutoLogin(false);
				// Code 1006, 1007 and 1008 each map to their own string, and any other non-zero
				// code gets the generic failure string.
				showHint(code ==
						1006 ? getResources().getIdentifier("eg_string_user_reg_fail_user_exist",
										"string",
										mActivity.getPackageName())
								: code ==
										1007 ? getResources().getIdentifier("eg_string_user_reg_fail_param_invalid",
										"string",
										mActivity.getPackageName())
										: code ==
										1008 ? getResources().getIdentifier(
								"eg_string_user_reg_fail_uid_exists",
								"string",
								mActivity.getPackageName())
												: getResources().getIdentifier("eg_string_user_reg_fail",
								"string",
								mActivity.getPackageName()));
			}
		}
	}

	private void showHint(int info) {
		UiUtil.showToast(mActivity, info);
	}

}
