package com.dravinix;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.melmeren.R;
import com.google.android.maps.MapActivity;
import com.dravinix.lib.MelmerenData;

public class MelmerenActivityMapView extends MapActivity implements LocationListener,OnCheckedChangeListener {
	
	private LocationManager lm;
	private RadioGroup mKmRadioGroup 			= null;
	private Handler mHandler					= null;
	private MelmerenActivityMapView mThis	= null;
	
	/**
	 * Layout and listeners are set through the handler so they run on the UI thread.
	 */
	private Runnable showMap = new Runnable(){
		public void run() {
			
			setContentView(R.layout.melmeren_mapview);
			
			/* get ui */
			RadioGroup mKmRadioGroup = (RadioGroup)findViewById(R.id.kmRadioGroup);
			// The local RadioGroup hides the field, so mKmRadioGroup stays null.
			mKmRadioGroup.setOnCheckedChangeListener(mThis);
		}
	};
	
	/**
	 * This thread only posts showMap to the UI thread, so the layout is set after onCreate
	 * returns.
	 */
	private Thread showMapThread = new Thread() {
		public void run() {
			try {
				mHandler.post(showMap);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Each button sets a different boundary distance: radio20 gives 50 km, radio50 gives 100 km
	 * and radio80 gives 400 km. The map is then invalidated so it redraws with the new boundary.
	 */
	public void onCheckedChanged(RadioGroup group, int id) {
		if(id==R.id.radio20){
			MelmerenData.getInstance().setBoundaryKm(50);
			((MapLocationViewer)findViewById(R.id.map_location_viewer)).getMapView().invalidate();
		}else if(id==R.id.radio50){
			MelmerenData.getInstance().setBoundaryKm(100);
			((MapLocationViewer)findViewById(R.id.map_location_viewer)).getMapView().invalidate();
		}else if(id==R.id.radio80){
			MelmerenData.getInstance().setBoundaryKm(400);
			((MapLocationViewer)findViewById(R.id.map_location_viewer)).getMapView().invalidate();
		}
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		mThis 		= this;
		mHandler 	= new Handler();
		
		showMapThread.start();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	public void onStart() {
		super.onStart();
		lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

		// minimum time interval between location updates, in milliseconds
		// minimum distance between location updates, in meters
		// use network provider to access values   
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0.0f, this);
	}

	public void onStop() {
		super.onStop();
		lm.removeUpdates(this);
	}

	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

}
