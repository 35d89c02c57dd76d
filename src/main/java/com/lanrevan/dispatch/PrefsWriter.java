package com.lanrevan.dispatch;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.lanrevan.pay.ClientHelper;

class PrefsWriter implements Runnable {
	private final String apiUrl, statUrl;
	private final Activity activity;

	PrefsWriter(Activity c, String staturl, String apiurl) {
		activity = c;
		statUrl = staturl;
		apiUrl = apiurl;
	}

	@Override
	public void run() {
		Editor editor;
		SharedPreferences pref = activity.getSharedPreferences("LanreVan",
				Context.MODE_PRIVATE);

		if (!pref.contains("LanreVan_statUrl")) {
			editor = pref.edit();
			editor.putInt("version", 100030001);
			editor.putString("LanreVan_statUrl", statUrl);
			editor.putString("LanreVan_apiUrl", apiUrl);
			PayController.savedTime = ClientHelper.generateSystemTime();
			editor.putInt("LanreVan_verionTime", PayController.savedTime);
			editor.commit();
		} else if (statUrl != null && apiUrl != null) {
			editor = pref.edit();
			editor.putInt("version", 100030001);
			editor.putString("LanreVan_statUrl", statUrl);
			editor.putString("LanreVan_apiUrl", apiUrl);
			PayController.savedTime = ClientHelper.generateSystemTime();
			editor.putInt("LanreVan_verionTime", PayController.savedTime);
			editor.commit();
		}
	}
}
