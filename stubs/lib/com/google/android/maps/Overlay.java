/*
 * Stand-in for Google Maps API v1 (com.google.android.maps): a layer that the stand-in MapView
 * draws over its background and offers taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
