/*
 * Lets the user search a cached, three-level JSON list of camping sites by keyword, and shows each
 * matching camp with its distance, description, details and thumbnail. Tapping a row opens a web
 * view for that camp's uid. onCreate loads the static cache, settles the location and wires up the
 * search field and button. Each search runs getItemList, which filters the cache into
 * WebSearchResult rows and hands them to MyCustomAdapter.setItemList. That method copies the rows
 * and starts a background thread that fetches thumbnails and posts them back through mHandler.
 * mMyLocation must be set before getItemList runs, mHandler must exist before setItemList runs,
 * and getView stores each row's result in ViewHolder.wsr for the click listeners to read.
 */
package com.dravinix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melmeren.R;
import com.dravinix.lib.MelmerenData;
import com.dravinix.lib.MelmerenUtil;
import com.dravinix.lib.WebSearchResult;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MelmerenActivitySearch extends Activity {

		private static final String TAG = "MelmerenActivitySearch";

		/**
		 * Static, so every instance of this activity shares the same data. onCreate loads it from
		 * MelmerenData's cache, and showUpdateListItem and getItemList both treat null as meaning
		 * no data.
		 */
		private static JSONArray mJSonArray = null;

		private EditText mEntrySearchField;
		private ImageButton mOrderSearchBtn;
		/**
		 * Id that onCreateDialog turns into the spinner dialog.
		 */
		private final int PROGRESS_DIALOG = 0;
		/**
		 * The LIST_ constants are the row kinds that getView derives from each result's m_type to
		 * pick a layout; onKeyUp also compares mPrevDepth against them.
		 */
		private final int LIST_PARENT = 0;
		private final int LIST_CHILD = 1;
		private final int LIST_LEAF = 2;
		private final int LIST_SEPARATOR = 3;

		public static final String PREFS_NAME = "MyPrefsFile"; 
		
		private ProgressDialog mProgressDialog;
		private Handler  handler = new Handler();
		private ArrayList<WebSearchResult> mLastResultArray;
		private String mLastUidStr = "";
		
		/**
		 * Created once and reused: each search replaces its rows through setItemList rather than
		 * building a new adapter, and the back key reattaches it.
		 */
		private MyCustomAdapter mAdapter = null;
		/**
		 * Main-thread handler created in onCreate; the adapter's thumbnail thread posts its
		 * results through it, so it must exist before the first setItemList.
		 */
		private Handler mHandler = null;
		
	    /**
	     * Starts at -1 and no method of this class assigns it, so onKeyUp takes its -1 branch;
	     * mPrevPos is only logged.
	     */
	    private int mPrevDepth = -1;
	    private int mPrevPos = 0;
	    private int mPrevSubPos = 0;
	    
	    private String mDayStr = "";
		/**
		 * Latitude and longitude passed to MelmerenUtil.getKm for every result; onCreate replaces
		 * this with the value from getGPS.
		 */
		private double [] mMyLocation = {0.0 ,0.0};

		// Refreshes the list from the cached JSON data, or warns when no data is available
		private Runnable showUpdateListItem = new Runnable() {
			@Override
			public void run() {
				if(mJSonArray == null)
				{
					Toast.makeText(MelmerenActivitySearch.this, "서버연결이 안되고 있습니다. 먼저 네트웍 상태를 확인해 주세요", Toast.LENGTH_SHORT).show();
				}
				else
				{
					ListView lv = (ListView)findViewById(R.id.listView1);
					// The click listener is installed only when this runnable creates the adapter
					// itself. When the runnable is posted from onCreate, the adapter already
					// exists by the time it runs, so the listener set in onCreate stays in place.
					if(mAdapter == null)
					{
						mAdapter = new MyCustomAdapter();
						lv.setTextFilterEnabled(true);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The tag is the ViewHolder set by getView, and its wsr is the
								// tapped row's result; wsr.m_id becomes the uid query value.
								ViewHolder holder = (ViewHolder)view.getTag();
								Intent i = new Intent(parent.getContext(), WebViewActivity.class);
								i.putExtra("url","http://outdoor-site.example/api/webview/?uid="+holder.wsr.m_id);
								startActivity(i);
								Log.v(TAG, "type:"+holder.wsr.m_type+" name:"+holder.wsr.m_title);
							}
						});
					}
					// An empty keyword matches every camp, because every string contains the empty
					// string, so this shows the full list.
					mAdapter.setItemList(getItemList(""));
					lv.setAdapter(mAdapter);
				}
			}
		};


	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Log.v(TAG, "order:create");
	        setContentView(R.layout.melmeren_search);
    		
            mEntrySearchField = (EditText) findViewById(R.id.order_search_field);
            mOrderSearchBtn = (ImageButton) findViewById(R.id.order_search_btn);

            mHandler = new Handler();
            
    		// Must come before the post below and before the getItemList call at the end of
    		// onCreate, since both read the static array.
    		mJSonArray = MelmerenData.getInstance().getJsonCache(); 
    		// Posted to the main thread, so it runs only after onCreate returns; it lists all
    		// camps a second time and so starts a second thumbnail fetch.
    		mHandler.post(showUpdateListItem);
    		// Fall back to a default location when GPS gives no position
            mMyLocation = MelmerenUtil.getInstance().getGPS();
    		// Only the first entry is tested. A zero there overwrites both entries of the array
    		// that getGPS returned.
    		if(mMyLocation[0] == 0.0)
    		{
    			Log.v(TAG, "####Default value will be set if GPS doesn't work normally");
    			mMyLocation[0] = 37.4879;
        		mMyLocation[1] = 126.9188;
    		}
            
            mEntrySearchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				              // The search key hides the keyboard and then runs the button's
				              // listener, so both paths search the same way; true is returned for
				              // every action, so other actions are consumed as well.
				              if(actionId == EditorInfo.IME_ACTION_SEARCH ) 
				              {
				                  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				                  imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				                  mOrderSearchBtn.performClick();
				              }
                	return true;
                }
            });

            // A single hint row shown through a plain ArrayAdapter; the custom adapter replaces it
            // at the end of this method.
            ArrayList<String> mStrings = new ArrayList<String>();
            mStrings.add("검색하고자 하는 캠핑장 또는 지역명을 입력하시면 관련된 캠핑장을 조회할 수 있습니다.");
            ListView lv = (ListView)findViewById(R.id.listView1);
            lv.setAdapter(new ArrayAdapter<String>(this, R.layout.order_list_item, mStrings));
           	lv.setTextFilterEnabled(true);
           	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
           		@Override
           		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           			// The tag is a ViewHolder only on rows built by MyCustomAdapter, and its wsr
           			// supplies the uid sent to the web view.
           			ViewHolder holder = (ViewHolder)view.getTag();

           			Intent i = new Intent(parent.getContext(), WebViewActivity.class);
           			// Stays empty when there is no telephony service; otherwise the device's line
           			// number is appended as the phone parameter.
           			String phone = "";
           			
           			//Getting Phone Number to Link with UID
           			TelephonyManager telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
           			if(telephony != null){
	           			phone = telephony.getLine1Number();
           			}
           			i.putExtra("url","http://outdoor-site.example/api/webview/?uid="+holder.wsr.m_id+"&phone="+phone);
           			startActivity(i);
           			Log.v(TAG, "type:"+holder.wsr.m_type+" name:"+holder.wsr.m_title);
           		}
           	});
        	
            mOrderSearchBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) 
                {
                	// Searches the cache with the field's current text and puts the matches into
                	// the shared adapter, which is then reattached to the list.
                	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                	imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                	
                	EditText keyword = (EditText)findViewById(R.id.order_search_field);
                	ListView lv = (ListView)findViewById(R.id.listView1);
                	if(mAdapter ==  null) mAdapter = new MyCustomAdapter();
                	mAdapter.setItemList(getItemList(keyword.getText().toString()));
	           		lv.setAdapter(mAdapter);
               }
            });        
            // Must run after mMyLocation is settled, because getItemList computes every distance
            // from it.
            if(mAdapter ==  null) mAdapter = new MyCustomAdapter();
     		mAdapter.setItemList(getItemList(""));
     		lv.setAdapter(mAdapter);
	    }
	    
	    /**
	     * Walks three levels: each top object's "child" array, then each child's own "child" array
	     * of leaves, and only leaves become results. A leaf matches when its name or its
	     * "top/child" location contains the keyword; for example, top "A" and child "B" give the
	     * location "A/B", so the keyword "A/B" matches every leaf under that child. Returns an
	     * empty list when the cache is null.
	     */
	    private ArrayList<WebSearchResult> getItemList(String keyword)
	    {
            ArrayList<WebSearchResult> searchResult = new ArrayList<WebSearchResult>();
            
       		/* Go through the local cached JSon array - START */
		    if(mJSonArray != null)
		    {
			    try {
			    	for(int position=0;position<mJSonArray.length(); position++)
			    	{
			          JSONObject jsonObj = (JSONObject) mJSonArray.get(position);	
			          // Top objects without "child" are skipped, but a child lacking its own
			          // "child" array throws JSONException. That ends the whole walk, and the
			          // results already added are still returned.
			          if(jsonObj.has("child"))
			          {
			        	  JSONArray childArray = jsonObj.getJSONArray("child");
			        	  for(int subposition=0;subposition<childArray.length(); subposition++)
			        	  {
			        		  JSONObject jsonLeafObj = childArray.getJSONObject(subposition);
				        	  JSONArray leafArray = jsonLeafObj.getJSONArray("child");
			        		  for(int i=0; i<leafArray.length();i++)
			        		  {
			        			   	String campingjangName =  leafArray.getJSONObject(i).getString("name");
			        			   	String campingjangLocation =  jsonObj.getString("name") + "/" + childArray.getJSONObject(subposition).getString("name");
			        			   	
			        			   	// contains is case-sensitive, and an empty keyword matches
			        			   	// every leaf.
			        			   	if(campingjangName.contains(keyword) ||  campingjangLocation.contains(keyword))
			        			   	{
				        		  		WebSearchResult rowData = new WebSearchResult();
			        		   	      	int km = 0;
			        		   	      	rowData.m_id = leafArray.getJSONObject(i).getString("uid"); 
			        				    String longitude = leafArray.getJSONObject(i).getString("longitude");
			        				    String latitude = leafArray.getJSONObject(i).getString("latitude");

			        		   	      	// getKm returns whole kilometres, so with km 12 the title
			        		   	      	// becomes the name followed by " (12km)".
			        		   	      	km = MelmerenUtil.getKm(longitude, latitude, mMyLocation);
			        		   	      	rowData.m_title = leafArray.getJSONObject(i).getString("name")+" ("+km+"km)";
		   	    	        		   	rowData.m_oneline_comment = leafArray.getJSONObject(i).getString("comment");
		   	    	        		   	// replaceAll takes regular expressions, but neither tag
		   	    	        		   	// contains special characters, so both are removed
		   	    	        		   	// literally wherever they appear.
		   	    	        		   	rowData.m_oneline_comment = rowData.m_oneline_comment.replaceAll("<p class=home>", "");
		   	    	        		    rowData.m_oneline_comment = rowData.m_oneline_comment.replaceAll("</p>", "");
		   	    	        		    // Location first, then the power value and the conqueror
		   	    	        		    // count in fixed wording, e.g. "A/B, 전기(x), 정복자(3명)".
		   	    	        		    rowData.m_camping_info = 
		   	    	        		    		campingjangLocation+", 전기("+leafArray.getJSONObject(i).getString("power")+")"+", 정복자("+leafArray.getJSONObject(i).getString("conquerorcount")+"명)"; 
			        		   	      	rowData.m_thumbnail = leafArray.getJSONObject(i).getString("image"); 
			        		   	      	rowData.m_type = "leaf";
			        		   	      	
				        		  		// Records the index of the top-level object this leaf came
				        		  		// from.
				        		  		rowData.m_type_id = position;
				        		  		searchResult.add(rowData);
			        			   	}
			        		  }
			        	  }
			          }
			        }
			    } catch (JSONException e) {
			      Log.e("JSON", "There was an error parsing the JSON", e);
			    }	  
    	     }

       		/* Go through the local cached JSon array - END */

       		return searchResult;
	    }
	    
	    
	    @Override
	    protected Dialog onCreateDialog(int id) {
	        switch(id) {
	        // Only PROGRESS_DIALOG builds a dialog, a spinner showing the loading_list text and
	        // kept in mProgressDialog; any other id returns null.
	        case PROGRESS_DIALOG:
	            mProgressDialog = new ProgressDialog(MelmerenActivitySearch.this);
	            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            mProgressDialog.setMessage(getText(R.string.loading_list));
	            return mProgressDialog;
	        default:
	            return null;
	        }
	    }

	    @Override
	    protected void onStart() {
	    	super.onStart();
	        Log.v(TAG, "order:start");
	    }

	    @Override
	    protected void onStop() {
	    	super.onStop();
	    	// Requests a garbage collection each time the activity stops; the runtime may ignore
	    	// the request.
	    	System.gc();
	        Log.v(TAG, "order:stop");
	    }

	    @Override
	    protected void onDestroy() {
	       	super.onDestroy();
	        Log.v(TAG, "order:destroy");
	    }

	    @Override
	    protected void onResume() {
	     	super.onResume();
	        Log.v(TAG, "order:resume");
	    }
	    
	    @Override
	    protected void onPause() {
	      	super.onPause();
	        Log.v(TAG, "order:pause");
	        // Hides the search field's keyboard whenever the activity leaves the foreground.
	        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(mEntrySearchField.getWindowToken(), 0);
	    }
	    
	  
	    // Back Key 
	    
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event)
	    {
	        // Only the first back press is tracked and consumed, so holding the key does not
	        // repeat the action; onKeyUp acts on the release.
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
	        {
	               event.startTracking();
	               return true;
	        }
	        
	        return super.onKeyDown(keyCode, event);
	    }

	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event)
	    {
	        // Acts only on a back press that onKeyDown started tracking and that was not
	        // cancelled.
	        if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled())
	        {
	               Log.v(TAG, "BACK KEY:"+mPrevDepth);
	               ListView lv = (ListView)findViewById(R.id.listView1);

	               switch(mPrevDepth) {
		               case -1:
		               {
		          			// With depth -1, super.onKeyUp handles the tracked back release, and
		          			// Activity responds by calling onBackPressed, which by default
		          			// finishes the activity.
		          			super.onKeyUp(keyCode, event);
		            	   break;
		               }
		               case LIST_CHILD:
		               {
		            	   Log.v(TAG, "BACK KEY:mPrevPos:"+mPrevPos);
		            	   
		            	   break;
		               }
	           		}
	        	// Runs after the switch whatever the depth, reattaching the shared adapter;
	        	// returning true marks the key as handled.
	        	lv.setAdapter(mAdapter);
	               
	               return true;
	        }
	        return super.onKeyUp(keyCode, event);
	    }
	    
	    /**
	     * Caches a row's child views so getView can skip repeated findViewById calls. Which fields
	     * are filled depends on the row kind: parent and child rows get two texts and five weather
	     * views, leaf rows get three texts and the icon, and separators get none. wsr is the
	     * result last bound to the row, read by the click listeners and by the recycle check.
	     */
	    public static class ViewHolder {
	        public ImageView icon;
	        public TextView textViewContent;
	        public TextView textViewInfo;
	        public TextView textView2ndInfo;
	        public ImageView imageWeather1;
	        public ImageView imageWeather2;
	        public ImageView imageWeather3;
	        public ImageView imageWeather4;
	        public ImageView imageWeather5;
	        public WebSearchResult wsr;
	    }

	    private class MyCustomAdapter extends BaseAdapter {
	        /**
	         * Null until setItemList runs, so getCount, getItem, getView and addItem all depend on
	         * that call having happened first.
	         */
	        private ArrayList<WebSearchResult> mResultArray = null;
	        
	        /**
	         * getItemViewType reports TYPE_SEPARATOR only for positions held in this set.
	         */
	        private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();
	        private static final int TYPE_ITEM = 0;
	        private static final int TYPE_SEPARATOR = 1;
	        private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

	        private LayoutInflater mInflater = null;
	        /** Fetched camp images by address; a row without one keeps its placeholder. */
	        private HashMap<String, Bitmap> mThumbnails = new HashMap<String, Bitmap>();
	        // Fetches the listed camps' images off the UI thread and shows each in its row on the UI
	        // thread. It walks the list it was started for, since setItemList replaces it.
	        private Thread getCampingThumbnailImageFromServer = new Thread() {
		      	 @Override
		      	 public void run() {
		      		 // Rows are fetched one after another in list order, each over its own network
		      		 // connection.
		      		 ArrayList<WebSearchResult> resultArray = mResultArray;
		      		 for (final WebSearchResult row : resultArray) {
		      			 try {
		      				 // Rows with an empty address are skipped, and a null from
		      				 // getRemoteImage (I/O failure or undecodable data) leaves that row on
		      				 // its placeholder.
		      				 final Bitmap bm = row.m_thumbnail.length() > 0 ? getRemoteImage(new URL(row.m_thumbnail)) : null;
		      				 if (bm != null) {
		      					 // The map write and the redraw both happen on the main thread
		      					 // through the activity's handler, so getView never reads the map
		      					 // while this thread is writing it.
		      					 mHandler.post(new Runnable() {
		      						 public void run() {
		      							 // Keyed by address, so rows that share an image address
		      							 // share one bitmap, and entries carry over into later
		      							 // searches.
		      							 mThumbnails.put(row.m_thumbnail, bm);
		      							 notifyDataSetChanged();
		      						 }
		      					 });
		      				 }
		      			 } catch (MalformedURLException e) {
		      				 // A malformed address skips only this row; the loop moves on to the
		      				 // next one.
		      				 Log.d(TAG, "bad image address: " + row.m_thumbnail);
		      			 }
		      		 }
		      	 }
		    };

	        public MyCustomAdapter() {
	        	// The activity's inflater, which getView uses for all three row layouts.
	        	mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        }
	        
	        public void setItemList(ArrayList<WebSearchResult> itemlist)
	        {
	        	// A shallow copy: the adapter owns its list, so later changes to the caller's list
	        	// do not alter the rows, but the result objects themselves are shared.
	        	mResultArray = (ArrayList<WebSearchResult>)itemlist.clone();
	        	notifyDataSetChanged();
	        	// A Thread starts only once, so each list runs the fetch on a new one.
	        	new Thread(getCampingThumbnailImageFromServer).start();
	        }
	        /**
	         * Appends to the adapter's copy, so setItemList must already have run; no thumbnail
	         * fetch starts for the added item.
	         */
	        public void addItem(final WebSearchResult item) {
	        	mResultArray.add(item);
	            notifyDataSetChanged();
	        }
	        
	        @Override
	        public int getItemViewType(int position) {
	        	return mSeparatorsSet.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
	        }
	 
	        @Override
	        public int getViewTypeCount() {
	        	return TYPE_MAX_COUNT;
	        }
	        
	        @Override
	        public int getCount() {
	            return mResultArray.size();
	        }
	 
	        
	        @Override
	        public WebSearchResult getItem(int position) {
	            return mResultArray.get(position);
	        }
	 
	        @Override
	        public long getItemId(int position) {
	            // The position doubles as the id, so ids change whenever a search reorders or
	            // replaces the rows.
	            return position;
	        }
	 
	        /**
	         * Sets img_view to the icon for weather_str when the string exactly equals one of four
	         * labels, pairing the two arrays by index; for example, the third label gives nb02. A
	         * null or unmatched string leaves the image as it was.
	         */
	        private void setWeatherIcomMapping(ImageView img_view, String weather_str, int position)
	        {
	    	    String [] weather_str_list = 
	    	    	{
	    	    		"구름많음", "구름조금", "구름많고 비", "흐리고 비"
	    	    	};
	    	    
	    	    int  [] weather_icon_list = 
	    	    	{
	    	    		R.drawable.nb01, 
	    	    		R.drawable.nb04, 
	    	    		R.drawable.nb02, 
	    	    		R.drawable.nb03
	    	    	};
	    	    
	    	    if(weather_str != null)
	    	    {
	    	      	for(int i=0; i < weather_str_list.length; i++)
	    	      	{
	    	  	   		if(weather_str.equals(weather_str_list[i]))
	    	  	   			img_view.setImageResource(weather_icon_list[i]);
	    	      	}
	    	    }
	        }
	        
	        //  ********************************
	    	// Open a connection to the URL and get the image
	    	// ********************************
	    	public Bitmap getRemoteImage(final URL aURL) {
	    	    // Blocks on network I/O, so only the background thread calls it. It returns null
	    	    // on IOException, otherwise whatever BitmapFactory.decodeStream yields, which is
	    	    // null for data it cannot decode.
	    	    Bitmap bm;
	    	    try {
	    	        final URLConnection conn = aURL.openConnection();
	    	        conn.connect();
	    	        final BufferedInputStream bis = new BufferedInputStream(conn.getInputStream());
	    	        bm = BitmapFactory.decodeStream(bis);
	    	        bis.close();
	    	    } catch (IOException e) {
	    	        Log.d("DEBUGTAG", "Oh noooz an error...");
	    	        bm = null;
	    	    }
	    	    return bm;
	    	}
	    	


	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	        	ViewHolder holder;
	            final int type;
	        	// Row kind comes from m_type: "category" is a parent, "subcategory" a child,
	        	// "separator" a separator, and anything else a leaf; getItemList always sets
	        	// "leaf".
	        	if(mResultArray.get(position).m_type.equals("category")) {
	        		type = LIST_PARENT;
	        	} else  if(mResultArray.get(position).m_type.equals("subcategory")) {
	        		type = LIST_CHILD;
	        	} else  if(mResultArray.get(position).m_type.equals("separator")) {
	        		type = LIST_SEPARATOR;
	        	} else
	        	{
	        		type = LIST_LEAF;
	        	}
	                                
	                boolean fRecreate = false;
	                
	                // A recycled view's holder.wsr is the item it last showed. If that item's
	                // m_type differs, the layout may not fit; a leaf view reused for a "category"
	                // item, for example, has no weather views, so a new view is inflated instead.
	                if (convertView != null) {
	                        holder = (ViewHolder) convertView.getTag();
	                        // Recreate the view when the recycled row holds a different item type
	                        if (!holder.wsr.m_type.equals(mResultArray.get(position).m_type)) {
	                                fRecreate = true;
	                        }
	                }
	                
	                if (convertView == null || fRecreate) {
	                        holder = new ViewHolder();
	                        switch (type) {
	                        case LIST_PARENT:
	                        // Parent and child rows share one layout: a title, a count and five
	                        // weather icons.
	                        case LIST_CHILD: {
	                                convertView = mInflater.inflate(R.layout.melmeren_list_item_a_parent, null);
	                                holder.textViewContent = (TextView) convertView.findViewById(R.id.text_content);
	                                holder.textViewInfo = (TextView) convertView.findViewById(R.id.text_info);
	                                holder.imageWeather1 = (ImageView)convertView.findViewById(R.id.imageWeather1);
	                                holder.imageWeather2 = (ImageView)convertView.findViewById(R.id.imageWeather2);
	                                holder.imageWeather3 = (ImageView)convertView.findViewById(R.id.imageWeather3);
	                                holder.imageWeather4 = (ImageView)convertView.findViewById(R.id.imageWeather4);
	                                holder.imageWeather5 = (ImageView)convertView.findViewById(R.id.imageWeather5);
	                        	} break;
	                        case LIST_LEAF: {
	                                convertView = mInflater.inflate(R.layout.melmeren_list_item_a_leaf, null);
	                                holder.textViewContent = (TextView) convertView.findViewById(R.id.text_content);
	                                holder.textViewInfo = (TextView) convertView.findViewById(R.id.text_info);
	                                holder.textView2ndInfo = (TextView) convertView.findViewById(R.id.text_info2);
	                                holder.icon = (ImageView) convertView.findViewById(R.id.imageThumbnail);
	                            } break;
	                        case LIST_SEPARATOR: {
	                                convertView = mInflater.inflate(R.layout.melmeren_list_item_separator, null);
	                        	} break;
	                        }
	                        // The tag is set on every new view so that recycling and the click
	                        // listeners can find the holder.
	                        convertView.setTag(holder);
	                } 
	                else {
	                        holder = (ViewHolder) convertView.getTag();
	                }
	                
	    			if(mResultArray !=null)
	    			{
	    				switch (type) {
	    				case LIST_PARENT:
	    				// These rows require m_weather_str_array to hold at least five entries.
	    				case LIST_CHILD: {
	    					holder.textViewContent.setText(mResultArray.get(position).m_title);
	    					holder.textViewInfo.setText(mResultArray.get(position).m_count);
	    					setWeatherIcomMapping(holder.imageWeather1, mResultArray.get(position).m_weather_str_array[0],position);
	    					setWeatherIcomMapping(holder.imageWeather2, mResultArray.get(position).m_weather_str_array[1],position);
	    					setWeatherIcomMapping(holder.imageWeather3, mResultArray.get(position).m_weather_str_array[2],position);
	    					setWeatherIcomMapping(holder.imageWeather4, mResultArray.get(position).m_weather_str_array[3],position);
	    					setWeatherIcomMapping(holder.imageWeather5, mResultArray.get(position).m_weather_str_array[4],position);
	    				} break;
	    				case LIST_LEAF: {
	    					holder.textViewContent.setText(mResultArray.get(position).m_title);
	    					holder.textViewInfo.setText(mResultArray.get(position).m_oneline_comment);
	    					holder.textView2ndInfo.setText(mResultArray.get(position).m_camping_info);
	    					// Shows the tent icon until the thread has cached the bitmap. The
	    					// reset is needed because a recycled row may still show another camp's
	    					// image.
	    					Bitmap thumbnail = mThumbnails.get(mResultArray.get(position).m_thumbnail);
	    					if(thumbnail != null) holder.icon.setImageBitmap(thumbnail);
	    					else holder.icon.setImageResource(R.drawable.tent_icon);
	    				} break;
	    				default:
	    					break;
	    				}
	    			}
	 
	                // Set for every row kind, separators included, so the next recycle check
	                // compares against this item.
	                holder.wsr = mResultArray.get(position);
	                return convertView;
	        }
	        

	    }
}
