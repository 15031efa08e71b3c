package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	@Test
	public void launchShowsTabsAfterSplash() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
		TabHost tabs = activity.getTabHost();
		assertEquals(5, tabs.getTabWidget().getTabCount());
		View splash = activity.findViewById(R.id.splashscreen);
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
		assertEquals(View.GONE, splash.getVisibility());
		ListView list = (ListView) activity.getCurrentActivity().findViewById(R.id.listView1);
		System.out.println("rows " + list.getAdapter().getCount());
	}
}
