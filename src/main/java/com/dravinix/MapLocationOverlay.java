/*
 * Draws a camp mark for each location the viewer lists and, on a tap, shows the description of the
 * tapped location in a long toast. draw and onTap both get each mark's rectangle from getMarkRect,
 * using the map's current projection. The area that takes a tap is therefore the same as the drawn
 * bitmap at any zoom or scroll.
 */
package com.dravinix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.RectF;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.melmeren.R;

/**
 * 
 * 지도위에 각 캠핑장 위치(MapLocation)를 표시하는 레이어. 표시를 누르면 캠핑장 설명을 보여준다.
 *
 */
public class MapLocationOverlay extends Overlay {
	private MapLocationViewer mapLocationViewer;
	private Bitmap campMark;

	public MapLocationOverlay(MapLocationViewer mapLocationViewer) {
		this.mapLocationViewer = mapLocationViewer;
		// Decoded once here and reused by every draw and every hit test.
		campMark = BitmapFactory.decodeResource(mapLocationViewer.getResources(), R.drawable.campmark);
	}

	/** Where a location's mark stands on the map: centered above the location. */
	private RectF getMarkRect(MapView mapView, MapLocation location) {
		Point point = mapView.getProjection().toPixels(location.getPoint(), null);
		int left = point.x - campMark.getWidth() / 2;
		// The bitmap's bottom centre sits on the location's pixel. For example, a 20x30 mark at
		// pixel (100, 200) spans left 90, top 170, right 110 and bottom 200.
		return new RectF(left, point.y - campMark.getHeight(), left + campMark.getWidth(), point.y);
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (MapLocation location : mapLocationViewer.getMapLocations()) {
			RectF mark = getMarkRect(mapView, location);
			canvas.drawBitmap(campMark, mark.left, mark.top, null);
		}
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tapped = mapView.getProjection().toPixels(p, null);
		for (MapLocation location : mapLocationViewer.getMapLocations()) {
			// Locations are checked in list order, so where marks overlap the first listed one
			// wins.
			if (getMarkRect(mapView, location).contains(tapped.x, tapped.y)) {
				Toast.makeText(mapLocationViewer.getContext(), location.getDesc(), Toast.LENGTH_LONG).show();
				// Returning true consumes the tap.
				return true;
			}
		}
		// No mark was hit, so the tap is left to other overlays.
		return false;
	}
}
