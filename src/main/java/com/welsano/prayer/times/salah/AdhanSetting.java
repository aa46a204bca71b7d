/*
 * Shows the adhan settings screen full-screen with no title bar, using the adan_layout view.
 * initGui looks up the delay, time-adjustment and auto-silence text views, and setListener
 * attaches their click handlers, so initGui has to run first or the handlers would be attached to
 * null fields.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class AdhanSetting extends Activity {
	TextView adhanDelay;
	TextView adjustTime;
	TextView autoSilence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, so this comes first in
		// onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// set full screen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.adan_layout);
	}
	public void setListener(){
		// A tap on the delay row opens showDialog; the other two rows currently do nothing when
		// tapped.
		adhanDelay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog();
			}
		});
		adjustTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		autoSilence.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
	}
	public void showDialog(){
	}
	public void initGui(){
		adhanDelay = (TextView) findViewById(R.id.adhanDelay);
		adjustTime = (TextView) findViewById(R.id.adjustTime);
		autoSilence = (TextView) findViewById(R.id.autoSilence);
	}
}
