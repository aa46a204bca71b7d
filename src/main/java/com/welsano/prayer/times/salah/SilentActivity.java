/*
 * Shows the message passed in the "silent" extra and switches the phone's ringer mode according to
 * the "id" extra. An id of 200 sets vibrate and records silentCheck as "true", and 100 restores
 * normal ringing and records "false". Any other number changes nothing. The OK button only closes
 * the screen.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

public class SilentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarmsilent);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        TextView tv = (TextView) SilentActivity.this.findViewById(R.id.text);

        Intent intent = getIntent();
        StoreData storeData = new StoreData(this);

        String dataToPass = intent.getStringExtra("silent");
        String id = intent.getStringExtra("id");
        // The "id" extra must be present and numeric; it is parsed once for each comparison.
        if (Integer.parseInt(id) == 200) {
            storeData.saveTextData("silentCheck", "true");
            am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        } else if (Integer.parseInt(id) == 100) {
            storeData.saveTextData("silentCheck", "false");
            am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }

        tv.setText(dataToPass);
        TextView ok = (TextView) findViewById(R.id.okbtn);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();

            }
        });

    }

}
