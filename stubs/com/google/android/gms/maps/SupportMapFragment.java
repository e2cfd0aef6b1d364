// Stand-in for Google Play services maps (com.google.android.gms.maps.SupportMapFragment): only what the app uses.
// It draws no tiles: its view is a plain background whose long press picks the point under the finger.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A fragment holding one GoogleMap, placed in layouts with &lt;fragment android:name=...&gt;.
 */
public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();

	public GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new MapSurface(getActivity(), map);
	}

	/**
	 * The map's screen: a map-coloured background. A long press hands the point under the
	 * finger (Web Mercator around the camera, as the real map projects) to the map.
	 */
	static class MapSurface extends View {

		private final GoogleMap map;
		private float touchX = -1, touchY = -1;

		MapSurface(Context context, GoogleMap map) {
			super(context);
			this.map = map;
			setBackgroundColor(0xFFE5E3DF);
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Without a touch (a long click made in code) the press is at the centre.
					MapSurface.this.map.performLongClick(touchX < 0 ? pointAt(getWidth() / 2f, getHeight() / 2f) : pointAt(touchX, touchY));
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				touchX = event.getX();
				touchY = event.getY();
			}
			return super.onTouchEvent(event);
		}

		/** The point under the screen position x, y (pixels in this view). */
		LatLng pointAt(float x, float y) {
			CameraPosition camera = map.getCameraPosition();
			float density = getResources().getDisplayMetrics().density;
			double world = 256 * Math.pow(2, camera.zoom);
			double sin = Math.sin(Math.toRadians(camera.target.latitude));
			double px = (camera.target.longitude + 180) / 360 * world + (x - getWidth() / 2f) / density;
			double py = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world + (y - getHeight() / 2f) / density;
			double longitude = ((px / world * 360) % 360 + 360) % 360 - 180;
			double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * py / world))));
			return new LatLng(latitude, longitude);
		}
	}
}
