package com.dravinix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;

import com.dravinix.db.MelmerenDatabase;
import com.dravinix.db.MelmerenDatabaseHelper;
import com.dravinix.lib.HttpProxy;
import com.dravinix.lib.MelmerenData;
import com.dravinix.lib.MelmerenUtil;
import com.dravinix.lib.NaverCafeSearch;
import com.dravinix.lib.NaverJoongonaraSearch;
import com.dravinix.lib.WebParser;
import com.dravinix.lib.WebSearchResult;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	private static final String API = "http://api.example/appAPI/api/Interface.php";

	@Before
	public void setUp() throws Exception {
		TestHost.ready();
		UserContext.sUserPhoneNumber = "01012345678";
	}

	@Test
	public void visitsAndNextCampReachTheServer() throws Exception {
		MelmerenData data = MelmerenData.getInstance();
		assertTrue(data.getRegionTextCache().contains("자라섬 캠핑장"));
		JSONObject stored = new JSONObject(data.setConsqueror("", "204", "좋아요", "1", "Y")).getJSONObject("stored");
		assertEquals("204", stored.getString("uid"));
		assertEquals("좋아요", stored.getString("camping_inline_comment"));
		TestHost.forgetCampData();
		JSONObject jarasum = data.getJsonCache().getJSONObject(1).getJSONArray("child").getJSONObject(2).getJSONArray("child").getJSONObject(1);
		assertEquals(String.valueOf(31 + stored.getInt("visits")), jarasum.getString("conquerorcount"));

		assertEquals("01012345678", new JSONObject(data.setNextCampingjang("", "302")).getJSONObject("stored").getString("phone"));
		assertEquals("error", new JSONObject(data.setNextCampingjang("", "999")).getString("result"));
	}

	@Test
	public void httpProxyPostsAndSendsJson() throws Exception {
		String posted = HttpProxy.getInstance().getURL("post", false,
				API + "?class=CampingTemp&method=setNextCampingjang&phone=0101&uid=101").toString();
		assertEquals("ok", new JSONObject(posted).getString("result"));
		String json = HttpProxy.getJson(API, "class=CampingTemp&method=setNextCampingjang&phone=0102&uid=102", false);
		assertEquals("0102", new JSONObject(json).getJSONObject("stored").getString("phone"));
	}

	@Test
	public void searchesFindTheNewestArticlesAndItems() {
		NaverCafeSearch cafe = new NaverCafeSearch("10050146");
		assertEquals("120351", cafe.getLatestUid("텐트"));
		assertNull(cafe.getLatestUid("없는물건"));

		NaverJoongonaraSearch market = new NaverJoongonaraSearch("10050146");
		ArrayList<WebSearchResult> items = market.getSearchResult("텐트");
		assertEquals(2, items.size());
		assertEquals("콜맨 텐트 팝니다", items.get(0).getTitle());
		assertEquals("campman", items.get(0).getUserID());
		assertEquals("2011년 09월 14일 10시 30분 ", items.get(0).getDate());
		assertEquals("http://api.example/appAPI/images/101.png", items.get(0).getThumbnail());
		assertEquals(items, market.getSearchResult("없는물건"));
		assertEquals(items, market.getCacheSearchResult("텐트"));
		assertEquals("120351", market.getLatestUid("텐트"));
		assertEquals(Arrays.asList("", "a", "", ""), WebParser.getInstance().getResultVector("(a*)", "bab"));
	}

	@Test
	public void unreachableCafeGivesNoResult() throws Exception {
		TestHost.unreachable();
		assertNull(new NaverCafeSearch("10050146").getSearchResult("텐트"));
	}

	@Test
	public void positionFallsBackFromNetworkToGps() {
		Context app = RuntimeEnvironment.getApplication();
		MelmerenUtil util = new MelmerenUtil(app);
		assertArrayEquals(new double[] {0.0, 0.0}, util.getGPS(), 0);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.1);
		fix.setLongitude(129.0);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		assertArrayEquals(new double[] {35.1, 129.0}, util.getGPS(), 0);
		assertEquals(325, MelmerenUtil.getKm(126.9779f, 37.5665f, 129.0756f, 35.1796f));
	}

	@Test
	public void databaseRowsAreCreatedFetchedUpdatedAndDeleted() {
		MelmerenDatabase db = new MelmerenDatabase(RuntimeEnvironment.getApplication());
		long id = db.createRow("[]", "2011-09-14", "camper", "pw");
		assertTrue(id > 0);
		assertEquals(-1, db.createRow(null, "2011-09-14", "camper", "pw"));
		assertTrue(db.updateRow(id, "[1]", "2011-09-15", "camper", "pw2"));
		Cursor row = db.fetchRow(id);
		assertEquals("[1]", row.getString(row.getColumnIndex(MelmerenDatabase.KEY_JSONSTR)));
		assertEquals("pw2", row.getString(row.getColumnIndex(MelmerenDatabase.KEY_USERPASS)));
		assertEquals(1, db.fetchAllRow().getCount());
		assertTrue(db.deleteRow(id));
		assertFalse(db.deleteRow(id));
		assertEquals(0, db.fetchAllRow().getCount());

		db.createRow("[]", "2011-09-14", "camper", "pw");
		MelmerenDatabaseHelper helper = new MelmerenDatabaseHelper(RuntimeEnvironment.getApplication());
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		assertEquals(0, db.fetchAllRow().getCount());
	}
}
