/*
 * Hosts the app's five tab screens and shows a splash image on a normal launch. onCreate picks one
 * of three paths from the launching intent. An "auto-start-up" launch loads UserContext, may start
 * NotiService and then finishes. An "invoked" launch hides the splash at once. Any other launch
 * hides the splash after a delay and runs a background update check. That check reports back
 * through mHandler, which is created on the UI thread before the thread starts, so the showUpdate
 * dialog is built on the UI thread.
 */
package com.dravinix;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.melmeren.R;
import com.dravinix.db.MelmerenDatabase;
import com.dravinix.lib.MelmerenUtil;
import com.dravinix.lib.UpdatePackage;

/**
 * Tab host for the five main screens. A launch with the "auto-start-up" extra only loads user
 * settings, starts the alert service if enabled and finishes without any UI.
 */
public class MainTabActivity extends TabActivity {
	private static final String TAG = "MainTabActivity";
	/**
	 * Message code that splashHandler acts on; it handles no other code.
	 */
	private static final int STOPSPLASH = 0;

	/** milliseconds */
	private static final long SPLASHTIME = 4000;
	/**
	 * Longer delay used only while UserContext.sIsFirstBooting is set; both delays are in
	 * milliseconds, so the first launch keeps the splash for 8 seconds instead of 4.
	 */
	private static final long SPLASHTIME_INIT = 8000;

	private TabHost mTabHost;
	private ImageView mSplashView;

	private MelmerenDatabase cdb = null;
	private MelmerenUtil cutil = null;

	//==update==
	private String				mCurVersion;
	/**
	 * Created in onCreate on the UI thread just before checkUpdate starts, and checkUpdate posts
	 * showUpdate through it. It stays null on the auto-start-up and invoked paths.
	 */
	private Handler 			mHandler;
	private UpdatePackage       mUPkg;
	private final static String PKG_NAME = "Melmeren";

