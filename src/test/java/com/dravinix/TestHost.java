package com.dravinix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravinix.lib.MelmerenData;
import com.dravinix.lib.WebSearch;
import com.dravinix.lib.WebSearchResult;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** What the tests share: the replacement server as every host, the phone's number, waiting. */
final class TestHost {
	static ReplacementServer server;

	/** Starts the replacement server on its stored data once, and readies the phone and the app's caches. */
	static void ready() throws IOException {
		if (server == null) {
			server = ReplacementServer.start(ReplacementServer.DATA);
		}
		server.useAsProxy();
		Application app = RuntimeEnvironment.getApplication();
		giveLineNumber(app);
		// Each activity has its own TelephonyManager: the SIM's number is given to each before it starts.
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			public void onActivityPreCreated(Activity activity, Bundle state) {
				giveLineNumber(activity);
			}
			public void onActivityCreated(Activity activity, Bundle state) {}
			public void onActivityStarted(Activity activity) {}
			public void onActivityResumed(Activity activity) {}
			public void onActivityPaused(Activity activity) {}
			public void onActivityStopped(Activity activity) {}
			public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
			public void onActivityDestroyed(Activity activity) {}
		});
		forgetCampData();
		UserContext.setWebSearchInstance(null);
		MelmerenData.getInstance().setBoundaryKm(50);
	}

	private static void giveLineNumber(Context context) {
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
	}

	/** Points the app's hosts at a loopback port where nothing listens, as with no network. */
	static void unreachable() throws IOException {
		ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		socket.close();
		System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
	}

	/** A search that finds no article and counts how often it was asked. */
	static WebSearch findsNothing(AtomicInteger asked) {
		return new WebSearch() {
			public ArrayList<WebSearchResult> getSearchResult(String keyword) {
				asked.incrementAndGet();
				return new ArrayList<WebSearchResult>();
			}
			public ArrayList<WebSearchResult> getCacheSearchResult(String keyword) {
				return new ArrayList<WebSearchResult>();
			}
			public String getLatestUid(String keyword) {
				return null;
			}
		};
	}

	/** MelmerenData is a process-wide cache: each test starts without the camp data. */
	static void forgetCampData() {
		try {
			for (String name : new String[] {"mJsonArray", "mJsonStr"}) {
				Field f = MelmerenData.class.getDeclaredField(name);
				f.setAccessible(true);
				f.set(MelmerenData.getInstance(), null);
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts of each row of a list. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.add(texts(list.getAdapter().getView(i, null, list)));
		}
		return rows;
	}

	/** The texts of a view and its children, each image as [its drawable's name], or [picture] if none. */
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		if (view instanceof ImageView) {
			int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			return "[" + (id > 0 ? view.getResources().getResourceEntryName(id) : "picture") + "]";
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			if (!text.isEmpty()) {
				texts.append(texts.length() > 0 ? " | " : "").append(text);
			}
		}
		return texts.toString();
	}

	/** Runs the main looper until the condition holds, as background work posts to it. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}
}
