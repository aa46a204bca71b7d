/*
 * Shows a compass whose rose and qibla needle turn with the device. Two inputs feed rotateCompass:
 * orientation-sensor events store heading, and messages on qiblaHandler store qiblaDirection and
 * its label. Each stores its value, then redraws. onCreate starts one LocationChangedAsyncTask
 * with the city coordinates held by PrayerTimeActivity, and every GPS fix while the screen is
 * resumed starts another, so the latest message wins. The footer and Back finish this screen and
 * start another in its place.
 */
package com.welsano.prayer.times.salah;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Compass screen: the rose turns with the heading, and the needle points at the qibla of the
 * chosen city, or of the device's location once it has a fix.
 */
public class QiblaCompass extends Activity {
	ImageView compassImage;
	ImageView arrowImage;
	TextView qiblaText;
	LinearLayout prayerLayout;
	LinearLayout settingLayout;

	SensorManager sensorManager;
	LocationManager locationManager;
	/**
	 * Degrees clockwise from north; 0 until the first message.
	 */
	double qiblaDirection;
	/**
	 * 0 until the first sensor event.
	 */
	float heading;

	/**
	 * LocationChangedAsyncTask sends the bearing as message 3 under "deviceLocation".
	 */
	Handler qiblaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				qiblaDirection = msg.getData().getDouble("deviceLocation");
				// Rounded to whole degrees: 118.99 shows as 119°.
				qiblaText.setText(Math.round(qiblaDirection) + "\u00B0");
				rotateCompass();
			}
		}
	};

	SensorEventListener sensorListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// values[0] of the orientation sensor is the azimuth in degrees.
			heading = event.values[0];
			rotateCompass();
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			// Tasks are never cancelled; each result applies when its message arrives.
			new LocationChangedAsyncTask(qiblaHandler).execute(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiblacompass);
		// initGui must run before setListener and before any message, since both use the views it
		// finds.
		initGui();
		setListener();
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// The chosen city's qibla stands until the device has a fix of its own.
		Location cityLocation = new Location(LocationManager.GPS_PROVIDER);
		// parseDouble throws on text that is not a number, and NullPointerException on null.
		cityLocation.setLatitude(Double.parseDouble(PrayerTimeActivity.lati));
		cityLocation.setLongitude(Double.parseDouble(PrayerTimeActivity.longi));
		new LocationChangedAsyncTask(qiblaHandler).execute(cityLocation);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so sensor and GPS updates arrive only while the
		// screen is in front; zero time and distance ask for every fix.
		sensorManager.registerListener(sensorListener,
				sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
				SensorManager.SENSOR_DELAY_UI);
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0,
				locationListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(sensorListener);
		locationManager.removeUpdates(locationListener);
	}

	/**
	 * The rose turns against the heading so that its north stays north; the needle stands at the
	 * qibla less the heading.
	 */
	public void rotateCompass() {
		// With heading 90 and qibla 119, the rose turns −90 and the needle 29 degrees, which is
		// 119 degrees from north.
		compassImage.setRotation(-heading);
		arrowImage.setRotation((float) (qiblaDirection - heading));
	}

	public void setListener() {
		prayerLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing first takes this compass off the back stack; the next screen still
				// starts.
				finish();
				startActivity(new Intent(QiblaCompass.this, PrayerTimeActivity.class));
			}
		});
		settingLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				startActivity(new Intent(QiblaCompass.this, Settings.class));
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the prayer screen rather than the previous one; the event still reaches
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			startActivity(new Intent(QiblaCompass.this, PrayerTimeActivity.class));
		}
		return super.onKeyDown(keyCode, event);
	}

	public void initGui() {
		compassImage = (ImageView) findViewById(R.id.compassImage);
		arrowImage = (ImageView) findViewById(R.id.arrowImage);
		qiblaText = (TextView) findViewById(R.id.qiblaDireation);
		prayerLayout = (LinearLayout) findViewById(R.id.LayoutImagePrayer);
		settingLayout = (LinearLayout) findViewById(R.id.LayoutImageSettings);
	}
}
