/*
 * Shows the title layout and wires its three buttons, each to start one training activity with an
 * explicit intent.
 */
package com.alvilia.iTraining;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The menu: one button for each training screen.
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.title);
		startOnClick(R.id.title1, iTrainingMain1.class);
		startOnClick(R.id.title2, iTrainingMain2.class);
		startOnClick(R.id.title3, iTrainingMain3.class);
	}

	/**
	 * screen is final so the anonymous listener can capture it; a button id missing from the title
	 * layout would make findViewById return null.
	 */
	private void startOnClick(int buttonId, final Class<? extends Activity> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startActivity(new Intent(SplashActivity.this, screen));
			}
		});
	}
}
