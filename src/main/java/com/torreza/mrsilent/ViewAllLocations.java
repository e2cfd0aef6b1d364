/*
 * Shows saved locations on a Google map, each as a pin with an info window and a shaded circle for
 * the location's radius. onCreate obtains the map and draws only the location passed in the
 * intent. Tapping the view_location label switches between that single location and every location
 * read from the database, clearing the map each time. Both drawing paths rebuild marker_map, so a
 * tapped info window can be traced back to its Location, which is stored in the static location
 * field before the screen closes. The database adapter is opened in onCreate and closed in
 * onDestroy.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Location;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewAllLocations extends FragmentActivity implements View.OnClickListener{
	
	ImageView back_arrow,zoomIn,zoomOut;
	TextView view_location,changeType;
	/**
	 * Holds this instance so Widget.closeApp can finish the screen from outside; it is set in
	 * onCreate and cleared in onDestroy.
	 */
	public static Activity viewAllActiviy= null;
	/**
	 * Maps each marker now on the map to the Location it was drawn from. It is replaced with a new
	 * map on every redraw, so lookups only match markers from the latest view.
	 */
	HashMap<Marker, Location> marker_map;
	Location current_location;
	/**
	 * isStreetView is true while the normal map type is shown and flips with each change_type tap.
	 */
	boolean isStreetView= true, isCurrent;
	GoogleMap googleMap;
	/**
	 * Set to the Location behind a tapped info window just before finish. It is null when the
	 * tapped marker has no entry in marker_map.
	 */
	public static Location location;
	Util util;
	DbAdapter dbAdapter;
	ArrayList<Location> location_list;
	String address;
	double LATITUDE,LONGITUDE;
	
	LatLng point;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);   //to disable the title
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		setContentView(R.layout.activity_view_all_locations);
		viewAllActiviy= this;
		
		dbAdapter= new DbAdapter(this);
		dbAdapter.open();
		
		zoomIn= (ImageView) findViewById(R.id.zoomin);
		zoomOut= (ImageView) findViewById(R.id.zoomout);
		changeType= (TextView) findViewById(R.id.change_type);
		back_arrow = (ImageView)findViewById(R.id.back_arrow);
		view_location = (TextView)findViewById(R.id.view_location);
		
		marker_map = new HashMap<Marker, Location>();
		
		zoomIn.setOnTouchListener(new ButtonHighlighter(zoomIn, DashBoard.context,"#F38563"));
		zoomOut.setOnTouchListener(new ButtonHighlighter(zoomOut, DashBoard.context,"#F38563"));
		back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow, DashBoard.context,"#F97851"));
		
		util = new Util(ViewAllLocations.this);
		// The location shown first. setCurrentLocation parses its fields, so this extra must be
		// present whenever the map loads.
		current_location= (Location) getIntent().getSerializableExtra("location");
		setFont();
		
		back_arrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		
		// When no map is available, the title bar is hidden and no click or info-window listeners
		// are attached. The handlers below can therefore assume googleMap is set.
		if(initilizeMap() == null){
			Toast.makeText(ViewAllLocations.this, R.string.google_play_service_disable, Toast.LENGTH_LONG).show();
			((RelativeLayout)findViewById(R.id.title)).setVisibility(View.GONE);
		}else{
			((RelativeLayout)findViewById(R.id.title)).setVisibility(View.VISIBLE);

			zoomIn.setOnClickListener(this);
			zoomOut.setOnClickListener(this);
			changeType.setOnClickListener(this);
			changeType.setText(getResources().getString(R.string.type_map));

			setCurrentLocation(ViewAllLocations.this);

			

			view_location.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The label's own text is the mode flag. It names the view a tap will switch
					// to, so while it reads view_all only the current location is on screen.
					if(view_location.getText().toString().equals(getResources().getString(R.string.view_all))){
						view_location.setText(getResources().getString(R.string.current));
						googleMap.clear();
						setAllLocations();
					}else{
						googleMap.clear();
						view_location.setText(getResources().getString(R.string.view_all));
						setCurrentLocation(ViewAllLocations.this);
					}

				}
			});

			googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){
				@Override
				public void onInfoWindowClick(Marker marker) {
					// The static field and DashBoard's flag are both set before finish, so code
					// outside this screen can read the chosen location after it closes.
					location = marker_map.get(marker);
					if(location!=null){
						DashBoard.from_view_all_location= true;
						finish();
					}
				}
			 });  

		}
	}



	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.animation_leave,R.anim.animation_enter);
	}
	
	/**
	 * Draws a pin and radius circle for every stored location. Latitude, longitude and radius are
	 * stored as strings and parsed here, so a non-numeric value throws NumberFormatException. An
	 * empty list draws nothing and leaves the map cleared.
	 */
	public void setAllLocations(){
		marker_map = new HashMap<Marker, Location>();
		location_list= dbAdapter.getLocation();
		
		for (int i = 0; i < location_list.size(); i++) {

			final Location location= location_list.get(i);
			Double latitude  =  Double.parseDouble(location.latitude);
			Double longitude  =  Double.parseDouble(location.longitude);
			Double radius =  Double.parseDouble(location.radius);
			LatLng latlng = new LatLng(latitude , longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.position(latlng);
			markerOptions.title(location.locationName);
			markerOptions.snippet(getResources().getString(R.string.info_radius) + location.radius + " " + getResources().getString(R.string.meter));
			markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));
			// The camera is animated once per location with no zoom, so each animation replaces
			// the one before and the view ends centred on the last entry. With three locations it
			// settles on the third.
			CameraPosition cameraPosition= new CameraPosition.Builder().target(latlng).build();
			googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

			// CircleOptions.radius is in metres, the same unit the snippet reports.
			CircleOptions circleOptions = new CircleOptions();
			circleOptions.center(latlng)
			.radius(radius)
			.strokeColor(Color.parseColor("#F87851"))
			.fillColor(Color.parseColor("#90DD633E"))
			.strokeWidth(1.0f);
			googleMap.addCircle(circleOptions);
			 Marker  mark= googleMap.addMarker(markerOptions);
			 marker_map.put(mark, location);
		}
	}
	
	/**
	 * Draws current_location alone and centres on it, with the same pin, snippet and circle
	 * styling as setAllLocations.
	 */
	public void setCurrentLocation(Context con){
		 marker_map = new HashMap<Marker, Location>();
		final Location location= current_location;
		Double latitude  =  Double.parseDouble(location.latitude);
		Double longitude  =  Double.parseDouble(location.longitude);
		Double radius =  Double.parseDouble(location.radius);
		LatLng latlng = new LatLng(latitude , longitude);
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(latlng);
		markerOptions.title(location.locationName);
		markerOptions.snippet(getResources().getString(R.string.info_radius) + location.radius + " " + getResources().getString(R.string.meter));
		markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));
        // Keeps the user's zoom unless it is below 12. A zoom of 8 becomes 12, while 15 stays 15.
        float  zoomLevel= googleMap.getCameraPosition().zoom;
        if(googleMap.getCameraPosition().zoom < 12.0f){
        	zoomLevel= 12.0f;
        }
        
		CameraPosition cameraPosition= new CameraPosition.Builder().target(latlng).zoom(zoomLevel).build();
		googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

		CircleOptions circleOptions = new CircleOptions();
		circleOptions.center(latlng)
		.radius(radius)
		.strokeColor(Color.parseColor("#F87851"))
		.fillColor(Color.parseColor("#90DD633E"))
		.strokeWidth(1.0f);
		googleMap.addCircle(circleOptions);
		 Marker  mark= googleMap.addMarker(markerOptions);
		 marker_map.put(mark, location);
	}
	
	public void setFont(){
		((TextView)findViewById(R.id.add_tag)).setTypeface(Util.getTypeFace(ViewAllLocations.this));
		((TextView)findViewById(R.id.add_location)).setTypeface(Util.getTypeFace(ViewAllLocations.this));
		((TextView)findViewById(R.id.view_location)).setTypeface(Util.getTypeFace(ViewAllLocations.this));
		((TextView)findViewById(R.id.change_type)).setTypeface(Util.getTypeFace(ViewAllLocations.this));
	}
	
	
	// Returns null when the map could not be obtained
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
private String initilizeMap() {
		// The map is fetched only while googleMap is unset. A later call after a success also
		// returns null, so only the first call can report success.
		if(googleMap==null){
			googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
			if(googleMap != null){
				// The built-in zoom buttons are turned off. Zooming goes through the zoomin and
				// zoomout views in onClick instead.
				googleMap.getUiSettings().setZoomControlsEnabled(false);
				googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
				return "";
			}
		}
		
		return null;
	}

	/**
	 * Supplies the marker balloon from one layout that is inflated once and reused for every
	 * marker. Because getInfoWindow returns a view, the map uses it for the whole window and does
	 * not consult getInfoContents.
	 */
	public class MyInfoWindowAdapter implements GoogleMap.InfoWindowAdapter{

		private final View myContentsView;

		MyInfoWindowAdapter(){
			myContentsView = getLayoutInflater().inflate(R.layout.balloon_overlay_example2, null);
		}

		@Override
		public View getInfoContents(Marker marker) {
			return myContentsView;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			final TextView tvTitle = ((TextView)myContentsView.findViewById(R.id.balloon_item_title));
			tvTitle.setText(marker.getTitle());
			final TextView tvSnippet = ((TextView)myContentsView.findViewById(R.id.balloon_item_snippet));
			tvSnippet.setText(marker.getSnippet());
			ImageView icon = ((ImageView)myContentsView.findViewById(R.id.balloon_item_image));

			tvTitle.setTypeface(Util.getTypeFace(ViewAllLocations.this));
			tvSnippet.setTypeface(Util.getTypeFace(ViewAllLocations.this));
			return myContentsView;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zoomin:

			googleMap.animateCamera(CameraUpdateFactory.zoomIn());
			break;
		case R.id.zoomout:
			googleMap.animateCamera(CameraUpdateFactory.zoomOut());
			break;
		case R.id.change_type:
			// Alternates between the normal and hybrid map types, and sets the label to name the
			// type now showing.
			if(isStreetView){
				googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
				changeType.setText(getResources().getString(R.string.type_satellite));
				isStreetView=false;
			}else{
				changeType.setText(getResources().getString(R.string.type_map));
				googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
				isStreetView = true;
			}
			break;
		default:
			break;

		}

	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
	public void onDestroy() {
	  super.onDestroy();
	  // Closes the adapter opened in onCreate and clears the static handle that onCreate set.
	  dbAdapter.close();
	  viewAllActiviy = null;
	}
}