	/**
	 * Hides the splash image and leaves full-screen mode once STOPSPLASH arrives.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case STOPSPLASH:
					mSplashView.setVisibility(View.GONE);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					break;
			}
			super.handleMessage(msg);
		}
	};

	// Checks for a newer package and posts the update dialog if one exists
	private Thread checkUpdate = new Thread() {
		public void run() {
			try {
				mCurVersion  = (String)getText(R.string.version);
				Log.v(TAG, "mCurVersion"+mCurVersion);

				mUPkg = new UpdatePackage();

				mUPkg.updateLog(PKG_NAME);

				// Only a false result posts the dialog; the post moves showUpdate from
				// checkUpdate's own thread onto the UI thread.
				if( !(mUPkg.isLastedVersion(PKG_NAME, mCurVersion)) )
					mHandler.post(showUpdate);

				else
				{
					Log.v(TAG, "This is the latest version, So you don't need to update");
				}



			}catch(Exception e){}
		}
	};

	//*****************UI Show update
	private Runnable showUpdate = new Runnable(){
		// Runs on the UI thread via mHandler. It cannot be dismissed by back, only by Yes or No.
		// Yes hands the intent from mUPkg to startActivity; a failed download gives none.
		public void run() {
			Log.v(TAG, "isnt the latest version");

			AlertDialog.Builder builder = new AlertDialog.Builder(MainTabActivity.this);
			builder.setMessage(getText(R.string.pkgupdate))
					.setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();

							Log.v(TAG, "This version needs to update("+mCurVersion+")");

							Intent intent = mUPkg.updatePackage(PKG_NAME);
							Log.v(TAG, "start Activity for updating PKG");
							if(intent != null)
								startActivity(intent);
						}
					})
					.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			Log.v(TAG, "isLastedVersion show");
			alert.show();
		}
	}; //Update

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");

		if (cdb == null) {
			cdb = new MelmerenDatabase(this);
		}

		if (cutil == null) {
			cutil = new MelmerenUtil(this);
		}

		// The auto-start-up path never calls setContentView, so the splash, the tabs and the
		// update check are all skipped.
		if ( getIntent().hasExtra("auto-start-up") ) {
			UserContext.loadContext(this, getBaseContext());
			Log.v(TAG, "auto-start-up first booting");

			// sUseAlarmFlag has its stored value only after loadContext above has filled
			// UserContext.
			if ( UserContext.sUseAlarmFlag )
				startService(new Intent(this, NotiService.class));
			// Calling finish inside onCreate makes Android go straight to onDestroy, so onPause
			// and its saveContext do not run on this path.
			this.finish();
		}
		else {
			// Full screen is set before the layout is inflated, and splashHandler clears it when
			// it hides the splash.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.main);

			// Loading must come before the sIsFirstBooting test below, because that test picks the
			// splash delay.
			UserContext.loadContext(this, getBaseContext());
			TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			// getLine1Number can return null or an empty string when no number is available, and
			// the result is stored unchanged.
			UserContext.sUserPhoneNumber = tMgr.getLine1Number();

			if ( !getIntent().hasExtra("invoked") )  {
				Log.v(TAG, "normal start up");
				mSplashView = (ImageView) findViewById(R.id.splashscreen);
				Message msg = new Message();
				msg.what = STOPSPLASH;

				if(UserContext.sIsFirstBooting)  //Only first
				{
					Log.v(TAG, "first booting");
					splashHandler.sendMessageDelayed(msg, SPLASHTIME_INIT);
				}

				else
				{
					splashHandler.sendMessageDelayed(msg, SPLASHTIME);
				}
				// mHandler must exist before checkUpdate starts, because the thread posts through
				// it. A Thread can be started only once, and this line runs once per activity
				// instance.
				mHandler = new Handler();
				checkUpdate.start();
			}
			else {
				Log.v(TAG, "Invoke start up");
				mSplashView = (ImageView) findViewById(R.id.splashscreen);
				Message msg = new Message();
				msg.what = STOPSPLASH;
				// A delay of 0 queues the hide at once. A launch from NotiService's notification
				// sets "invoked", so it shows the tabs with no splash and no update check.
				splashHandler.sendMessageDelayed(msg, 0);
			}

			mTabHost = getTabHost();

			Resources res = getResources();
			// Tab for the camping site list
			Intent intent = new Intent().setClass(this, MelmerenActivityList.class);
			// The "invoked" extra is passed on only to the first tab's activity.
			if ( getIntent().hasExtra("invoked") )
				intent.putExtra("invoked", "invoked");
			CharSequence title = getText(R.string.main_tab1);
			TabSpec spec = mTabHost.newTabSpec("tab1")
					.setIndicator(title, res.getDrawable(R.drawable.tab1_icon))
					.setContent(intent);
			mTabHost.addTab(spec);

			// Tab for the map view
			intent = new Intent().setClass(this,MelmerenActivityMapView.class);
			title = getText(R.string.main_tab2);
			spec = mTabHost.newTabSpec("tab2")
					.setIndicator(title, res.getDrawable(R.drawable.tab2_icon))
					.setContent(intent);
			mTabHost.addTab(spec);

			// Tab for search
			intent = new Intent().setClass(this,MelmerenActivitySearch.class);
			title = getText(R.string.main_tab3);
			spec = mTabHost.newTabSpec("tab3")
					.setIndicator(title, res.getDrawable(R.drawable.tab3_icon))
					.setContent(intent);
			mTabHost.addTab(spec);

			// Tab for the alert settings
			intent = new Intent().setClass(this,SettingActivity.class);
			title = getText(R.string.main_tab4);
			spec = mTabHost.newTabSpec("tab4")
					.setIndicator(title, res.getDrawable(R.drawable.tab4_icon))
					.setContent(intent);
			mTabHost.addTab(spec);

			intent = new Intent().setClass(this,MelmerenActivityJoonggo.class);
			title = getText(R.string.main_tab5);
			spec = mTabHost.newTabSpec("tab5")
					.setIndicator(title, res.getDrawable(R.drawable.tab5_icon))
					.setContent(intent);
			mTabHost.addTab(spec);

			// Indices 0 to 4 match the five tabs added above. Adding or removing a tab requires
			// updating these lines.
			mTabHost.getTabWidget().getChildAt(0).setBackgroundDrawable(res.getDrawable(R.drawable.tabbg));
			mTabHost.getTabWidget().getChildAt(1).setBackgroundDrawable(res.getDrawable(R.drawable.tabbg));
			mTabHost.getTabWidget().getChildAt(2).setBackgroundDrawable(res.getDrawable(R.drawable.tabbg));
			mTabHost.getTabWidget().getChildAt(3).setBackgroundDrawable(res.getDrawable(R.drawable.tabbg));
			mTabHost.getTabWidget().getChildAt(4).setBackgroundDrawable(res.getDrawable(R.drawable.tabbg));

			mTabHost.setCurrentTab(0);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "maintabactivity:start");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.v(TAG, "maintabactivity:stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "maintabactivity:destroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "maintabactivity:resume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "maintabactivity:pause");
		// Saves the shared UserContext fields every time this activity leaves the foreground,
		// including values that other screens wrote there.
		UserContext.saveContext(this);
	}
}
