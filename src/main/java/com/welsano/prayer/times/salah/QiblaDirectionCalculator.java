/*
 * Gives the initial great-circle course from a point to fixed Kaaba coordinates.
 */
package com.welsano.prayer.times.salah;

/**
 * The qibla: the initial great-circle bearing to the Kaaba, in degrees clockwise from true north.
 */
public class QiblaDirectionCalculator {
	static final double KAABA_LATITUDE = 21.4225;
	static final double KAABA_LONGITUDE = 39.8262;

	public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
		double lat = Math.toRadians(latitude);
		double kaabaLat = Math.toRadians(KAABA_LATITUDE);
		double deltaLng = Math.toRadians(KAABA_LONGITUDE - longitude);
		double bearing = Math.toDegrees(Math.atan2(Math.sin(deltaLng) * Math.cos(kaabaLat),
				Math.cos(lat) * Math.sin(kaabaLat) - Math.sin(lat) * Math.cos(kaabaLat)
						* Math.cos(deltaLng)));
		// atan2 yields −180..180; adding 360 and taking the remainder turns −90 into 270 and
		// leaves 58.5 as it is.
		return (bearing + 360) % 360;
	}
}
