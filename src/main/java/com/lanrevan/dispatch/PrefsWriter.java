package com.lanrevan.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanrevan.pay.ClientHelper;

class PrefsWriter implements Runnable {
	private final String apiUrl, statUrl;
	private final Activity activity;

	PrefsWriter(Activity activity, String statUrl, String apiUrl) {
		this.activity = activity;
		this.statUrl = statUrl;
		this.apiUrl = apiUrl;
	}

	@Override
	public void run() {
		Editor editor;
		SharedPreferences pref = activity.getSharedPreferences("LanreVan",
				Context.MODE_PRIVATE);

		if (!pref.contains(PayController.STAT_URL_KEY)) {
			editor = pref.edit();
			editor.putInt("version", 100030001);
			editor.putString(PayController.STAT_URL_KEY, statUrl);
			editor.putString(PayController.API_URL_KEY, apiUrl);
			PayController.savedTime = ClientHelper.generateSystemTime();
			editor.putInt(PayController.VERSION_TIME_KEY, PayController.savedTime);
			editor.commit();
		} else if (statUrl != null && apiUrl != null) {
			editor = pref.edit();
			editor.putInt("version", 100030001);
			editor.putString(PayController.STAT_URL_KEY, statUrl);
			editor.putString(PayController.API_URL_KEY, apiUrl);
			PayController.savedTime = ClientHelper.generateSystemTime();
			editor.putInt(PayController.VERSION_TIME_KEY, PayController.savedTime);
			editor.commit();
		}
	}
}
