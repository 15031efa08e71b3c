/*
 * Tests how MainTabActivity starts from the launcher's MAIN intent. The first launch shows five
 * titled tabs and a splash for about eight seconds, records one launch on the server and shows no
 * dialog. Settings saved on pause are reloaded on the next launch, and that launch's splash is
 * shorter. A newer version on the server brings up an update dialog whose buttons either start the
 * apk install or do nothing, and an unreachable server shows no dialog.
 */
package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.melmeren.R;

import stubserver.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void setUp() throws Exception {
		TestHost.ready();
	}

	static ActivityController<MainTabActivity> launch() {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup drives the activity through create, start and resume.
		return Robolectric.buildActivity(MainTabActivity.class, main).setup();
	}

	/** Waits for the update check that onCreate started. */
	static void awaitUpdateCheck(MainTabActivity activity) throws Exception {
		// The private checkUpdate field holds the update thread. Its join waits up to ten seconds,
		// and the idle then runs whatever the thread posted to the main looper.
		Field checkUpdate = MainTabActivity.class.getDeclaredField("checkUpdate");
		checkUpdate.setAccessible(true);
		((Thread) checkUpdate.get(activity)).join(10000);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstLaunchShowsSplashForEightSecondsThenFiveTabs() throws Exception {
		int launches = TestHost.server.launches();
		MainTabActivity activity = launch().get();
		String[] titles = {"캠핑장", "지도", "검색", "설정", "중고장터"};
		assertEquals(titles.length, activity.getTabWidget().getTabCount());
		for (int i = 0; i < titles.length; i++) {
			TextView title = (TextView) activity.getTabWidget().getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(titles[i], title.getText().toString());
		}
		View splash = activity.findViewById(R.id.splashscreen);
		// Visible at 7.9 s and gone by 8.1 s, so the splash ends between the two.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
		assertEquals(View.VISIBLE, splash.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(View.GONE, splash.getVisibility());
		awaitUpdateCheck(activity);
		// Exactly one launch is recorded per app start.
		assertEquals(launches + 1, TestHost.server.launches());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void settingsSavedOnPauseAreLoadedAndSplashIsShorterNextTime() throws Exception {
		ActivityController<MainTabActivity> first = launch();
		UserContext.sSearchKeyword = "랜턴";
		// Pausing saves the keyword, and clearing the static afterwards proves the next launch
		// reads it back from storage.
		first.pause().stop().destroy();
		UserContext.sSearchKeyword = "";
		MainTabActivity activity = launch().get();
		assertEquals("랜턴", UserContext.sSearchKeyword);
		// On the second launch the splash is gone within 4.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4100));
		assertEquals(View.GONE, activity.findViewById(R.id.splashscreen).getVisibility());
	}

	@Test
	public void newerVersionOnServerOffersUpdate() throws Exception {
		Path data = Files.createTempDirectory("pkg");
		for (String file : new String[] {"Melmeren.html", "Melmeren.apk"}) {
			Files.copy(ReplacementServer.DATA.resolve(file), data.resolve(file));
		}
		// Makes this server report version 2.0, which the test expects the app to treat as newer.
		Files.write(data.resolve("Melmeren.html"), "2.0\n".getBytes(StandardCharsets.UTF_8));
		// Routes the app's requests to this server until finally stops it.
		ReplacementServer newer = ReplacementServer.start(data).useAsProxy();
		try {
			MainTabActivity activity = launch().get();
			awaitUpdateCheck(activity);
			AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(activity.getText(R.string.pkgupdate), shadowOf(dialog).getMessage());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf((Activity) activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			File apk = new File(install.getData().getPath());
			// The install intent points at the downloaded copy of the server's apk, which is
			// deleted afterwards.
			assertTrue(Files.readString(apk.toPath()).startsWith("stand-in apk"));
			apk.delete();

			activity = launch().get();
			awaitUpdateCheck(activity);
			dialog = (AlertDialog) ShadowDialog.getLatestDialog();
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(dialog.isShowing());
			// Declining closes the dialog and starts nothing.
			assertNull(shadowOf((Activity) activity).getNextStartedActivity());

			// With no apk on the server, accepting the update starts no install.
			Files.delete(data.resolve("Melmeren.apk"));
			activity = launch().get();
			awaitUpdateCheck(activity);
			((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf((Activity) activity).getNextStartedActivity());
		} finally {
			newer.stop();
		}
	}

	@Test
	public void unreachablePackageServerShowsNoUpdate() throws Exception {
		// The check fails quietly and shows no dialog.
		TestHost.unreachable();
		MainTabActivity activity = launch().get();
		awaitUpdateCheck(activity);
		assertNull(ShadowDialog.getLatestDialog());
	}
}
