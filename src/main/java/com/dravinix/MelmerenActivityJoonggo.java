/*
 * Runs keyword searches for listings and shows the results in a list. onCreate shows two fixed
 * hint lines and starts a search for the default keyword on a worker thread. The search button, or
 * the keyboard's search action, shows a progress dialog and runs the typed keyword on another
 * worker thread. doSearch gets results from the web or from the cache, copies them into
 * mLastResultArray, keeps the first id in mLastUidStr, and posts updateResults to the UI thread;
 * updateResults builds the adapter and dismisses the dialog. onResume reruns the search from the
 * cache only when the cached first id differs from mLastUidStr.
 */
package com.dravinix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.melmeren.R;
import com.dravinix.lib.WebSearchResult;

import java.util.ArrayList;
import java.util.TreeSet;

public class MelmerenActivityJoonggo extends Activity {

	/***********************************************************************
	 * variables
	 ***********************************************************************/
	private static final String TAG = "MelmerenActivityJoonggo";


	private ArrayList<String> mStrings = null;

	private EditText mEntrySearchField;
	private ImageButton mOrderSearchBtn;

	/**
	 * This is created while the activity is constructed on the main thread, so runnables that
	 * worker threads post here run on the UI thread.
	 */
	private Handler handler = new Handler();

	private ArrayAdapter<String> resultAdapter;
	/**
	 * Holds the value sSearchLastUid had before updateResults last overwrote it.
	 */
	private int mBaseID = 0;
	/**
	 * Recently search result's 1st article id
	 * using compare for smart update web data 
	 */
	private String mLastUidStr = "";

	/**
	 * Written by doSearch on whichever thread runs it, then read by updateResults and by the item
	 * click handler on the UI thread.
	 */
	private ArrayList<WebSearchResult> mLastResultArray;

	private MyCustomAdapter mAdapter;

	private final int PROGRESS_DIALOG = 0;
	/**
	 * Stays null until onCreateDialog first builds it; the dismiss steps check it before use.
	 */
	private ProgressDialog progressDialog;

	/***********************************************************************
	 * Initial activity of order
	 ***********************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "##order:create");

		setContentView(R.layout.melmeren_joonggo);

		mEntrySearchField = (EditText)findViewById(R.id.order_search_field);
		mOrderSearchBtn = (ImageButton)findViewById(R.id.order_search_btn);

		// Add action listener by keyboard's search button
		mEntrySearchField.setOnEditorActionListener(new OnEditorActionListener(){
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any action returns true, so the event is consumed, but only the search action
				// starts a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// hide keypad
					InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

					// Clicking the button reuses its path, so the dialog and the worker thread
					// start the same way.
					mOrderSearchBtn.performClick();
				}
				return true;
			}
		});


		// This local list holds the hint text shown until the first results replace the adapter.
		ArrayList<String> mStrings = new ArrayList<String>();
		mStrings.add("검색하고자 상품명을 입력하시면 실시간으로 등록 상품을 조회할 수 있습니다.");
		mStrings.add("알림설정에서 상품키워드를 등록해 놓으시면 가장 먼저 상품등록 정보를 받으실 수 있습니다.");

		ListView lv = (ListView)findViewById(R.id.listView1);
		lv.setAdapter(new ArrayAdapter<String>(this, R.layout.order_list_item, mStrings));
		lv.setTextFilterEnabled(true);

		mOrderSearchBtn.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				// hide keypad
				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

				// The dialog is shown before the search starts off the UI thread, so
				// updateResults or the failure branch in doSearch always finds it to remove.
				showDialog(PROGRESS_DIALOG);
				Thread thread = new Thread(null, searchKeyword);
				thread.start();
			}
		});

		// Do search with default keyword
		if (mEntrySearchField.getText().toString().equals("")) {
			// This default search runs without a progress dialog, and it runs only while the field
			// is empty.
			Thread thread = new Thread(null, showDeafultSearchKeyword);
			thread.start();
		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch(id) {
		case PROGRESS_DIALOG:
			// The managed-dialog calls build this once per id; removeDialog discards it so the
			// next showDialog builds a new one.
			progressDialog = new ProgressDialog(MelmerenActivityJoonggo.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getText(R.string.loading_list));
			return progressDialog;
		default:
			return null;
		}
	}

	/*
	 * search with the default keyword
	 */

