package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import net.daum.mobilead.MobileAdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
	private static final String URL = "http://outdoor-site.example/api/webview/?uid=101";

	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	static ActivityController<WebViewActivity> open() {
		Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", URL);
		return Robolectric.buildActivity(WebViewActivity.class, page).setup();
	}

	@Test
	public void campPageLoadsItsUrlDialsTheTypedNumberAndShowsTheAd() {
		WebViewActivity page = open().get();
		assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.webkit)).getLastLoadedUrl());
		assertTrue(page.findViewById(R.id.daumAdview) instanceof MobileAdView);
		assertEquals(View.VISIBLE, page.findViewById(R.id.daumAdview).getVisibility());

		page.findViewById(R.id.call_button).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
		((EditText) page.findViewById(R.id.edit_phone)).setText("0315551234");
		page.findViewById(R.id.call_button).performClick();
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0315551234", dial.getDataString());
	}

	@Test
	public void ratingIsAskedFromTheFourthLaunchUntilAnswered() {
		ActivityController<WebViewActivity> page = open();
		page.pause().resume().pause().resume();
		assertEquals(1, ShadowDialog.getShownDialogs().size()); // the page's loading dialog
		page.pause().resume();
		Dialog rating = ShadowDialog.getLatestDialog();
		assertTrue(rating.isShowing());
		find(rating.getWindow().getDecorView(), "평점을 주지 않겠습니다.").performClick();
		assertTrue(!rating.isShowing());
		page.pause().resume();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	private static View find(View view, String text) {
		if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
