/*
 * Shows three levels of the cached JSON tree in one ListView: the top nodes, each node's "child"
 * array, and those children's "child" arrays as camp rows. showList rebuilds the rows for a depth
 * and records that depth and its region, which the back key uses to rebuild the level above. Each
 * row carries its positions in m_list_pos1 and m_list_pos2, and a click passes them back into
 * showList. A click on a camp opens its web page instead. onCreate must set mMyLocation before any
 * camp list is built, because camp rows show their distance from it.
 */
package com.dravinix;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melmeren.R;
import com.dravinix.lib.MelmerenData;
import com.dravinix.lib.MelmerenUtil;
import com.dravinix.lib.WebSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Camping site list: regions, then a region's sub-regions, then a sub-region's camps. A tap goes
 * one level down or opens the camp's page; back goes one level up.
 */
public class MelmerenActivityList extends Activity {

	private static final String TAG = "MelmerenActivityList";

	/**
	 * Static, and reassigned from the data cache on every onCreate.
	 */
	private static JSONArray mJSonArray = null;

	/**
	 * These depths double as adapter view type ids, which is why getViewTypeCount returns
	 * LIST_LEAF + 1 = 3.
	 */
	private final int LIST_PARENT = 0;
	private final int LIST_CHILD = 1;
	private final int LIST_LEAF = 2;

	private MyCustomAdapter mAdapter = null;

	/** Depth of the shown list and the region that its sub-regions or camps belong to. */
	private int mPrevDepth = LIST_PARENT;
	/**
	 * The region index. Back passes it into showList so that the leaf level returns to the same
	 * region's sub-regions.
	 */
	private int mPrevPos = 0;

