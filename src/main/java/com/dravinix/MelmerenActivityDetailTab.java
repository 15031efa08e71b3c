/*
 * Builds a three-tab screen whose tabs each host a separate activity: a list view, a map and a
 * blog. Each tab's content is given as an intent, so TabHost launches and embeds those activities
 * itself. An incoming "invoked" extra is passed on only to the list tab. After the tabs are built,
 * every indicator gets the same background and the first tab is selected. The lifecycle overrides
 * only log each transition.
 */
package com.dravinix;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TabHost;

import com.melmeren.R;
import com.dravinix.db.MelmerenDatabase;
import com.dravinix.lib.MelmerenUtil;

public class MelmerenActivityDetailTab extends TabActivity {
	private MelmerenDatabase cdb = null;//가변에 캠핑지도 데이터베이스 객체 초기화
	private MelmerenUtil cutil = null;//가변에 캠핑지도 유틸 객체 초기화

	private Handler mHandler;
	private TabHost mTabHost;
	/**
	 * Log tag shared by the verbose log calls in onCreate and in every lifecycle override below.
	 */
	private static final String TAG = "MelmerenActivityDetailTab";

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
        // TabActivity expects this layout to contain a TabHost with the android tabhost id,
        // otherwise getTabHost below fails.
        setContentView(R.layout.main);
        
		mTabHost = getTabHost();

	    // Resources object, for loading drawables.
	    Resources res = getResources();

        //Tab 1-1 view list
        Intent viewlist = new Intent().setClass(this, MelmerenActivityDetailView.class);
	    //pass the invoked flag on to the list tab
	    if(getIntent().hasExtra("invoked")) {
	    	// Only the list tab receives this flag; the map and blog intents carry no extras.
	    	viewlist.putExtra("invoked","invoked");
	    }

        CharSequence name = getText(R.string.main_tab1);
        // The tag "tab1" identifies the tab inside TabHost, while the indicator pairs the string
        // resource with its icon.
        TabHost.TabSpec spec = mTabHost.newTabSpec("tab1")
                .setIndicator(name, res.getDrawable(R.drawable.tab1_icon))
                .setContent(viewlist);
        mTabHost.addTab(spec);
        
        
        //Tab 1-2 view map
        Intent viewmap = new Intent().setClass(this, MelmerenActivityDetailMap.class);
	    name = getText(R.string.main_tab2);
        spec = mTabHost.newTabSpec("tab2")
                .setIndicator(name, res.getDrawable(R.drawable.tab2_icon))
                .setContent(viewmap);
        mTabHost.addTab(spec);

	    
	    //Tab 1-3 view blog
        Intent viewblog = new Intent().setClass(this, MelmerenActivityDetailBlog.class);
	    name = getText(R.string.main_tab3);
        spec = mTabHost.newTabSpec("tab3")
                .setIndicator(name, res.getDrawable(R.drawable.tab3_icon))
                .setContent(viewblog);
        mTabHost.addTab(spec);

	    
        // Runs after all three addTab calls, so the child count here is 3 and every indicator is
        // covered.
        for(int i=0;i<mTabHost.getTabWidget().getChildCount();i++) {
		    mTabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(
		    		res.getDrawable(R.drawable.tabbg));//기본을 먼저 적용한다.
        }

        mTabHost.setCurrentTab(0);//select the first tab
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
    }

}
