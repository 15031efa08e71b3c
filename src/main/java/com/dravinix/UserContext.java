/*
 * Holds the app's shared settings and search state in static fields any class can read or write.
 * saveContext and loadContext copy a fixed set of them to and from an activity's private
 * preferences, so load has to run before the fields are read. It also keeps one lazily created
 * WebSearch shared by all callers.
 */
package com.dravinix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.melmeren.R;
import com.dravinix.lib.NaverCafeSearch;
import com.dravinix.lib.WebSearch;

public class UserContext {
	public static int sIntervalPos = 0;
	public static int sSearchLastUid = 0;
	public static String sSearchKeyword = "";
	public static String sLastSearchKeyword = "";
	public static boolean sUseAlarmFlag = false;
	/**
	 * sIntervalPos indexes this array, so it must stay between 0 and 4; the load default of 2
	 * picks 10*60.
	 */
	static final public int[] sIntervalArray = {90, 5*60, 10*60, 30*60, 60*60 };
	private static WebSearch sWebSearch = null;
	
	public static String sUserPhoneNumber = "01000000000";
	public static String sWebViewUrl = "";
	public static boolean sIsFirstBooting = false;
	public static int sUseCount = 0;

	public static String sid = "";
	public static String spd = ""; 
	final static public int OPEN_WITH_BROWSER = 0;
	final static public int OPEN_WITH_WEBVIEW = 1;
	/**
	 * sUseCount is bumped before it is stored, so each save counts one use. is_first_booting is
	 * always written as false, so loads after the first save report not first boot.
	 */
	static public void saveContext(Activity act) {
		SharedPreferences pref = act.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString("search_keyword", sSearchKeyword);
		editor.putInt("search_interval", sIntervalPos);
		editor.putBoolean("use_alarm", sUseAlarmFlag);
		editor.putBoolean("is_first_booting", false);
		editor.putInt("count", ++sUseCount);
		editor.putString("sid", sid);
		editor.putString("spd", spd);
		editor.commit();
	}
	
	/**
	 * On a fresh install every key takes its default. getPreferences is keyed by the activity
	 * class, so pass the same class that saved.
	 */
	static public void loadContext(Activity act, Context context) {
		SharedPreferences pref = act.getPreferences(Activity.MODE_PRIVATE);
		sSearchKeyword = pref.getString("search_keyword", context.getText(R.string.default_keyword).toString());
		sIntervalPos = pref.getInt("search_interval", 2);
		sUseAlarmFlag = pref.getBoolean("use_alarm", true);
		sIsFirstBooting = pref.getBoolean("is_first_booting", true);
		sUseCount = pref.getInt("count", 0);
		sid = pref.getString("sid", "");
		spd = pref.getString("spd", "");
		return;
	}
	
	/**
	 * Returns sid when flag is true and spd otherwise; both stay empty until loaded or set.
	 */
	public static String get_vip(boolean flag) {
		String vip = "";
		if(flag) {
			vip = sid;
		} else {
			vip = spd;
		}
		return vip;
	}
	
	public static void setWebSearchInstance(WebSearch webSearch) {
		sWebSearch = webSearch;
	}
	
	/**
	 * Builds a default NaverCafeSearch on the first call unless setWebSearchInstance already
	 * supplied one, then keeps returning that object.
	 */
	public static WebSearch getWebSearchInstance() {
		if( sWebSearch == null) {
			sWebSearch = new NaverCafeSearch("10050146");
		}
		return sWebSearch;
	}
}
