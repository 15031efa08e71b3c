/*
 * Tests the fifth tab, the market search. On opening it lists rows for "텐트", it searches by button
 * and by the keyboard's search action, and clicking a row opens the article with ACTION_VIEW. A
 * failed or empty search still closes its progress dialog, and an empty result stays empty after
 * leaving the tab and returning.
 */
package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class JoonggoTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	/**
	 * Tab 4 is the market tab.
	 */
	static Activity openJoonggo() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		main.getTabHost().setCurrentTab(4);
		return main.getCurrentActivity();
	}

	static List<String> awaitRows(Activity joonggo, String first) throws Exception {
		ListView list = (ListView) joonggo.findViewById(R.id.listView1);
		// Waits until the first row starts with the given prefix. Each row reads as "title |
		// date".
		TestHost.waitFor(() -> TestHost.rows(list).get(0).startsWith(first));
		return TestHost.rows(list);
	}

	@Test
	public void searchesDefaultTypedAndKeyboardKeywordsAndOpensAnArticle() throws Exception {
		Activity joonggo = openJoonggo();
		assertEquals(Arrays.asList("텐트 그라운드시트 팝니다 | 2011.09.16.", "4인용 돔 텐트 팝니다 (한번 사용) | 2011.09.15.",
				"[급처] 콜맨 텐트 웨더마스터 팝니다 | 2011.09.14."), awaitRows(joonggo, "텐트"));

		EditText field = (EditText) joonggo.findViewById(R.id.order_search_field);
		field.setText("랜턴");
		joonggo.findViewById(R.id.order_search_btn).performClick();
		assertEquals(Arrays.asList("콜맨 랜턴 + 가스 세트 | 2011.09.16."), awaitRows(joonggo, "콜맨 랜턴"));

		field.setText("버너");
		// Fires the keyboard's search action rather than the button.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(Arrays.asList("코베아 버너 2구 새제품 | 2011.09.15."), awaitRows(joonggo, "코베아"));

		// The first row is the 코베아 article, whose page URL carries articleid 120325.
		shadowOf((ListView) joonggo.findViewById(R.id.listView1)).performItemClick(0);
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, article.getAction());
		assertEquals("http://m.cafe.naver.com/ArticleRead.nhn?clubid=10050146&page=1&menuid=333&boardtype=L&articleid=120325&referrerAllArticles=false",
				article.getDataString());
	}

	@Test
	public void failedAndEmptySearchesCloseTheSpinnerAndAnEmptyCacheSurvivesAResume() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		main.getTabHost().setCurrentTab(4);
		Activity joonggo = main.getCurrentActivity();
		awaitRows(joonggo, "텐트");
		// With the server unreachable the search fails, and the dialog captured right after the
		// click must still close.
		TestHost.unreachable();
		joonggo.findViewById(R.id.order_search_btn).performClick();
		Dialog failed = ShadowDialog.getLatestDialog();
		TestHost.waitFor(() -> !failed.isShowing());

		UserContext.setWebSearchInstance(TestHost.findsNothing(new AtomicInteger()));
		// Both keywords are set to the same word, so the search repeats the previous one.
		UserContext.sSearchKeyword = UserContext.sLastSearchKeyword = "텐트";
		((EditText) joonggo.findViewById(R.id.order_search_field)).setText("텐트");
		joonggo.findViewById(R.id.order_search_btn).performClick();
		Dialog empty = ShadowDialog.getLatestDialog();
		ListView list = (ListView) joonggo.findViewById(R.id.listView1);
		TestHost.waitFor(() -> !empty.isShowing() && list.getAdapter().getCount() == 0);
		// Leaving tab 4 and returning must not bring back old rows in place of the empty result.
		main.getTabHost().setCurrentTab(0);
		main.getTabHost().setCurrentTab(4);
		TestHost.waitFor(() -> true);
		assertEquals(0, list.getAdapter().getCount());
	}
}
