/*
 * Fragment that shows a map centred on a stored location and titled with a stored address. Callers
 * set both through the static setLatT, setLongT and setAddress before the screen opens.
 * onCreateView initialises the Maps SDK. Only when Google Play services reports SUCCESS does it
 * create the MapView, zoom the camera to level 15 on the point and add a marker titled with the
 * address. The lifecycle overrides forward onResume, onPause, onDestroy and onLowMemory to the
 * MapView. onResume also puts the address into the title bar.
 */
package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCore;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.AppCoreBase;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.R;
import com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.util.Utils;

/**
 * show google map view
 */
public class UI_Util_MapView extends AppCore {
	
	private View viewRoot;
	private MapView mapview;
	private GoogleMap gMap;
	private LatLng point;
	private SupportMapFragment map;
	
	/**
	 * Static, so values set before the fragment exists are read at creation. They are shared by
	 * every instance, start at 0, 0 and stay until set again.
	 */
	private static double longT=0, latT=0;
	private static String address;

	@Override
	public void onStart() {
		super.onStart();
		try {
			// Also called in onCreateView. Any failure is only logged.
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			showLog("onCreateView Exception : " + e.getMessage());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Utils.setLocale(getmActivity()); // setting locate
		viewRoot = inflater.inflate(R.layout.ui_map_view, container, false);
		
		try {
			MapsInitializer.initialize(getActivity());
		} catch (Exception e) {
			showLog("onCreateView Exception : " + e.getMessage());
		}
		
		// For any status other than SUCCESS, the bare layout is returned. mapview stays null, so
		// the lifecycle forwards below skip it.
		switch (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity())) {
		case ConnectionResult.SUCCESS:
			try {
				mapview = (MapView)viewRoot.findViewById(R.id.map);
				// MapView needs onCreate with the saved state before its map is used.
				mapview.onCreate(savedInstanceState);
				if (mapview!=null) {
					try {
						point = new LatLng(latT, longT);
						// For example, setLatT(3.1) and setLongT(101.7) give a camera target of
						// (3.1, 101.7) at zoom level 15.
						CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 15);
						gMap = mapview.getMap();
						gMap.animateCamera(cameraUpdate);
						gMap.addMarker(new MarkerOptions().position(point).title(address));
					} catch (NullPointerException e) {
						showLog("onCreateView NullPointerException : " + e.getMessage());
					}
				}
			} catch(Resources.NotFoundException e) {
				showLog("onCreateView Resources.NotFoundException : " + e.getMessage());
			}
			break;
		default:
			break;
		}
		
		return viewRoot;
	}
	
	/**
	 * Same camera and marker steps as onCreateView, but it looks up a SupportMapFragment child
	 * with id map and checks gMap for null instead of catching.
	 */
	private void initMap() {
		map = ((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map));
		gMap = map.getMap();
		point = new LatLng(latT, longT);
		if (gMap!=null) {
			try {
				CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(point, 15);
				gMap.animateCamera(cameraUpdate);
				gMap.addMarker(new MarkerOptions().position(point).title(address));
			}catch (Exception e){
				showLogError("Error animation map");
			}
		}
	}
	
	@Override
	public void onResume() {
		final Activity activity = getmActivity();
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UI_Util_MapView.this.onResetTitle(viewRoot);
					// set title name
					UI_Util_MapView.this.initSetTitleName(viewRoot,address);
					UI_Util_MapView.this.initSetTitleBackImage(viewRoot, Utils.getBitmapResource(activity, R.drawable.btn_back_black), AppCoreBase.VISIBLE_TEXT);
                    initSetTitleImageEdit(viewRoot,null,AppCoreBase.INVISIBLE_TEXT);
				}
			});
		}
		
		// Forwards the resume to the MapView before super.onResume; the map's other lifecycle
		// calls below follow the same null-checked pattern.
		try {
			if (mapview!=null)
				mapview.onResume();
		} catch (NullPointerException e) {
			showLog("onResume NullPointerException : " + e.getMessage());
		}
		
		super.onResume();
	}
	
	@Override
	public void onPause() {
		try {
			if (mapview!=null)
				mapview.onPause();
		} catch (NullPointerException e) {
			showLog("onPause NullPointerException : " + e.getMessage());
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mapview!=null)
				mapview.onDestroy();
		} catch (NullPointerException e) {
			showLog("onDestroy NullPointerException : " + e.getMessage());
		}
	}
	
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		try {
			if (mapview!=null)
				mapview.onLowMemory();
		} catch (NullPointerException e) {
			showLog("onLowMemory NullPointerException : " + e.getMessage());
		}
	}

	@Override
	public void cmdTitleBackImage() {
		super.cmdTitleBackImage();
	}

	// set longitude value
	public static void setLongT(double longT) {
		// A static write affects the next map created, not one already on screen; onCreateView
		// reads the point only once.
		UI_Util_MapView.longT = longT;
	}

	// set latitude value
	public static void setLatT(double latT) {
		UI_Util_MapView.latT = latT;
	}

	// set address value
	public static void setAddress(String address) {
		// Read once at creation as the marker title, and on every onResume as the screen title.
		UI_Util_MapView.address = address;
	}
}
