/*
 * Checks that the detail tab activity has three tabs whose current activities are the view, map
 * and blog classes in that order. Each of them, and the my-camping activity, must show a first
 * content view that is a TextView reading "캠핑지도".
 */
package com.dravinix;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailTest {
	private static String shown(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// The cast assumes the first content child is a TextView. Any other layout fails here with
		// ClassCastException.
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	@Test
	public void detailTabsAndMyCampingShowTheirLayouts() {
		MelmerenActivityDetailTab detail = Robolectric.buildActivity(MelmerenActivityDetailTab.class).setup().get();
		Class<?>[] tabs = {MelmerenActivityDetailView.class, MelmerenActivityDetailMap.class, MelmerenActivityDetailBlog.class};
		// The tab count must equal the three expected classes.
		assertEquals(tabs.length, detail.getTabWidget().getTabCount());
		for (int i = 0; i < tabs.length; i++) {
			detail.getTabHost().setCurrentTab(i);
			assertEquals(tabs[i], detail.getCurrentActivity().getClass());
			assertEquals("캠핑지도", shown(detail.getCurrentActivity()));
		}
		assertEquals("캠핑지도", shown(Robolectric.buildActivity(MelmerenActivityMycamping.class).setup().get()));
	}
}
