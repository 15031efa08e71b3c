package com.dravinix.lib;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The user's position and the distances between camps and the user.
 */
public class MelmerenUtil {
	private static MelmerenUtil cutil = null;
	private Context context;

	/**
	 * Each construction replaces the shared instance, as MelmerenDatabase does with its own.
	 */
	public MelmerenUtil(Context ctx) {
		this.context = ctx;
		// The last constructed instance wins. getInstance returns null until one is built.
		cutil = this;
	}

	public static MelmerenUtil getInstance() {
		return cutil;
	}

	/**
	 * Latitude at [0] and longitude at [1] of the last known network, else GPS, location; {0.0, 0.0}
	 * without one. A new array on every call, since callers write their default point into it.
	 */
	public double[] getGPS() {
		// Only last known fixes; no new fix is requested.
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		}
		if (location == null) {
			// Callers treat 0.0 at [0] as "no location".
			return new double[] {0.0, 0.0};
		}
		return new double[] {location.getLatitude(), location.getLongitude()};
	}

	/**
	 * Kilometres from a camp's coordinates to the point at myLocation (latitude at [0], longitude at
	 * [1]); 0 when a coordinate is empty or no number, since its distance is then unknown.
	 */
	public static int getKm(String longitude, String latitude, double[] myLocation) {
		try {
			// The camp gives longitude then latitude; myLocation is reordered to [1] then [0] to
			// match.
			if (longitude.length() > 0 && latitude.length() > 0)
				return getKm(Float.valueOf(longitude), Float.valueOf(latitude), (float) myLocation[1], (float) myLocation[0]);
		} catch (NumberFormatException e) {
			// unknown, as an empty coordinate is
		}
		return 0;
	}

	/**
	 * Great-circle distance in whole kilometres; each point gives its longitude before its latitude.
	 */
	public static int getKm(float lon1, float lat1, float lon2, float lat2) {
		// Haversine formula on a sphere of radius 6371 km.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
				* Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The cast truncates, so 1 degree of latitude, 111.19 km, gives 111.
		return (int) (6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
	}
}
