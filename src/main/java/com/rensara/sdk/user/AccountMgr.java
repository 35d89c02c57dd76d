package com.rensara.sdk.user;

import com.rensara.utils.EGPreference;

/** The account saved on this device, used by auto-login. */
public class AccountMgr {
	private static AccountMgr sInstance;

	public static synchronized AccountMgr getInstance() {
		if (sInstance == null) {
			sInstance = new AccountMgr();
		}
		return sInstance;
	}

	public static class AccountInfo {
		public final String name;
		public final String md5Pwd;
		public final int pwdLen;

		public AccountInfo(String name, String md5Pwd, int pwdLen) {
			this.name = name;
			this.md5Pwd = md5Pwd;
			this.pwdLen = pwdLen;
		}
	}

	/** Saves the account as the one to log in with next time. */
	public void addDefault(AccountInfo acc) {
		EGPreference.saveString(LoginMgr.getInstance().getContext(), EGPreference.EG_PREF_ACCOUNT, acc.name);
		EGPreference.saveString(LoginMgr.getInstance().getContext(), EGPreference.EG_PREF_PWD, acc.md5Pwd);
	}
}
