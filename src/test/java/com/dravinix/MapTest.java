package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	static MapView openMap(MainTabActivity main) throws Exception {
		main.getTabHost().setCurrentTab(1);
		TestHost.waitFor(() -> main.getCurrentActivity().findViewById(R.id.map_location_viewer) != null);
		return ((MapLocationViewer) main.getCurrentActivity().findViewById(R.id.map_location_viewer)).getMapView();
	}

	/** Draws the map and returns where it drew the camp marks. */
	static List<Point> marks(MapView map) {
		final List<Point> marks = new ArrayList<Point>();
		map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
				marks.add(new Point((int) left + bitmap.getWidth() / 2, (int) top + bitmap.getHeight()));
			}
		});
		return marks;
	}

	static void tap(MapView map, int x, int y) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void radiusButtonsRedrawTheCampsAndATapShowsOne() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		MapView map = openMap(main);
		List<Point> marks = marks(map);
		assertEquals(4, marks.size());

		main.getCurrentActivity().findViewById(R.id.radio50).performClick();
		assertEquals(8, marks(map).size());
		main.getCurrentActivity().findViewById(R.id.radio80).performClick();
		assertEquals(9, marks(map).size());
		main.getCurrentActivity().findViewById(R.id.radio20).performClick();
		assertEquals(marks, marks(map));

		Point mark = marks.get(0);
		tap(map, mark.x, mark.y - 5);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("난지 캠핑장 (9km)\n한강 바로 옆 도심 캠핑장\n서울/마포구"));
		tap(map, 1, 1);
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void locationUpdatesStopWhileTheMapIsStopped() throws Exception {
		ActivityController<MainTabActivity> controller = LaunchTest.launch();
		openMap(controller.get());
		Activity mapTab = controller.get().getCurrentActivity();
		ShadowLocationManager locations = shadowOf((LocationManager) mapTab.getSystemService(Context.LOCATION_SERVICE));
		assertTrue(locations.getLocationUpdateListeners().contains(mapTab));
		controller.pause().stop();
		assertFalse(locations.getLocationUpdateListeners().contains(mapTab));
		controller.restart().resume();
		assertTrue(locations.getLocationUpdateListeners().contains(mapTab));
	}

	@Test
	public void positionOfThePhoneCentersTheRadiusAndTheDistances() throws Exception {
		Location gangneung = new Location(LocationManager.NETWORK_PROVIDER);
		gangneung.setLatitude(37.7519);
		gangneung.setLongitude(128.8761);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, gangneung);

		MainTabActivity main = LaunchTest.launch().get();
		assertEquals(1, marks(openMap(main)).size());
		main.getTabHost().setCurrentTab(2);
		TestHost.waitFor(() -> true);
		List<String> rows = TestHost.rows((ListView) main.getCurrentActivity().findViewById(R.id.listView1));
		assertTrue(rows.get(8), rows.get(8).contains("강릉 솔향 캠핑장 (0km)"));
		assertTrue(rows.get(0), rows.get(0).contains("난지 캠핑장 (177km)"));
	}
}
