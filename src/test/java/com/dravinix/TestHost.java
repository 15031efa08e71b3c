package com.dravinix;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.dravinix.lib.MelmerenData;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import stubserver.ReplacementServer;

/** What the tests share: the replacement server as every host, the phone's number, waiting. */
final class TestHost {
	static ReplacementServer server;

	/** Starts the replacement server on its stored data once, and readies the phone and the app's caches. */
	static void ready() throws IOException {
		if (server == null) {
			server = ReplacementServer.start(ReplacementServer.DATA).useAsProxy();
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		forgetCampData();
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
