/*
 * Shows camping sites near the user on a MapView. init reads the cached JSON tree and the GPS fix,
 * builds the map with a MapLocationOverlay and centres it. When the fix is 0.0, it falls back to
 * fixed coordinates. getMapLocations rebuilds one shared list from that cache on each call,
 * keeping only sites with usable coordinates within MelmerenData's boundary in km, and writes a
 * description for each. mMyLocation holds latitude at index 0 and longitude at index 1.
 */
package com.dravinix;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.dravinix.lib.MelmerenData;
import com.dravinix.lib.MelmerenUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 지도위에 위치 표시하는 클래스
 *
 */
public class MapLocationViewer extends LinearLayout {
	private static final String TAG = "MapLocationViewer";
	private MapView mapView;
	private MapLocationOverlay overlay;
	private List<MapLocation> mapLocations;
	/**
	 * Static, so every instance shares the cache taken by the latest init call.
	 */
	private static JSONArray mJSonArray = null;
	
	private double mMyLocation[] = {0.0, 0.0};

	public MapLocationViewer(Context context) {
		super(context);
		init();
	}

	public MapLocationViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void init() {
		mJSonArray = MelmerenData.getInstance().getJsonCache();
		mMyLocation = MelmerenUtil.getInstance().getGPS();
		setOrientation(VERTICAL);
		setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		mapView = new MapView(getContext(), "YOUR_MAPS_API_KEY");
		mapView.setEnabled(true);
		mapView.setClickable(true);
		addView(mapView);

		overlay = new MapLocationOverlay(this);
		mapView.getOverlays().add(overlay);
		
		mapView.getController().setZoom(11);
		if ( mapLocations != null ) {
			// A latitude of exactly 0.0 is treated as having no GPS fix.
			if ( mMyLocation[0] == 0.0 )  {
				mapView.getController().setCenter(getMapLocations().get(0).getPoint());
			}
			else  {
				GeoPoint center = new GeoPoint((int) (mMyLocation[0]*1E6), (int) (mMyLocation[1]*1E6));
		
				mapView.getController().setCenter(center);
			}
		}
		else {
			Log.v(TAG,"####mapLocations is null!!!!!!!!");
			// Microdegrees of the default point set below: 37.4879 × 1E6 = 37487900 and 126.9188 ×
			// 1E6 = 126918800.
			GeoPoint center = new GeoPoint(37487900, 126918800);
			mapView.getController().setCenter(center);			
		}

		// GPS 정상 동작하지 않을경우 기본값 설정
		if ( mMyLocation[0] == 0.0 )  {
			Log.v(TAG,"####Default value will be set if GPS doesn't work normally");
			// The default is written only after centring, so it changes later distance checks in
			// getMapLocations but not the centre chosen above.
			mMyLocation[0] = 37.4879;
			mMyLocation[1] = 126.9188;
		}
	}

	public List<MapLocation> getMapLocations() {
		int boundary = MelmerenData.getInstance().getBoundaryKm();  //km
		
		// The same list object is reused and cleared, so a caller holding an earlier result sees
		// it refilled.
		if ( mapLocations == null ) { 
			mapLocations = new ArrayList<MapLocation>();
		}
		else  {
			mapLocations.clear();
		}

		Log.v(TAG,"setMarkCampingList######");
		// With no cached JSON, the list comes back empty.
		if ( mJSonArray == null )
			return mapLocations;
		
		try {
			// Walks three levels: top entries, their optional "child" subregions, then each
			// subregion's required "child" list of sites. A missing key or a wrong type throws
			// JSONException, and the outer catch only logs it, so the list keeps only the sites
			// added before the error.
			for ( int i=0; i<mJSonArray.length(); i++ ) {
				//노드2 : 광역, 시도 
				JSONObject cateCurObj = (JSONObject)mJSonArray.get(i);
				if ( cateCurObj.has("child") ) {
					JSONArray cateCurObjArray = cateCurObj.getJSONArray("child");
					for( int j=0; j<cateCurObjArray.length(); j++ ) {
						//노드3 : 시 군구
						JSONObject cateLeafObj = cateCurObjArray.getJSONObject(j);
						//****노드4 : 캠핑장 목록 json 오브젝트***
						JSONArray cateLeafObjArray = cateLeafObj.getJSONArray("child");
						for ( int k=0; k<cateLeafObjArray.length(); k++ ) {
							//노드5: 캠핑장 상세 json 오브젝트
							
							String keyword = cateLeafObjArray.getJSONObject(k).getString("name");
							String keyword2 = cateCurObj.getString("name") + "/" + cateCurObjArray.getJSONObject(j).getString("name"); 
							String id = cateLeafObjArray.getJSONObject(k).getString("uid");						
							
							//사용자와 거리 판단하여 가까운 곳만 리스트에 포함
							String longitude = cateLeafObjArray.getJSONObject(k).getString("longitude");
							String latitude = cateLeafObjArray.getJSONObject(k).getString("latitude");
							
							int km=0;
							// Entries with an empty coordinate keep km 0, but the check below
							// still excludes them; a coordinate that is not a number counts as empty.
							try {
								if ( longitude.length() > 0 && latitude.length() > 0 ) {
									float fLongitude = Float.valueOf(longitude);
									float fLatitude = Float.valueOf(latitude);
									// Site longitude and latitude come first, then the user's
									// longitude (index 1) and latitude (index 0).
									km = MelmerenUtil.getKm(fLongitude,fLatitude,(float)mMyLocation[1],(float)mMyLocation[0]);
								}
							} catch (NumberFormatException e) {
								longitude = "";
							}
							
							// The bound is inclusive: with a boundary of 30, a site exactly 30 km
							// away is kept.
							if ( km <= boundary && longitude.length() > 0 && latitude.length() > 0 ) {
								double lat = Double.valueOf(latitude);
								double lon = Double.valueOf(longitude);
								String view = cateCurObj.getString("name") + "/" + cateCurObjArray.getJSONObject(j).getString("name"); 
								String desc = keyword + " (" + km + "km)\n";
								String comment = cateLeafObjArray.getJSONObject(k).getString("comment");
								// replaceAll takes regular expressions, but these tags contain no
								// special characters, so the literal tags are removed.
								desc = (desc + comment).replaceAll("<p class=home>", "");
								desc = desc.replaceAll("</p>", "") + "\n";
								// The finished desc reads: name with distance (e.g. "name
								// (12km)"), then the comment without tags, then the region path,
								// then the power and conqueror count fields.
								desc += view + ", 전기(" + cateLeafObjArray.getJSONObject(k).getString("power") + ")";
								desc += ", 정복자(" + cateLeafObjArray.getJSONObject(k).getString("conquerorcount") + "명)";
								mapLocations.add(new MapLocation(keyword, id, desc, lat, lon));
							}
						}
					}
				}
			}

		} catch (JSONException e) {
            Log.e("JSON", "There was an error parsing the JSON", e);
		}

		return mapLocations;
	}

	public MapView getMapView() {
		return mapView;
	}
}
