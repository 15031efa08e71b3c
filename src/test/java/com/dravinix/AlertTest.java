/*
 * Robolectric tests of keyword alerts. The settings tab's apply button stores its fields in
 * UserContext statics and starts or stops NotiService. The service polls for the newest article
 * and posts a notification only when that article changes, and the alert's intent reopens the app.
 * A boot broadcast restarts the app without a screen and starts the service only when alerts are
 * saved as on.
 */
package com.dravinix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.ToggleButton;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import com.melmeren.R;

@RunWith(RobolectricTestRunner.class)
public class AlertTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestHost.ready();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void applyInSettingsStoresThemAndStartsOrStopsAlerts() throws Exception {
		MainTabActivity main = LaunchTest.launch().get();
		// Tab 3 is the settings tab.
		main.getTabHost().setCurrentTab(3);
		Activity settings = main.getCurrentActivity();
		((EditText) settings.findViewById(R.id.edit_keyword)).setText("랜턴");
		((Spinner) settings.findViewById(R.id.spinner_interval)).setSelection(1);
		((ToggleButton) settings.findViewById(R.id.noti_toggle_btn)).setChecked(true);
		((EditText) settings.findViewById(R.id.user_id)).setText("camper");
		((EditText) settings.findViewById(R.id.user_pwd)).setText("secret");
		settings.findViewById(R.id.apply_btn).performClick();
		// Spinner position 1 is stored as the interval position itself, not as an interval length.
		assertEquals(Arrays.asList("랜턴", 1, true, "camper", "secret"), Arrays.asList(UserContext.sSearchKeyword,
				UserContext.sIntervalPos, UserContext.sUseAlarmFlag, UserContext.sid, UserContext.spd));
		assertEquals(NotiService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(settings.getText(R.string.repeating_scheduled), ShadowToast.getTextOfLatestToast());

		// Discards any stop recorded so far, so the later check sees the stop caused by the second
		// apply.
		shadowOf(app).getNextStoppedService();
		((ToggleButton) settings.findViewById(R.id.noti_toggle_btn)).setChecked(false);
		settings.findViewById(R.id.apply_btn).performClick();
		assertFalse(UserContext.sUseAlarmFlag);
		assertEquals(NotiService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Turning alerts off must start nothing.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(settings.getText(R.string.repeating_unscheduled), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void serviceNotifiesWhenTheNewestArticleChangesAndItsAlertOpensTheApp() throws Exception {
		UserContext.sSearchKeyword = "텐트";
		UserContext.sUseAlarmFlag = true;
		UserContext.sIntervalPos = 4;
		// With the last uid at 0, any article found counts as new.
		UserContext.sSearchLastUid = 0;
		AtomicInteger asked = new AtomicInteger();
		// This search instance increments asked on each check and finds no article.
		UserContext.setWebSearchInstance(TestHost.findsNothing(asked));
		ServiceController<NotiService> service = Robolectric.buildService(NotiService.class).create();
		IBinder binder = service.get().onBind(new Intent());
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// A check that finds no article keeps the service polling.
		TestHost.waitFor(() -> wake(binder) && asked.get() > 0);
		// Once the instance is cleared, a later check must post exactly one alert and record the
		// newest uid, 120351.
		UserContext.setWebSearchInstance(null);
		TestHost.waitFor(() -> wake(binder) && notifications.size() == 1);
		// The alert is posted under the id R.string.alarm_service_started.
		Notification alert = notifications.getNotification(R.string.alarm_service_started);
		assertEquals("\"텐트\" 새 상품이 등록되었습니다.", alert.tickerText.toString());
		assertEquals("캠핑지도 상품 알림", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertTrue(Arrays.equals(new long[] {1000, 1000, 1000}, alert.vibrate));
		assertEquals(120351, UserContext.sSearchLastUid);

		// The alerts are cleared first, so a repeated alert would show up in the count below.
		manager.cancelAll();
		Object lastResult = UserContext.getWebSearchInstance().getCacheSearchResult("텐트");
		// A changed cached result proves another check ran. Because the newest uid is unchanged,
		// no alert may follow.
		TestHost.waitFor(() -> wake(binder) && UserContext.getWebSearchInstance().getCacheSearchResult("텐트") != lastResult);
		assertEquals(0, notifications.size());
		// The thread is read before destroy, then must end within five seconds of it.
		Thread poller = service.get().mThread;
		service.destroy();
		poller.join(5000);
		assertFalse(poller.isAlive());

		// The server's launch count must stay the same, and the splash must be gone at once, when
		// the app is opened from the alert.
		int launches = TestHost.server.launches();
		Intent open = shadowOf(alert.contentIntent).getSavedIntent();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, open).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, main.findViewById(R.id.splashscreen).getVisibility());
		// Gives background threads time to record a launch before the count is compared.
		Thread.sleep(300);
		assertEquals(launches, TestHost.server.launches());
	}

	/**
	 * notifyAll requires the binder's monitor, which the service presumably waits on between
	 * checks. Returning true lets the call lead a waitFor condition joined with &&.
	 */
	private static boolean wake(IBinder binder) {
		synchronized (binder) {
			binder.notifyAll();
		}
		return true;
	}

	@Test
	public void bootStartsAlertsWithNoScreenWhenTheyAreOn() throws Exception {
		// Runs once with alerts saved on and once with them off, using the preferences file named
		// after MainTabActivity.
		for (boolean alerts : new boolean[] {true, false}) {
			app.getSharedPreferences(MainTabActivity.class.getName(), Context.MODE_PRIVATE).edit()
					.putString("search_keyword", "버너").putBoolean("use_alarm", alerts).commit();
			app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
			shadowOf(Looper.getMainLooper()).idle();
			Intent start = shadowOf(app).getNextStartedActivity();
			assertTrue(start.hasExtra("auto-start-up"));
			MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, start).create().get();
			// Started with the "auto-start-up" extra, the activity finishes at once but still
			// loads the saved keyword.
			assertTrue(main.isFinishing());
			assertEquals("버너", UserContext.sSearchKeyword);
			Intent service = shadowOf(app).getNextStartedService();
			// The service is started only when alerts are on.
			assertEquals(alerts, service != null && service.getComponent().getClassName().equals(NotiService.class.getName()));
		}
	}
}
