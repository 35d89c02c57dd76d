package com.rensara.sdk.user;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by the game with the ThirdUid and ThirdAccountType extras (e.g. after a Facebook login):
 * RegFragment registers an account holding that uid.
 */
public class GeneralActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			RegFragment fragment = new RegFragment();
			fragment.setArguments(getIntent().getExtras());
			getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		}
	}
}