	/**
	 * Latitude at [0] and longitude at [1], the order getGPS returns.
	 */
	private double [] mMyLocation = {0.0 ,0.0};

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "list:create");
		setContentView(R.layout.melmeren_list);

		mJSonArray = MelmerenData.getInstance().getJsonCache();
		// Fall back to a default location when GPS gives no position
		mMyLocation = MelmerenUtil.getInstance().getGPS();
		// Only the latitude is tested, since getGPS gives {0.0, 0.0} when it has no position.
		if(mMyLocation[0] == 0.0)
		{
			mMyLocation[0] = 37.4879;
			mMyLocation[1] = 126.9188;
		}

		ListView lv = (ListView)findViewById(R.id.listView1);
		mAdapter = new MyCustomAdapter();
		lv.setAdapter(mAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WebSearchResult row = mAdapter.getItem(position);
				Log.v(TAG, "type:"+row.m_type+" name:"+row.m_title);
				if(row.m_type.equals("category")) {
					// A region row's m_list_pos1 is its own index.
					showList(LIST_CHILD, row.m_list_pos1, 0);
				} else if(row.m_type.equals("subcategory")) {
					// A sub-region row holds its region in m_list_pos1 and its own index in
					// m_list_pos2.
					showList(LIST_LEAF, row.m_list_pos1, row.m_list_pos2);
				} else {
					Intent i = new Intent(parent.getContext(), WebViewActivity.class);
					i.putExtra("url","http://outdoor-site.example/api/webview/?uid="+row.m_id);
					startActivity(i);
				}
			}
		});
		showList(LIST_PARENT, 0, 0);
	}

	/**
	 * Fills the list with the regions (LIST_PARENT), the sub-regions of region (LIST_CHILD) or the
	 * camps of its sub-region sub (LIST_LEAF).
	 */
	private void showList(int depth, int region, int sub)
	{
		ArrayList<WebSearchResult> rows = new ArrayList<WebSearchResult>();
		// A null cache gives an empty list, but the depth is still recorded below.
		if(mJSonArray != null)
		{
			try {
				JSONArray nodes = mJSonArray;
				// Walks down from the root. For example, LIST_LEAF with region 2 and sub 1 reads
				// root[2].child[1].child.
				if(depth != LIST_PARENT) nodes = nodes.getJSONObject(region).getJSONArray("child");
				if(depth == LIST_LEAF) nodes = nodes.getJSONObject(sub).getJSONArray("child");
				for(int position=0;position<nodes.length(); position++)
				{
					JSONObject node = nodes.getJSONObject(position);
					WebSearchResult rowData;
					if(depth == LIST_LEAF) {
						// The label becomes "regionName/subName", which getCampRow puts in front
						// of the power and conqueror details.
						rowData = getCampRow(node, mJSonArray.getJSONObject(region).getString("name")
								+ "/" + mJSonArray.getJSONObject(region).getJSONArray("child").getJSONObject(sub).getString("name"));
					} else {
						rowData = getRegionRow(node, depth == LIST_PARENT ? "category" : "subcategory");
					}
					// At the top level a row's own index is its region. Deeper rows inherit the
					// region, and pos2 is always the row's own index.
					rowData.m_list_pos1 = depth == LIST_PARENT ? position : region;
					rowData.m_list_pos2 = position;
					rows.add(rowData);
				}
			} catch (JSONException e) {
				// A parse error keeps the rows built so far, and they are still shown.
				Log.e("JSON", "There was an error parsing the JSON", e);
			}
		}
		// Recorded even after a failed parse, so back still works.
		mPrevDepth = depth;
		mPrevPos = region;
		mAdapter.setItemList(rows);
	}

	/** A region or sub-region row: its name, its camp count and its first five weather words. */
	private WebSearchResult getRegionRow(JSONObject node, String type) throws JSONException
	{
		WebSearchResult rowData = new WebSearchResult();
		rowData.m_type = type;
		rowData.m_title = node.getString("name");
		JSONArray childArray = node.optJSONArray("child");
		// A sub-region's count is its number of direct children, which are camps.
		int count = childArray == null ? 0 : childArray.length();
		if(type.equals("category"))
		{
			// A region's count is instead summed over its sub-regions. For example, sub-regions
			// with 3 and 4 camps give 7. A sub-region without "child" throws here and ends
			// showList's loop.
			count = 0;
			for(int i=0; childArray != null && i<childArray.length(); i++)
				count += childArray.getJSONObject(i).getJSONArray("child").length();
		}
		rowData.m_count = String.valueOf(count);
		JSONArray weather = node.optJSONArray("weather");
		// At most five entries are read, one for each weather image in the parent row layout.
		for(int i=0; weather != null && i<weather.length() && i<5; i++)
		{
			rowData.m_weather_str_array[i] = weather.getJSONObject(i).getString("wf");
		}
		return rowData;
	}

	/** A camp row, built as the search tab builds its rows. */
	private WebSearchResult getCampRow(JSONObject camp, String campingjangLocation) throws JSONException
	{
		WebSearchResult rowData = new WebSearchResult();
		int km = 0;
		rowData.m_id = camp.getString("uid");
		String longitude = camp.getString("longitude");
		String latitude = camp.getString("latitude");
		// The latitude and longitude strings are passed in getKm's order. A missing or non-numeric
		// coordinate gives 0 km.
		km = MelmerenUtil.getKm(longitude, latitude, mMyLocation);
		rowData.m_title = camp.getString("name")+" ("+km+"km)";
		// Removes the paragraph tags wrapped around the comment.
		rowData.m_oneline_comment = camp.getString("comment").replaceAll("<p class=home>", "").replaceAll("</p>", "");
		rowData.m_camping_info =
				campingjangLocation+", 전기("+camp.getString("power")+")"+", 정복자("+camp.getString("conquerorcount")+"명)";
		rowData.m_thumbnail = camp.getString("image");
		rowData.m_type = "leaf";
		return rowData;
	}

	// Back Key: one level up; on the first level back does what it does elsewhere.
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Only a tracked, uncanceled back press below the top level is handled here. At the top
		// level the superclass handles it.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && mPrevDepth != LIST_PARENT)
		{
			Log.v(TAG, "BACK KEY:"+mPrevDepth);
			// From a leaf list this rebuilds the region's sub-regions. From a sub-region list it
			// rebuilds the regions, where the region argument is ignored.
			showList(mPrevDepth - 1, mPrevPos, 0);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private class MyCustomAdapter extends BaseAdapter {
		private ArrayList<WebSearchResult> mResultArray = new ArrayList<WebSearchResult>();
		private LayoutInflater mInflater = getLayoutInflater();
		private final int[] mWeatherViews = {
				R.id.imageWeather1, R.id.imageWeather2, R.id.imageWeather3, R.id.imageWeather4, R.id.imageWeather5
		};

		public void setItemList(ArrayList<WebSearchResult> itemlist)
		{
			// The list is replaced, not copied, and the view is told to redraw.
			mResultArray = itemlist;
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			// Both region and sub-region rows map to LIST_PARENT, so only types 0 and 2 occur.
			return mResultArray.get(position).m_type.equals("leaf") ? LIST_LEAF : LIST_PARENT;
		}

		@Override
		public int getViewTypeCount() {
			return LIST_LEAF + 1;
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
			return position;
		}

		private void setWeatherIcomMapping(ImageView img_view, String weather_str)
		{
			String [] weather_str_list = { "구름많음", "구름조금", "구름많고 비", "흐리고 비" };
			int [] weather_icon_list = { R.drawable.nb01, R.drawable.nb04, R.drawable.nb02, R.drawable.nb03 };
			// The default icon is set first, so a recycled view never keeps an old icon and an
			// unknown or null weather word shows the default.
			img_view.setImageResource(R.drawable.nb01default);
			for(int i=0; i < weather_str_list.length; i++)
			{
				if(weather_str_list[i].equals(weather_str))
					img_view.setImageResource(weather_icon_list[i]);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WebSearchResult row = mResultArray.get(position);
			boolean leaf = getItemViewType(position) == LIST_LEAF;
			// Recycled views come from rows of the same view type, so a reused view already has
			// the right layout.
			if (convertView == null) {
				convertView = mInflater.inflate(leaf ? R.layout.melmeren_list_item_a_leaf : R.layout.melmeren_list_item_a_parent, parent, false);
			}
			((TextView) convertView.findViewById(R.id.text_content)).setText(row.m_title);
			if (leaf) {
				((TextView) convertView.findViewById(R.id.text_info)).setText(row.m_oneline_comment);
				((TextView) convertView.findViewById(R.id.text_info2)).setText(row.m_camping_info);
			} else {
				((TextView) convertView.findViewById(R.id.text_info)).setText(row.m_count);
				// All five icons are always set. Rows with fewer than five weather words fill the
				// rest from whatever the array holds at those positions.
				for (int i = 0; i < mWeatherViews.length; i++) {
					setWeatherIcomMapping((ImageView) convertView.findViewById(mWeatherViews[i]), row.m_weather_str_array[i]);
				}
			}
			return convertView;
		}
	}
}
