/*
 * Shows a fullscreen portrait splash image, then replaces itself with PrayerTimeActivity after
 * _splashTime milliseconds. A Handler posts mMyRunnable with that delay, and a tap on the image
 * does the same work at once after removing the pending post. onDestroy removes the post as well,
 * so PrayerTimeActivity is started at most once per splash.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

public class SplashActivity extends Activity {
    private ImageView mUiBackground = null;
    protected boolean _active = true;
    /**
     * Delay in milliseconds before the splash hands over, here 5 seconds.
     */
    protected int _splashTime = 5000;
    Handler myHandler;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.splash);
        mUiBackground = (ImageView) findViewById(R.id.imageBg);
        mUiBackground.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // A tap skips the remaining splash delay.
        mUiBackground.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                myHandler.removeCallbacks(mMyRunnable);
                finish();
                Intent intent = new Intent(getApplicationContext(),
                        PrayerTimeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        // Created on the main thread, so the delayed runnable runs on the UI thread.
        myHandler = new Handler();
        myHandler.postDelayed(mMyRunnable, _splashTime);

    }

    @Override
    protected void onDestroy() {
        // Leaving the splash, by Back too, calls off the delayed start.
        myHandler.removeCallbacks(mMyRunnable);
        super.onDestroy();
    }

    /**
     * Initialized as a field at construction, so it is already set when onCreate posts it.
     */
    private Runnable mMyRunnable = new Runnable() {
        public void run() {
            finish();
            Intent intent = new Intent(getApplicationContext(),
                    PrayerTimeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    };

}
