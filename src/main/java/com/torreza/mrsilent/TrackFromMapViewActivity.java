/*
 * Lets the user pick a point on a Google map by long-pressing it, by geocoding a typed address, or
 * by taking the device's last known location, and passes the chosen coordinates and address back
 * to AddLocationFragment through its static fields. The intent extra "geo_data" supplies the
 * circle radius (index 5) and, for "From record_view" with coordinates at indices 2 and 3, the
 * starting point. Each selection path sets LATITUDE/LONGITUDE and point or search_point, then
 * starts an AsyncTask that resolves an address through Util and redraws one marker and one circle.
 * The location client connects in onStart and disconnects in onStop, and onConnected places the
 * first marker. Save and back both write AddLocationFragment.geo_data and from_track_map as the
 * activity closes.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.Global;
import com.torreza.resource.Util;
import com.torreza.resource.XMLParser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The activity is its own click listener for every map button, its own location listener, and both
 * Play services callbacks, which is why the LocationClient is built with this three times.
 */
public class TrackFromMapViewActivity extends FragmentActivity implements OnClickListener, LocationListener, GooglePlayServicesClient.ConnectionCallbacks, GooglePlayServicesClient.OnConnectionFailedListener {

    /**
     * Stays null when the map fragment yields no map, and onCreate then wires no map listeners, so
     * the handlers that use it only run after a successful initilizeMap.
     */
    GoogleMap googleMap;

    /**
     * The currently chosen coordinate, written by long press, geocode, record data and last
     * location; save copies it into geo_data indices 2 and 3.
     */
    double LATITUDE, LONGITUDE;

    //For current location listener
    private LocationClient mLocationClient;
    /**
     * Built in onCreate with a one-hour interval and fastest interval, and only when the map
     * exists.
     */
    private LocationRequest mLocationRequest;
    /**
     * Stored in onPause under the KEY_UPDATES_REQUESTED preference and read back in onResume.
     */
    boolean mUpdatesRequested = false;
    SharedPreferences mPrefs;
    SharedPreferences.Editor mEditor;

    /**
     * Target of FetchLocationAddress; callers must set it before executing that task, while the
     * search path uses search_point instead.
     */
    LatLng point;

    TextView changeType;

    ImageView find, current_location, save, back_arrow, zoomIn, zoomOut;

    EditText search;

    /**
     * True while the map shows MAP_TYPE_NORMAL; the change_type button flips it together with the
     * map type and label.
     */
    boolean isStreetView = true;

    /**
     * Set to false when the point comes from a long press or stored record coordinates; both tasks
     * read it when choosing the marker icon.
     */
    boolean isCurrent = true;

    XMLParser parser = new XMLParser();

