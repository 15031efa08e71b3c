package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravinix.lib.MelmerenData;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	static Activity openSearch() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		main.getTabHost().setCurrentTab(2);
		TestHost.waitFor(() -> true);
		return main.getCurrentActivity();
	}

	@Test
	public void wordFindsItsCampsWithDistancesAndImagesAndATapOpensThePage() throws Exception {
		Activity search = openSearch();
		ListView list = (ListView) search.findViewById(R.id.listView1);
		((EditText) search.findViewById(R.id.order_search_field)).setText("서울");
		search.findViewById(R.id.order_search_btn).performClick();
		TestHost.waitFor(() -> !TestHost.rows(list).get(1).contains("[tent_icon]"));
		assertEquals(Arrays.asList(
				"[picture] | 난지 캠핑장 (9km) | 한강 바로 옆 도심 캠핑장 | 서울/마포구, 전기(가능), 정복자(12명)",
				"[picture] | 강동 그린웨이 캠핑장 (22km) | 가족 캠핑장, 숲길 산책로 | 서울/강동구, 전기(가능), 정복자(7명)",
				"[tent_icon] | 서울대공원 캠핑장 (10km) | 동물원 옆 숲속 야영장 | 경기/과천시, 전기(불가), 정복자(20명)"),
				TestHost.rows(list));

		((EditText) search.findViewById(R.id.order_search_field)).setText("");
		search.findViewById(R.id.order_search_btn).performClick();
		TestHost.waitFor(() -> TestHost.rows(list).get(0).startsWith("[picture]"));
		assertEquals(11, list.getAdapter().getCount());
		assertEquals("[tent_icon] | 좌표 없는 오름 캠핑장 (0km) | 위치 확인 중 | 제주/제주시, 전기(불가), 정복자(0명)",
				TestHost.rows(list).get(10));

		shadowOf(list).performItemClick(1);
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://outdoor-site.example/api/webview/?uid=102&phone=01012345678", page.getStringExtra("url"));
	}

	@Test
	public void campWhoseCoordinateIsNoNumberHasNoDistanceOrMark() throws Exception {
		MelmerenData.getInstance().getJsonCache().getJSONObject(0).getJSONArray("child").getJSONObject(0)
				.getJSONArray("child").getJSONObject(0).put("longitude", "미정");
		MainTabActivity main = LaunchTest.launch().get();
		ListView list = (ListView) main.getCurrentActivity().findViewById(R.id.listView1);
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		assertTrue(TestHost.rows(list).get(0).contains("난지 캠핑장 (0km)"));
		main.getTabHost().setCurrentTab(2);
		TestHost.waitFor(() -> true);
		assertTrue(TestHost.rows((ListView) main.getCurrentActivity().findViewById(R.id.listView1)).get(0).contains("난지 캠핑장 (0km)"));
		assertEquals(3, MapTest.marks(MapTest.openMap(main)).size());
	}

	@Test
	public void unreachableServerWarns() throws Exception {
		TestHost.unreachable();
		openSearch();
		assertEquals("서버연결이 안되고 있습니다. 먼저 네트웍 상태를 확인해 주세요", ShadowToast.getTextOfLatestToast());
	}
}
