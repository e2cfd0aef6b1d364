/*
 * Tests the two map screens. TrackFromMapViewActivity is opened from the place form by way of
 * PlacesTest.openMap, and ViewAllLocations is built from the intent the dashboard's place list
 * starts. The position given to PlacesTest.setPosition becomes the map's first marker, titled with
 * its address. The address search goes out over HTTP: one test points http.proxyPort at a socket
 * that never answers and settles long enough for the request to time out. Form typing and the way
 * back to the dashboard come from PlacesTest.
 */
package com.torreza.mrsilent;

import static com.torreza.mrsilent.AppRun.text;
import static com.torreza.mrsilent.PlacesTest.type;
import static com.torreza.mrsilent.PlacesTest.typePlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Job 9, the maps: TrackFromMapViewActivity opened from the place form, ViewAllLocations opened
 * from the dashboard's place list.
 */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {

	@Test
	public void mapShowsCurrentPositionZoomsSwitchesTypeAndRefusesUnknownAddresses() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		PlacesTest.setPosition(dashBoard, 48.8566, 2.3522);
		AppRun.tapDrawer(dashBoard, R.id.location);
		TrackFromMapViewActivity map = PlacesTest.openMap(dashBoard).get();
		GoogleMap googleMap = map.googleMap;
		// The map opens on the phone's position, and its marker is titled with the address found
		// for that point.
		assertEquals("Paris, France", googleMap.getMarkers().get(0).getTitle());
		// A circle of radius 10 is drawn around the position, and the camera starts at zoom 12.
		assertEquals(10, googleMap.getCircles().get(0).getRadius(), 0);
		assertEquals(12, googleMap.getCameraPosition().zoom, 0);
		map.findViewById(R.id.zoomin).performClick();
		// Each button moves the zoom by one step: 12 to 13, then two zoom-outs give 11.
		assertEquals(13, googleMap.getCameraPosition().zoom, 0);
		map.findViewById(R.id.zoomout).performClick();
		map.findViewById(R.id.zoomout).performClick();
		assertEquals(11, googleMap.getCameraPosition().zoom, 0);
		map.findViewById(R.id.change_type).performClick();
		// change_type switches between normal and hybrid. While hybrid shows, the button is
		// labelled with the satellite type.
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, googleMap.getMapType());
		assertEquals(map.getString(R.string.type_satellite), text(map, R.id.change_type));
		map.findViewById(R.id.change_type).performClick();
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, googleMap.getMapType());

		// the geocoder's ZERO_RESULTS reply, then an empty box: the map keeps its point
		for (String address : new String[] {"Atlantis", " "}) {
			// Resetting first means a toast left from an earlier pass cannot satisfy the check.
			ShadowToast.reset();
			type(map, R.id.search, address);
			map.findViewById(R.id.search_button).performClick();
			AppRun.settle(500);
			assertEquals(map.getString(R.string.toast_valid_address), ShadowToast.getTextOfLatestToast());
			// A refused search leaves the marker on the first position.
			assertEquals("Paris, France", googleMap.getMarkers().get(0).getTitle());
		}
	}

	@Test
	public void aSearchNotAnsweredInTimeAsksToCheckTheConnectionAndAnAddressIsSentAsTyped() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		PlacesTest.setPosition(dashBoard, 48.8566, 2.3522);
		AppRun.tapDrawer(dashBoard, R.id.location);
		TrackFromMapViewActivity map = PlacesTest.openMap(dashBoard).get();
		// a server that takes the request and never answers: the parser's time-out
		String port = System.getProperty("http.proxyPort");
		// A listening socket on loopback with a backlog of 1: connections are accepted but nothing
		// is ever read or written, so the request waits out its time-out.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
			type(map, R.id.search, "London");
			map.findViewById(R.id.search_button).performClick();
			// 16 seconds of settling, long enough for the request's time-out to pass and its error
			// toast to appear.
			AppRun.settle(16000);
		} finally {
			System.setProperty("http.proxyPort", port);
		}
		assertEquals(map.getString(R.string.toast_address), ShadowToast.getTextOfLatestToast());
		// A search that failed leaves the map on its earlier point.
		assertEquals("Paris, France", map.googleMap.getMarkers().get(0).getTitle());

		type(map, R.id.search, "Trinidad & Tobago");
		map.findViewById(R.id.search_button).performClick();
		AppRun.settle(800);
		// The '&' in the query does not cut the query short: the marker takes the full name from
		// the reply.
		assertEquals("Trinidad and Tobago", map.googleMap.getMarkers().get(0).getTitle());
	}

	@Test
	public void viewAllLocationsShowsOnePlaceThenAllAndOpensOneForEditing() throws Exception {
		DashBoard dashBoard = AppRun.launch();
		AppRun.tapDrawer(dashBoard, R.id.location);
		typePlace(dashBoard, "paris", "48.856614", "2.3522219", "500");
		// The first save goes through the location service prompt; the second place at 475 is
		// saved with a plain click.
		PlacesTest.saveAgreeingToLocationService(dashBoard);
		dashBoard.findViewById(R.id.add_new_location).performClick();
		typePlace(dashBoard, "london", "51.5072178", "-0.1275862", "800");
		dashBoard.findViewById(R.id.save).performClick();
		dashBoard.onBackPressed();
		AppRun.settle(300);

		// the dashboard's place tile opens its list; a tap on the second place opens its map
		dashBoard.findViewById(R.id.location_container).performClick();
		AppRun.settle(1000);
		ExpandableListView list = dashBoard.findViewById(R.id.location_expandlist_view);
		// Child 0 is the group header and children 1 and 2 are the two places, so index 2 is the
		// second place saved.
		list.getChildAt(2).findViewById(R.id.location_container_layout).performClick();
		// The tap only records an intent, so the test builds ViewAllLocations from that intent
		// itself.
		ViewAllLocations all = Robolectric.buildActivity(ViewAllLocations.class,
				shadowOf(dashBoard).getNextStartedActivity()).setup().get();
		GoogleMap googleMap = all.googleMap;
		// Opened for one place, the map draws only that place's circle, with its own centre and
		// radius.
		assertEquals(1, googleMap.getCircles().size());
		assertEquals(new LatLng(51.5072178, -0.1275862), googleMap.getCircles().get(0).getCenter());
		assertEquals(800, googleMap.getCircles().get(0).getRadius(), 0);
		// view_location brings in every stored place, and index 0 is then the place saved first.
		all.findViewById(R.id.view_location).performClick();
		assertEquals(2, googleMap.getCircles().size());
		assertEquals(new LatLng(48.856614, 2.3522219), googleMap.getCircles().get(0).getCenter());
		assertEquals(500, googleMap.getCircles().get(0).getRadius(), 0);

		// Clicking a marker's info window closes the map and sends the form to edit that marker's
		// place.
		all.googleMap.clickInfoWindow(googleMap.getMarkers().get(0));
		assertTrue(all.isFinishing());
		PlacesTest.backTo(dashBoard);
		assertTrue(DashBoard.fragment instanceof AddLocationFragment);
		// The name comes back capitalised and the radius as decimal text.
		assertEquals("Paris", text(dashBoard, R.id.place1));
		assertEquals("500.0", text(dashBoard, R.id.radius1));
	}
}
