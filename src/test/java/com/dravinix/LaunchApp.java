package com.dravinix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.melmeren.R;

/**
 * Starts the app as its users do, with Robolectric as the phone: the replacement server answers for
 * the app's hosts, the launcher's MAIN intent starts the app, and what the screen shows is printed
 * and saved to target/launch.png. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
	@Test
	public void launch() throws Exception {
		TestHost.ready();
		// Taken from the manifest, so this follows whichever activity the launcher starts.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melmeren");
		Class<? extends Activity> main = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		// The cast holds only while the launcher activity is MainTabActivity.
		MainTabActivity activity = (MainTabActivity) Robolectric.buildActivity(main, launcher).setup().get();
		// Nine seconds covers the eight-second splash of a first launch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));

		TabWidget tabs = activity.getTabWidget();
		StringBuilder titles = new StringBuilder("Tabs:");
		for (int i = 0; i < tabs.getTabCount(); i++) {
			CharSequence title = ((TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title)).getText();
			// The selected tab is shown in brackets.
			titles.append(i == activity.getTabHost().getCurrentTab() ? " [" + title + "]" : " " + title);
		}
		System.out.println(titles);
		ListView list = (ListView) activity.getCurrentActivity().findViewById(R.id.listView1);
		for (String row : TestHost.rows(list)) {
			System.out.println("  " + row);
		}

		View screen = activity.getWindow().getDecorView();
		// The decor view is laid out by setup. NATIVE graphics mode makes draw produce real
		// pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new android.graphics.Canvas(picture));
		// Written relative to the working directory, into Maven's target folder.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to target/launch.png");
	}
}