    /**
     * Runs off the UI thread because it does a blocking HTTP request. The query is URL-encoded,
     * so "New York" is sent as "New+York". Every path ends by posting
     * returnLocationCoordinate, so the user always gets either a result or a toast.
     */
    private Runnable searchLocationCoordinate = new Runnable() {
        public void run() {
            String location = search.getText().toString();

            try {
                // The literal "time out" returned by the parser is treated as a sentinel: dom is
                // not rebuilt, and returnLocationCoordinate does not read it.
                xml = parser.getXMLFromUrl("http://maps.googleapis.com/maps/api/geocode/xml?address=" + URLEncoder.encode(location, "UTF-8") + "&sensor=false");

                if (!xml.equals("time out")) {
                    dom = parser.getDOMElement(xml); // getting DOM element
                } else {
                    bool_flag = false;
                }

                runOnUiThread(returnLocationCoordinate);
            } catch (NullPointerException e) {
                e.printStackTrace();

                runOnUiThread(returnLocationCoordinate);
            } catch (IllegalArgumentException | UnsupportedEncodingException e) {
                // Marks an encoding or argument failure so that returnLocationCoordinate shows the
                // generic address toast instead of reading dom.
                xml = "invalid";

                runOnUiThread(returnLocationCoordinate);
            }
        }
    };
    Document dom;
    LatLng search_point;
    String xml;
    boolean bool_flag;
    /**
     * Holds the running instance from onCreate until onDestroy resets it to null.
     */
    public static Activity trackActivtiy;
    /**
     * Runs on the UI thread after the geocode request. It only reads dom when xml is non-null and
     * neither "invalid" nor "time out". If the response has no <location> element, the user is
     * asked for a valid address and the map is left as it is.
     */
    private Runnable returnLocationCoordinate = new Runnable() {
        public void run() {
            if (xml != null && !xml.equals("invalid") && !xml.equals("time out")) {
                // getElementsByTagName returns matches in document order, so only the first
                // result's coordinates are used when an address matches several places.
                NodeList location_nodes = dom.getElementsByTagName("location");
                if (location_nodes.getLength() > 0) {
                    Element e = (Element) location_nodes.item(0);
                    LATITUDE = Double.parseDouble(parser.getValue(e, "lat"));
                    // Y coordinate
                    LONGITUDE = Double.parseDouble(parser.getValue(e, "lng"));

                    search_point = new LatLng(LATITUDE, LONGITUDE);

                    // The map is emptied at once, and FetchSearchLocationAddress redraws the
                    // marker and circle only after the address lookup finishes.
                    googleMap.clear();

                    new FetchSearchLocationAddress().execute();
                } else {
                    Toast.makeText(TrackFromMapViewActivity.this,
                            R.string.toast_valid_address, Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(TrackFromMapViewActivity.this, R.string.toast_address,
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    DbAdapter dbAdapter;
    /**
     * Eight-slot array from the intent: 0 is the origin tag, 2 and 3 the coordinates as text, 5
     * the radius text and 6 the address, while 1, 4 and 7 are passed through unchanged on save.
     */
    String[] geo_data;
    Util util;
    /**
     * Parsed from the DbAdapter location setting in onConnected.
     */
    long duration;

    /**
     * Circle radius in metres, taken from geo_data[5] with 10 as the fallback.
     */
    double rad;

    String flag;

    /**
     * Preferences file named by AddLocationFragment.flag, from which onCreate reads the "flag"
     * string.
     */
    SharedPreferences flag_var;

    /**
     * Uses one inflated view for every marker; because getInfoWindow returns a non-null view, the
     * Maps API draws that whole window and does not ask getInfoContents.
     */
    public class MyInfoWindowAdapter implements InfoWindowAdapter {

        private final View myContentsView;

        MyInfoWindowAdapter() {
            // Inflated once here and refilled on each getInfoWindow call, so the shown view always
            // reflects the marker opened last.
            myContentsView = getLayoutInflater().inflate(R.layout.balloon_overlay_example2, null);
        }

        @Override
        public View getInfoContents(Marker marker) {
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            final TextView tvTitle = ((TextView) myContentsView.findViewById(R.id.balloon_item_title));
            tvTitle.setText(marker.getTitle());
            final TextView tvSnippet = ((TextView) myContentsView.findViewById(R.id.balloon_item_snippet));
            tvSnippet.setText(marker.getSnippet());
            final ImageView itemImage = (ImageView) myContentsView.findViewById(R.id.balloon_item_image);

            tvTitle.setTypeface(Util.getTypeFace(DashBoard.context));
            tvSnippet.setTypeface(Util.getTypeFace(DashBoard.context));
            return myContentsView;
        }
    }

    /**
     * Returns "" when the map was obtained and configured, and null when getMap gave no map (for
     * example without usable Play services) or when googleMap was already set; onCreate calls it
     * while googleMap is still null.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private String initilizeMap() {
        if (googleMap == null) {
            googleMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            // check if map is created successfully or not
            if (googleMap != null) {
                googleMap.getUiSettings().setZoomControlsEnabled(false);

                // Needed for markers to use the custom balloon layout and the app typeface instead
                // of the default window.
                googleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());
                return "";

            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_map);

        trackActivtiy = TrackFromMapViewActivity.this;

        zoomIn = (ImageView) findViewById(R.id.zoomin);
        zoomOut = (ImageView) findViewById(R.id.zoomout);
        search = (EditText) findViewById(R.id.search);
        find = (ImageView) findViewById(R.id.search_button);
        changeType = (TextView) findViewById(R.id.change_type);
        save = (ImageView) findViewById(R.id.save_location);
        current_location = (ImageView) findViewById(R.id.current_location);
        back_arrow = (ImageView) findViewById(R.id.back_arrow);

        dbAdapter = new DbAdapter(this);

        dbAdapter.open();

        util = new Util(this);

        flag_var = getSharedPreferences(AddLocationFragment.flag, Context.MODE_PRIVATE);

        // The preference value falls back to the name of the preference file itself.
        flag = flag_var.getString("flag", AddLocationFragment.flag);

        geo_data = getIntent().getExtras().getStringArray("geo_data");

        // Examples: "25" gives 25.0, "abc" throws and gives 10, and "" skips parsing and gives 10.
        if (!geo_data[5].equals("")) {
            try {
                rad = Double.parseDouble(geo_data[5]);
            } catch (Exception e) {
                rad = 10;
            }
        } else {
            rad = 10;
        }

        // Wired before the map check so the back arrow still works when the map could not be
        // created.
        back_arrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // check if map is created successfully or not
        if (initilizeMap() == null) {
            // Without a map the search bar and title are hidden and only the toast explains why.
            LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
            search_layout.setVisibility(View.GONE);

            RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
            title.setVisibility(View.GONE);

            Toast.makeText(this, R.string.google_play_service_disable, Toast.LENGTH_LONG).show();
        } else {
            LinearLayout search_layout = (LinearLayout) findViewById(R.id.search_layout);
            search_layout.setVisibility(View.VISIBLE);

            RelativeLayout title = (RelativeLayout) findViewById(R.id.title);
            title.setVisibility(View.VISIBLE);

            changeType.setText(getResources().getString(R.string.type_map));
            setFont();

            current_location.setVisibility(View.VISIBLE);

            // Each ButtonHighlighter tints its view with the given colour while touched; the click
            // itself goes to onClick.
            zoomIn.setOnTouchListener(new ButtonHighlighter(zoomIn, DashBoard.context, "#F38563"));

            zoomIn.setOnClickListener(this);

            zoomOut.setOnTouchListener(new ButtonHighlighter(zoomOut, DashBoard.context, "#F38563"));

            zoomOut.setOnClickListener(this);

            back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow, DashBoard.context, "#F97851"));

            changeType.setOnClickListener(this);

            find.setOnTouchListener(new ButtonHighlighter(find, DashBoard.context, "#F38563"));

            find.setOnClickListener(this);

            save.setOnTouchListener(new ButtonHighlighter(save, DashBoard.context, "#F38563"));

            save.setOnClickListener(this);

            current_location.setOnTouchListener(new ButtonHighlighter(current_location, DashBoard.context, "#F38563"));

            current_location.setOnClickListener(this);


            //used for location service, updates once an hour
            mLocationRequest = LocationRequest.create();

            // 3600000 ms is one hour, and with the same fastest interval, fixes arrive at most
            // hourly; the marker itself comes from getLastLocation.
            mLocationRequest.setInterval(3600000L);

            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            mLocationRequest.setFastestInterval(3600000L);

            mUpdatesRequested = false;

            // mPrefs and mEditor are only created in this branch, which is why onPause and
            // onResume check them for null.
            mPrefs = getSharedPreferences("com.example.android.location.SHARED_PREFERENCES", Context.MODE_PRIVATE);

            mEditor = mPrefs.edit();

            //used for current location service
            mLocationClient = new LocationClient(this, this, this);

            // The keyboard's search action runs the same validation and background geocode as the
            // search button.
            search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // getCurrentFocus can be null, and the resulting NullPointerException
                            // is caught so the search still proceeds.
                            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        } catch (NullPointerException e) {

                        }
                        // Whitespace-only input such as "   " trims to length 0 and only shows a
                        // toast.
                        if (search.getText().toString().trim().length() == 0) {
                            Toast.makeText(getApplicationContext(), R.string.toast_valid_address, Toast.LENGTH_LONG).show();
                        } else {
                            // The geocode blocks on the network, so it runs on a new thread and
                            // reports back through runOnUiThread.
                            new Thread(searchLocationCoordinate).start();
                        }
                        handled = true;
                    }
                    return handled;
                }
            });

            googleMap.setOnMapLongClickListener(new OnMapLongClickListener() {

                @Override
                public void onMapLongClick(LatLng point) {
                    isCurrent = false;

                    // Stored before execute because FetchLocationAddress reads the field, not the
                    // parameter.
                    TrackFromMapViewActivity.this.point = point;

                    LATITUDE = point.latitude;

                    LONGITUDE = point.longitude;

                    // Clearing right away removes the old marker and circle while the address
                    // lookup runs.
                    googleMap.clear();

                    new FetchLocationAddress().execute();
                }
            });
        }
    }

    @Override
    public void onStop() {
        // Updates are only removed while connected, since the client cannot be called once
        // disconnected. Without a map there is no client.
        if (mLocationClient != null && mLocationClient.isConnected()) {
            stopPeriodicUpdates();
            mLocationClient.disconnect();
        }
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the adapter opened in onCreate.
        dbAdapter.close();
        trackActivtiy = null;
    }

    private void stopPeriodicUpdates() {
        mLocationClient.removeLocationUpdates(this);
    }


    @Override
    public void onPause() {
        // mEditor is null when the map failed, because onCreate then skipped the preference setup.
        if (mEditor != null) {
            mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED",
                    mUpdatesRequested);

            mEditor.commit();
        }

        overridePendingTransition(R.anim.hold, R.anim.push_out_to_left);

        super.onPause();

    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
        // Null when the map failed, so no connection is attempted.
        if (mLocationClient != null) {
            mLocationClient.connect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without a map onCreate made no preferences, and there is nothing to read.
        if (mPrefs == null) {
            return;
        }

        // On first run the key is missing, so false is written as the default.
        if (mPrefs.contains("com.example.android.location.KEY_UPDATES_REQUESTED")) {
            mUpdatesRequested =
                    mPrefs.getBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);

        } else {
            mEditor.putBoolean("com.example.android.location.KEY_UPDATES_REQUESTED", false);

            mEditor.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.search_button:
                try {
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException e) {

                }
                // Same empty-input check as the keyboard action.
                if (search.getText().toString().trim().length() == 0) {
                    Toast.makeText(getApplicationContext(), R.string.toast_valid_address, Toast.LENGTH_LONG).show();
                } else {
                    new Thread(searchLocationCoordinate).start();
                }
                break;

            case R.id.current_location:
                setCurrentLocation();

                break;

            case R.id.zoomin:

                // Each tap animates one zoom level in or out.
                googleMap.animateCamera(CameraUpdateFactory.zoomIn());
                break;

            case R.id.zoomout:

                googleMap.animateCamera(CameraUpdateFactory.zoomOut());
                break;

            case R.id.change_type:

                if (isStreetView == true) {
                    googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    changeType.setText(getResources().getString(R.string.type_satellite));
                    isStreetView = false;
                } else {
                    changeType.setText(getResources().getString(R.string.type_map));
                    googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    isStreetView = true;
                }
                break;

            case R.id.save_location:
                // The result keeps indices 1, 4, 5 and 7, sets 0 to "From Map", writes the current
                // coordinates as text (12.5 becomes "12.5"), and stores the last fetched address,
                // which is still null if no lookup has completed.
                if (geo_data[0].equals("From record_view")) {

                    AddLocationFragment.from_track_map = true;

                    AddLocationFragment.geo_data = new String[]{"From Map", geo_data[1],
                            String.valueOf(LATITUDE), String.valueOf(LONGITUDE), geo_data[4], geo_data[5], address, geo_data[7]};

                    finish();

                    overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
                } else {
                    AddLocationFragment.from_track_map = true;

                    AddLocationFragment.geo_data = new String[]{"From Map", geo_data[1],
                            String.valueOf(LATITUDE), String.valueOf(LONGITUDE), geo_data[4], geo_data[5], address, geo_data[7]};

                    finish();

                    overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
                }

                break;
        }
    }

    /**
     * Checks Play services availability rather than the client's connection, then uses the last
     * known fix; a null fix only shows a toast. The fix is also cached in
     * Util.currentLatitude/currentLongitude, and isCurrent is left as it is.
     */
    public void setCurrentLocation() {
        if (servicesConnected()) {
            // Get the current location's latitude & longitude
            Location currentLocation = mLocationClient.getLastLocation();

            if (currentLocation != null) {

                LATITUDE = currentLocation.getLatitude();

                LONGITUDE = currentLocation.getLongitude();

                Util.currentLatitude = LATITUDE;

                Util.currentLongitude = LONGITUDE;

                point = new LatLng(LATITUDE, LONGITUDE);

                new FetchLocationAddress().execute();
            } else {
                Toast.makeText(
                        this,
                        R.string.wait_for_location,
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                    this,
                    R.string.wait_for_location,
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Except for "From record_view", the caller gets an eight-slot array where only indices 0 and
     * 7 are set and the rest are null, so no point is returned; from record view,
     * AddLocationFragment's state is left untouched.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        if (!geo_data[0].equals("From record_view")) {

            AddLocationFragment.from_track_map = true;

            String[] result = new String[8];
            result[0] = geo_data[0];
            result[7] = geo_data[7];
            AddLocationFragment.geo_data = result;

            overridePendingTransition(R.anim.animation_leave, R.anim.animation_enter);
        }
    }

    /**
     * Sends a timing hit with category "resources", the given time, the name "high scores" and no
     * label.
     */
    public void onLoad(long loadTime) {
        Tracker easyTracker = EasyTracker.getInstance(this);
        // MapBuilder.createTiming() returns a Map of easyTracker
        // parameters.

        easyTracker.send(MapBuilder.createTiming("resources",
                // Category associated with the timing
                loadTime,
                // User timing variable (set to the time you are measuring)
                "high scores", null).build()
        );

    }

    /**
     * Applies the shared app typeface to the title labels, the map-type toggle and the search box.
     */
    public void setFont() {
        ((TextView) findViewById(R.id.add_tag)).setTypeface(Util.getTypeFace(DashBoard.context));
        ((TextView) findViewById(R.id.add_location)).setTypeface(Util.getTypeFace(DashBoard.context));
        ((TextView) findViewById(R.id.change_type)).setTypeface(Util.getTypeFace(DashBoard.context));
        ((EditText) findViewById(R.id.search)).setTypeface(Util.getTypeFace(DashBoard.context));
    }

    /**
     * Written by both tasks on their background thread and read in onPostExecute and on save.
     */
    public String address;

    /**
     * Resolves point to an address off the UI thread, then on the UI thread redraws a single
     * marker and radius circle there and moves the camera.
     */
    class FetchLocationAddress extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            address = util.fetchCityNameUsingGoogleMap(point.latitude,
                    point.longitude);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            googleMap.clear();

            // Also stored in geo_data so the address travels with the record.
            geo_data[6] = address;

            MarkerOptions options = new MarkerOptions();

            options.position(point);

            options.title(address);

            if (isCurrent)
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));
            else
                options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));

            // Keeps the user's zoom when it is at least 12, and otherwise zooms to 12: at zoom 5
            // the camera goes to 12, at 15 it stays at 15.
            float zoom = googleMap.getCameraPosition().zoom;

            if (googleMap.getCameraPosition().zoom < 12)
                zoom = 12;

            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(point).zoom(zoom).build();

            //Zoom in and animate the camera.
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

            googleMap.addMarker(options);

            CircleOptions circle = new CircleOptions();

            // rad is in metres; the eight-digit colour string carries an alpha byte, so the fill
            // is translucent over the map.
            circle.center(point).radius(rad).strokeColor(Color.parseColor("#F87851")).fillColor(Color.parseColor("#90DD633E")).strokeWidth(1);

            googleMap.addCircle(circle);
        }
    }

    /**
     * Same drawing as FetchLocationAddress but for search_point, with every exception swallowed,
     * so a failed lookup leaves the map cleared or partly drawn.
     */
    class FetchSearchLocationAddress extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // On failure address keeps its previous value, which is then used as the marker
                // title.
                address = util.fetchCityNameUsingGoogleMap(search_point.latitude,
                        search_point.longitude);
            } catch (Exception e) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                geo_data[6] = address;

                googleMap.clear();

                MarkerOptions options = new MarkerOptions();

                options.position(search_point);

                options.title(address);

                if (isCurrent)
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));
                else
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin_icon));

                float zoom = googleMap.getCameraPosition().zoom;

                if (googleMap.getCameraPosition().zoom < 12)
                    zoom = 12;

                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(search_point).zoom(zoom).build();

                //Zoom in and animate the camera.
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                CircleOptions circle = new CircleOptions();

                circle.center(search_point).radius(rad).strokeColor(Color.parseColor("#F87851")).fillColor(Color.parseColor("#90DD633E")).strokeWidth(1);

                googleMap.addCircle(circle);

                googleMap.addMarker(options);
            } catch (Exception e) {

            }
        }
    }


    /**
     * Runs once the client connects: it starts updates, reads the duration setting, then picks the
     * first point. For {"From record_view", .., "12.9", "77.5", ..} the marker goes to 12.9, 77.5;
     * with either coordinate empty, or any other origin, the device location is used.
     */
    @Override
    public void onConnected(Bundle bundle) {
        startPeriodicUpdates();

        // Integer.parseInt throws if the stored setting is not a whole number.
        duration = Integer.parseInt(dbAdapter.fetchSetting(Global.DURATION, Global.LOCATION_SETTING));

        if (geo_data[0].equals("From record_view")) {

            if (!geo_data[2].equals("") && !geo_data[3].equals("")) {

                isCurrent = false;

                LATITUDE = Double.parseDouble(geo_data[2]);

                LONGITUDE = Double.parseDouble(geo_data[3]);

                point = new LatLng(LATITUDE, LONGITUDE);

                new FetchLocationAddress().execute();

            } else {
                setCurrentLocation();
            }
        } else {
            setCurrentLocation();
        }
    }

    @Override
    public void onDisconnected() {

    }

    /**
     * Only errors that have a resolution start Play services' resolution activity, under request
     * code 9000; other failures leave the map without a location.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (connectionResult.hasResolution()) {
            try {

                // Start an Activity that tries to resolve the error
                connectionResult.startResolutionForResult(this, 9000);

            } catch (IntentSender.SendIntentException e) {
                // Log the error
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 9000 matches the request code passed to startResolutionForResult above.
        switch (requestCode) {

            // connection failure resolution request
            case 9000:
                switch (resultCode) {

                    case Activity.RESULT_OK:

                        break;
                }
        }
    }

    /**
     * Reports whether Play services is installed and usable, not whether mLocationClient is
     * connected. On failure it builds the error dialog for the result code and returns false.
     */
    private boolean servicesConnected() {
        // Check that Google Play services is available
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        // If Google Play services is available
        if (resultCode == ConnectionResult.SUCCESS) {
            // Continue
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0);
            return false;
        }
    }

    /*
     * Get the current location
     */
    public void getLocation(View v) {
        // If Google Play Services is available
        if (servicesConnected()) {
            // Get the current location
            Location currentLocation = mLocationClient.getLastLocation();
        }
    }

    /**
     * On Gingerbread and later it requires Geocoder.isPresent(), while older versions always pass
     * the check; after that it only reads the last location.
     */
    @SuppressLint("NewApi")
    public void getAddress(View v) {
        // In Gingerbread and later, use Geocoder.isPresent() to see if a
        // geocoder is available. In versions prior to Gingerbread, see if the
        // android.location.Geocoder class is present
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD &&
                Geocoder.isPresent()) || Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            // If Google Play services is available
            if (servicesConnected()) {
                // Get the current location
                Location currentLocation = mLocationClient.getLastLocation();
            }
        }

    }

    /**
     * In response to a request to start updates, send a request to Location
     * Services
     */
    public void startUpdates(View v) {
        // The flag is set even when services are unavailable, so onPause persists the request
        // either way.
        mUpdatesRequested = true;

        if (servicesConnected()) {
            startPeriodicUpdates();
        }
    }

    /**
     * Send a request for periodic location updates to Location Services
     */
    private void startPeriodicUpdates() {

        // LocationClient requires a connection here, which holds when onConnected calls it.
        mLocationClient.requestLocationUpdates(mLocationRequest, this);
    }

    /**
     * In response to a request to stop updates, send a request to Location
     * Services
     */
    public void stopUpdates(View v) {
        // Cleared before the service check, mirroring startUpdates.
        mUpdatesRequested = false;

        if (servicesConnected()) {
            stopPeriodicUpdates();
        }
    }
}
