/*
 * Opens the Qibla screen from the prayer screen and checks the bearing text, first for the default
 * city and then for a simulated GPS fix. It then sends one heading event and checks the rotation
 * of the compass and the arrow. The orientation sensor is added before any screen is built so that
 * the compass can find it. qiblaOnceShown polls because the bearing is produced off the main
 * thread.
 */
package com.welsano.prayer.times.salah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

public class QiblaCompassTest extends AppTestCase {

	/** LocationChangedAsyncTask works off the main thread; waits for its message. */
	private static String qiblaOnceShown(QiblaCompass compass, String before) throws Exception {
		// Polls up to 200 times, 10 ms apart, until the text differs from the value passed in, so
		// passing the last shown bearing makes it wait for the next one.
		for (int i = 0; i < 200 && text(compass, R.id.qiblaDireation).equals(before); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		return text(compass, R.id.qiblaDireation);
	}

	@Test
	public void qiblaTabShowsTheCityQiblaThenFollowsTheDeviceAndTheHeading() throws Exception {
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		PrayerTimeActivity prayer = prayerScreen();
		prayer.findViewById(R.id.imgQibla).performClick();
		// The prayer screen finishes itself as it starts the compass.
		assertTrue(prayer.isFinishing());
		QiblaCompass compass = startNext(QiblaCompass.class);

		// Riyadh, the default city
		assertEquals("244\u00B0", qiblaOnceShown(compass, ""));

		Location london = new Location(LocationManager.GPS_PROVIDER);
		london.setLatitude(51.5074);
		london.setLongitude(-0.1278);
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(london);
		assertEquals("119\u00B0", qiblaOnceShown(compass, "244\u00B0"));

		SensorEvent heading = SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION))
				.setValues(new float[] { 90, 0, 0 }).build();
		shadowOf(sensors).sendSensorEventToListeners(heading);
		// A heading of 90 turns the compass by -90, and the arrow by the London bearing less the
		// heading: 119 - 90 = 29.
		assertEquals(-90f, compass.findViewById(R.id.compassImage).getRotation(), 0.01);
		assertEquals(29f, compass.findViewById(R.id.arrowImage).getRotation(), 0.5);
	}
}
