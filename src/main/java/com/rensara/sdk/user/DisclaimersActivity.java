package com.rensara.sdk.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

/** The privacy text, opened from the registration screen's link. */
public class DisclaimersActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getIdentifier("eg_user_disclaimers_title", "string", getPackageName()));
		TextView text = new TextView(this);
		text.setPadding(24, 24, 24, 24);
		text.setText(getResources().getIdentifier("eg_user_disclaimers_text", "string", getPackageName()));
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}
}
