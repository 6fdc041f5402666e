/*
 * Supplies the Google Maps info-window view for a marker by filling an inflated pop-view layout
 * with one address and one time fixed at construction. getInfoWindow and getInfoContents each
 * render into their own inflated copy of the same layout, and the text shown does not depend on
 * which marker is passed. A missing address or time switches the bubble to a failure background
 * and a fixed message.
 */
package com.brasavel.capsule.ui.map;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.brasavel.capsule.R;

public class MapPopviewAdapter implements GoogleMap.InfoWindowAdapter {
	private Context context;

	private View mWindow;
	
	private View mContents;

	private Marker cMarker = null;
	
	private String locationAddress;
	private String locationTime;
	private TextView mTrackAddress;
	private TextView mTrackLocatonTime;
	
	/**
	 * 构造函数
	 * @param context
	 * @param locationAddress
	 * @param locationTime
	 */
	public MapPopviewAdapter(Context context, String locationAddress, String locationTime, boolean trackHistory) {
		super();
		this.context = context;
		// The context is cast to Activity to reach its inflater, so passing a non-Activity context
		// throws ClassCastException; two separate inflations keep the window view and the contents
		// view independent.
		mContents = ((Activity)context).getLayoutInflater().inflate(R.layout.map_google_pop_view, null);

		mWindow = ((Activity)context).getLayoutInflater().inflate(R.layout.map_google_pop_view, null);
		
		this.locationAddress = locationAddress;
		this.locationTime = locationTime;
	}

	@Override
	public View getInfoWindow(Marker marker) {
		render(marker, mWindow);
		return mWindow;
	}

	@Override
	public View getInfoContents(Marker marker) {
		render(marker, mContents);
		return mContents;
	}

	/**
	 * 根据 view,将 marker相关信息显示到PopView里面
	 * 
	 * @param cMarker
	 * @param view
	 */
	private void render(Marker cMarker,
						View view) {
		// Each call re-finds the text views inside the view being rendered, so the fields always
		// point into whichever view was rendered most recently.
		this.cMarker = cMarker;
		mTrackAddress = (TextView) view
			.findViewById(R.id.track_address);
		mTrackLocatonTime = (TextView) view
			.findViewById(R.id.track_location_time);
		LinearLayout mLocationLayout = (LinearLayout) view.findViewById(R.id.track_location_linearlayout);

		// Both strings must be non-null for the success style; for example, an address with a null
		// time still shows the unavailable message.
		if (locationAddress != null && locationTime != null) {
			mLocationLayout.setBackgroundResource(R.drawable.track_location_success_background);
			mTrackAddress.setText(locationAddress);
			mTrackLocatonTime.setText(locationTime);
		} else {
			mLocationLayout.setBackgroundResource(R.drawable.track_location_failed_background);
			mTrackAddress.setText("Location information is not available");
			// A very large ems limit combined with single-line mode keeps the failure message on
			// one unwrapped line.
			mTrackAddress.setMaxEms(999);
			mTrackAddress.setSingleLine(true);
			mTrackLocatonTime.setText("");
		}
	}
}