	private Runnable showDeafultSearchKeyword = new Runnable(){
		public void run() {
			try {
				doSearch(getText(R.string.default_keyword).toString(),false);
			} catch (Exception e) {
				Log.v(TAG, "##ERROR:"+e.getMessage());
			}
		}
	};

	private Runnable searchKeyword = new Runnable(){
		public void run() {
			try {
				// The text is read on the worker thread at the moment the search starts.
				EditText keyword = (EditText)findViewById(R.id.order_search_field);
				doSearch(keyword.getText().toString(),false);
			} catch (Exception e) {
				Log.v(TAG, "##ERROR:"+e.getMessage());
			}
		}
	};

	/*
	 * Get web data and keep the first article id for later comparison
	 */

	private void doSearch(String keyword, boolean isCache) {
		ArrayList<WebSearchResult> resultArray;
		if(isCache) {
			resultArray = UserContext.getWebSearchInstance().getCacheSearchResult(keyword);
		} else {
			resultArray = UserContext.getWebSearchInstance().getSearchResult(keyword);
		}

		// A null result means the fetch failed; the list keeps what it already showed and only the
		// dialog is closed.
		if(resultArray == null) {//web error
			if(progressDialog!=null) {
				progressDialog.dismiss();
				removeDialog(PROGRESS_DIALOG);
			}
		} else {
			// Searches run on worker threads, so the result is copied before the UI thread reads
			// it; the first entry's id, or "" for an empty result, is kept so onResume can tell
			// whether cached data has changed.
			mLastResultArray = (ArrayList<WebSearchResult>)resultArray.clone();
			mLastUidStr = mLastResultArray.isEmpty() ? "" : mLastResultArray.get(0).getID();

			// keyword save
			if(UserContext.sIsFirstBooting && UserContext.sSearchKeyword.equals(getText(R.string.default_keyword).toString()))
				UserContext.sSearchKeyword = keyword;

			handler.post(updateResults);
		}
	}

	//
	// Update result
	//
	private Runnable updateResults = new Runnable(){
		public void run() {
			ListView lv = (ListView)findViewById(R.id.listView1);

			mAdapter = new MyCustomAdapter();
			mAdapter.setItemList(mLastResultArray);
			lv.setAdapter(mAdapter);

			// listview uid compare, application first search
			if(mLastResultArray != null && !mLastResultArray.isEmpty()) {
				if(UserContext.sLastSearchKeyword.equals(UserContext.sSearchKeyword)) {
					mBaseID = UserContext.sSearchLastUid;
					UserContext.sSearchLastUid = Integer.parseInt(mLastResultArray.get(0).getID());
					Log.v(TAG, "##sSearchLastUid is changed :"+UserContext.sSearchLastUid);
				}
			}


			lv.setTextFilterEnabled(true);
			// The click listener is attached again on each update, so it always reads the current
			// mLastResultArray.
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
				{

					if(mLastResultArray.size() != 0) {
						// The tapped result's id is appended to a fixed article URL, and the link
						// opens in a view intent.
						Uri url =  Uri.parse("http://m.cafe.naver.com/ArticleRead.nhn?clubid=10050146&page=1&menuid=333&boardtype=L&articleid="+mLastResultArray.get(position).getID()+"&referrerAllArticles=false");  			     
						Intent web = new Intent(Intent.ACTION_VIEW,url);
						startActivity(web);
					}
				}
			});

