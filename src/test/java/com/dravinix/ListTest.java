package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class ListTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	@Test
	public void browsesRegionsSubRegionsAndCampsAndBackUp() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.listView1);
		assertEquals(Arrays.asList(
				"서울 | 2 | [nb01] | [nb04] | [nb02] | [nb03] | [nb01default]",
				"경기 | 5 | [nb01] | [nb04] | [nb02] | [nb03] | [nb01default]",
				"강원 | 2 | [nb04] | [nb01] | [nb03] | [nb02] | [nb01]",
				"제주 | 2 | [nb03] | [nb03] | [nb01] | [nb04] | [nb02]"), TestHost.rows(list));

		shadowOf(list).performItemClick(1);
		String[] subRegions = {
				"과천시 | 1 | [nb01] | [nb04] | [nb02] | [nb03] | [nb01default]",
				"수원시 | 1 | [nb02] | [nb03] | [nb04] | [nb01] | [nb01]",
				"가평군 | 2 | [nb01] | [nb04] | [nb02] | [nb03] | [nb01default]",
				"여주시 | 1 | [nb04] | [nb04] | [nb01] | [nb03] | [nb01default]"};
		assertEquals(Arrays.asList(subRegions), TestHost.rows(list));

		shadowOf(list).performItemClick(2);
		assertEquals(Arrays.asList(
				"[tent_icon] | 청평 호반 캠핑장 (55km) | 청평호 수상레저 | 경기/가평군, 전기(가능), 정복자(5명)",
				"[tent_icon] | 자라섬 캠핑장 (64km) | 재즈 페스티벌의 섬 | 경기/가평군, 전기(가능), 정복자(31명)"), TestHost.rows(list));

		pressBack(main);
		assertEquals(Arrays.asList(subRegions), TestHost.rows(list));
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://outdoor-site.example/api/webview/?uid=201", page.getStringExtra("url"));

		pressBack(main);
		pressBack(main);
		assertEquals(4, list.getAdapter().getCount());
	}

	static void pressBack(MainTabActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