			if(progressDialog != null) {
				progressDialog.dismiss();
				removeDialog(PROGRESS_DIALOG);
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		Log.v(TAG, "##order:start");
	}

	@Override
	protected void onStop() {
		super.onStop();
		System.gc();
		Log.v(TAG, "##order:stop");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.v(TAG, "##order:destroy");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.v(TAG, "##order:resume");

		// search result check

		if(!UserContext.sSearchKeyword.equals("")) {
			Log.v(TAG, "##do cache search");
			ArrayList<WebSearchResult> cacheResult = UserContext.getWebSearchInstance().getCacheSearchResult(UserContext.sSearchKeyword);
			if(cacheResult!=null) {
				Log.v(TAG, "##do cache search : keyword : " + UserContext.sSearchKeyword);

				// already set the list view
				// so if the result data is different each other, just update screen

				if(!mLastUidStr.equals(cacheResult.isEmpty() ? "" : cacheResult.get(0).getID())) {
					//update via cache data
					doSearch(UserContext.sSearchKeyword,true);
				}
			}
		} else
			Log.v(TAG, "##start : do search : There is no keyword");

		// set keyword
		mEntrySearchField.setText(UserContext.sLastSearchKeyword,TextView.BufferType.EDITABLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "##order:pause");

		// Hide keyboard
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// The keyboard is hidden when the activity leaves the foreground.
		imm.hideSoftInputFromWindow(mEntrySearchField.getWindowToken(), 0);
	}

	//
	//	SET DYNAMIC LISTVIEW 
	//

	public static class ViewHolder {
		public TextView textViewContent;
		public TextView textViewInfo;
	}

	/**
	 * Shows a private copy of the results, with a separator layout for positions in mSeparatorsSet
	 * and the item layout for all other positions.
	 */
	private class MyCustomAdapter extends BaseAdapter{

		private ArrayList<WebSearchResult> mResultArray  = null;
		private TreeSet<Integer> mSeparatorsSet = new TreeSet<Integer>();

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;
		/**
		 * This gives two view types, so the ListView keeps separate pools of recycled rows and
		 * never hands a separator row to an item position.
		 */
		private static final int TYPE_MAX_COUNT = TYPE_SEPARATOR + 1;

		private LayoutInflater mInflater;

		public MyCustomAdapter() {
			mInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setItemList(ArrayList<WebSearchResult> itemlist) {
			// The list is copied, but the result objects are shared with the caller. A null
			// argument throws here.
			mResultArray = (ArrayList<WebSearchResult>)itemlist.clone();
			notifyDataSetChanged();
		}

		public void addItem(final WebSearchResult item) {
			// This appends only to the adapter's copy, so mLastResultArray does not change.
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

		public int getCount() {
			// setItemList must run first, because mResultArray starts as null.
			return mResultArray.size();
		}

		public WebSearchResult getItem(int position) {
			return mResultArray.get(position);
		}

		public long getItemId(int position) {
			// The row id is simply the position.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int type = getItemViewType(position);

			// A recycled row always has the same type as this position, so its tagged holder
			// matches the layout.
			if (convertView == null) {
				holder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = mInflater.inflate(R.layout.order_list_item1, null);
					holder.textViewContent = (TextView) convertView.findViewById(R.id.text_content);
					holder.textViewInfo = (TextView) convertView.findViewById(R.id.text_info);
					break;
				case TYPE_SEPARATOR:
					convertView = mInflater.inflate(R.layout.order_list_separator, null);
					holder.textViewContent = (TextView) convertView.findViewById(R.id.textSeparator);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			if(type==TYPE_ITEM) {
				if(mResultArray != null) {
					holder.textViewContent.setText(mResultArray.get(position).getTitle());
					holder.textViewInfo.setText(mResultArray.get(position).getDate());
				}
			}else if(type==TYPE_ITEM) 
			{
				holder.textViewContent.setText("신규아이템");
			}

			return convertView;
		}

	}
}
