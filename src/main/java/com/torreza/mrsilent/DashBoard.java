/*
 * Hosts the app's main screen: a drawer-based menu that swaps content fragments in one frame, plus
 * Facebook and Google share buttons, a Facebook page-like entry, and an overlay shown while the
 * app is switched off. onCreate restores or creates the active Facebook session, shows
 * DashboardFragment and publishes the activity, context, database adapter and key views through
 * static fields that static methods and other classes read. A menu tap closes the drawer, waits
 * 250 ms on a worker thread, then swaps the fragment on the UI thread through closeDrawer, which
 * records the new fragment in the static field that onBackPressed later checks. Touch handling on
 * the dimmed overlay drags the sliding panel, fades the overlay, and on release decides between
 * open and closed from fling speed or position.
 */
package com.torreza.mrsilent;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.animation.ViewHelper;
import com.torreza.facebook_like.Constants;
import com.torreza.facebook_like.FBLikeActivity;
import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.ContactDirectory;
import com.torreza.resource.DbAdapter;
import com.torreza.resource.FaceBookUtils;
import com.torreza.resource.Global;
import com.torreza.resource.Util;
import com.facebook.Session;
import com.facebook.SessionState;
import com.google.analytics.tracking.android.EasyTracker;

/**
 * @category Dashboard
 * 
 *           List of all features of Mr. Silent application
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
@SuppressLint("NewApi")
public class DashBoard extends FragmentActivity implements View.OnTouchListener,
		View.OnClickListener {

	/**
	 * Set to true when the share button has to start a Facebook login because no one is logged in.
	 */
	public static boolean isLoginPressed = false;

	/**
	 * Checked and cleared in onResume to show AddLocationFragment with ViewAllLocations.location;
	 * onCreate also clears it.
	 */
	public static boolean from_view_all_location = false;

	public static Activity activity;

	/**
	 * Set to -1 whenever the drawer switches back to DashboardFragment.
	 */
	public static int back_from;

	int previous_degree = 0;

	public static DbAdapter dbAdapter;

	public static FragmentManager fragmentManager;

	/**
	 * Last transaction begun by this class; each fragment swap starts a new one.
	 */
	public static FragmentTransaction ft;

	/**
	 * Fragment currently shown in content_frame; closeDrawer and onBackPressed compare its simple
	 * class name to pick the next step.
	 */
	public static Fragment fragment;

	public static boolean IS_SHARE_APP_PRESSED = false;

	public static Context context;

	public static Resources resources;

	LinearLayout event_layout;

	LinearLayout location_layout;

	LinearLayout time_layout;

	LinearLayout contact_layout;

	public static ImageView facebook_like;

	LinearLayout fb_page_like_layout;

	public static TextView facebook_like_count;

	LinearLayout dashboard_layout;

	/**
	 * Request code for FBLikeActivity, matched in onActivityResult to tell its result apart from
	 * Facebook login results.
	 */
	static final int LIKE_ACTIVITY_RESULT_CODE = 4;

	public static SharedPreferences widget_preferences;

	/**
	 * Get FaceBook Utilities instance
	 */
	FaceBookUtils fb_util;

	/**
	 * Per-density step set in onCreate: 10 for low and medium, 15 for high, 30 for extra-high; any
	 * other density leaves it at 0.
	 */
	int slide_interval;

	/**
	 * This is FaceBook login callback object
	 */
	Session.StatusCallback statusCallback;

	/**
	 * This variable manage Drawer status
	 */
	boolean is_open;

	/**
	 * This is ScrollView for view
	 */
	ScrollView scrollView;

	ImageView facebook;

	ImageView google;

	/**
	 * This is layout of left drawer
	 */
	RelativeLayout leftDrawer;

	private static DrawerLayout mDrawerLayout;

	private SharedPreferences preferences;

	/**
	 * Density-scaled speed of 1000 dp per second, converted to pixels in onCreate.
	 */
	int REL_SWIPE_THRESHOLD_VELOCITY;

	/**
	 * This and the other params fields are read only on the margin path, when Global.IS_HIGHER_API
	 * is false.
	 */
	private RelativeLayout.LayoutParams main_container_param;

	private RelativeLayout parent_layout;

	private RelativeLayout drawer_layout;

	private RelativeLayout slide_button;

	private RelativeLayout.LayoutParams drawer_layout_param;

	private RelativeLayout main_container_layout;

	// for drawer open close

	private RelativeLayout.LayoutParams parent_params;

	private RelativeLayout.LayoutParams alpha_params;

	LinearLayout alpha_layout;

	FrameLayout content_frame;

	/**
	 * Obtained on ACTION_DOWN and recycled on ACTION_UP, so each gesture gets its own tracker.
	 */
	VelocityTracker velocity;

	/**
	 * View from the latest drawer menu tap, kept so the delayed load runnable can read its id.
	 */
	View clicked_view;

	/**
	 * Raw x of the last ACTION_DOWN; moves of 10 px or less from it are ignored.
	 */
	int pos;

	int xpos;

	public static RelativeLayout disable_layout;

	public static TextView disable_help;

	/**
	 * This method is call when activity is create
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.activity_dashboard);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		// Shared widget preferences; the "application" key, read at the end of onCreate, decides
		// whether the disable overlay is shown.
		widget_preferences = getSharedPreferences(
				"com.torreza.resource.widget_data", Activity.MODE_PRIVATE);
		/* Set higher API flag */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Global.IS_HIGHER_API = true;
		} else {
			Global.IS_HIGHER_API = false;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		switch (metrics.densityDpi) {
		case DisplayMetrics.DENSITY_LOW:
			slide_interval = 10;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			slide_interval = 10;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			slide_interval = 15;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			slide_interval = 30;
			break;
		}

		// Facebook login
		fb_util = new FaceBookUtils(DashBoard.this);

		statusCallback = fb_util.new SessionStatusCallback();

		// Session setup order: keep any active session; otherwise restore one from the saved
		// bundle, else create a new one. A new session is opened for reading only when a cached
		// token was loaded.
		Session session = Session.getActiveSession();
		if (session == null) {
			if (savedInstanceState != null) {
				session = Session.restoreSession(DashBoard.this, null,
						statusCallback, savedInstanceState);
			}
			if (session == null) {
				session = new Session(DashBoard.this);
			}
			Session.setActiveSession(session);
			if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
				session.openForRead(new Session.OpenRequest(this)
						.setCallback(statusCallback));
			}
		}

		disable_help = (TextView) findViewById(R.id.disable_help);

		// Every creation starts on DashboardFragment, and the static fragment field is set to
		// match it.
		fragmentManager = getSupportFragmentManager();
		ft = fragmentManager.beginTransaction();
		fragment = new DashboardFragment();
		ft.replace(R.id.content_frame, fragment).commit();
		is_open = false;
		from_view_all_location = false;
		dbAdapter = new DbAdapter(DashBoard.this);
		// open() returns the adapter to use, so its result replaces the field.
		dbAdapter = dbAdapter.open();
		// Published in static fields so code with no DashBoard instance can reach them; each new
		// creation overwrites them.
		resources = getResources();
		context = DashBoard.this;
		activity = DashBoard.this;
		preferences = getSharedPreferences("mr.silent_fb_preference",
				Activity.MODE_PRIVATE);

		// Restores the like state and count written by earlier runs; onActivityResult writes
		// "is_liked" again when it changes.
		Constants.Common.IS_PAGE_LIKED = preferences.getBoolean("is_liked",
				false);

		Constants.Common.LIKE_COUNT = preferences.getInt("like_count", 0);

		Util.isLocationChanged(context, 0);
		// When location service is enabled in the stored settings but GPS is off, the user is
		// prompted.
		if (dbAdapter.fetchSetting(Global.IS_LOCATION_SERVICE_ENABLE,
				Global.LOCATION_SETTING).equals(Global.ENABLE)) {
			if (!Util.isGPSEnabled(context)) {
				Util.promptGPSdisabled(context, true);
			}
		}
		// Pixels equal 1000 times densityDpi over 160, rounded; for example, 320 dpi gives 2000.5,
		// which becomes 2000.
		REL_SWIPE_THRESHOLD_VELOCITY = (int) ((1000
				* getResources().getDisplayMetrics().densityDpi / 160f) + 0.5);

		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer_layout = (RelativeLayout) findViewById(R.id.main_drawer_layout);
		main_container_layout = (RelativeLayout) findViewById(R.id.main_container_layout);
		slide_button = (RelativeLayout) findViewById(R.id.slide);
		alpha_layout = (LinearLayout) findViewById(R.id.alpha_layout);
		content_frame = (FrameLayout) findViewById(R.id.content_frame);

		dashboard_layout = (LinearLayout) findViewById(R.id.dashboard_layout);
		contact_layout = (LinearLayout) findViewById(R.id.contact_layout);
		time_layout = (LinearLayout) findViewById(R.id.time_layout);
		event_layout = (LinearLayout) findViewById(R.id.event_layout);
		fb_page_like_layout = (LinearLayout) findViewById(R.id.like_page);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		google = (ImageView) findViewById(R.id.google);
		facebook = (ImageView) findViewById(R.id.facebook);

		scrollView = (ScrollView) findViewById(R.id.scrollView1);
		leftDrawer = (RelativeLayout) findViewById(R.id.left_drawer);

		facebook_like = (ImageView) findViewById(R.id.fb_like);
		facebook_like_count = (TextView) findViewById(R.id.like_count);

		disable_layout = (RelativeLayout) findViewById(R.id.disable_layout);

		// Touch highlighters give visual press feedback; clicks are set separately below.
		google.setOnTouchListener(new ButtonHighlighter(google, DashBoard.this,
				"#bfC76041"));

		facebook.setOnTouchListener(new ButtonHighlighter(facebook,
				DashBoard.this, "#bfC76041"));

		setFont();

		// The overlay starts visible but fully transparent; setAlpha raises its opacity as the
		// panel slides.
		alpha_layout.setVisibility(View.VISIBLE);
		if (Global.IS_HIGHER_API) {
			alpha_layout.getBackground().setAlpha(0);
		} else {
			ViewHelper.setAlpha(alpha_layout, 0.0f);
		}

		// A second FaceBookUtils instance handles the like count and state; fb_util serves the
		// share button.
		FaceBookUtils fb_utils = new FaceBookUtils(DashBoard.this);

		// The like count is fetched only when logged in; the like state shows as last stored.
		if (fb_utils.isLoggedIn()) {
			fb_utils.getPageLikeCount();
		}

		fb_utils.isPageLiked();

		// Opens FBLikeActivity with the current like state; its result arrives in onActivityResult
		// under LIKE_ACTIVITY_RESULT_CODE.
		fb_page_like_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DashBoard.this, FBLikeActivity.class);

				intent.putExtra("like", Constants.Common.IS_PAGE_LIKED);

				startActivityForResult(intent, LIKE_ACTIVITY_RESULT_CODE);
			}
		});

		fb_utils.printHashKey();

		// Each menu entry goes through onClick, which swaps the fragment according to the tapped
		// view's id.
		findViewById(R.id.remove_add_text).setOnClickListener(this);
		findViewById(R.id.setting_text).setOnClickListener(this);
		findViewById(R.id.dashboard).setOnClickListener(this);
		findViewById(R.id.time).setOnClickListener(this);
		findViewById(R.id.event).setOnClickListener(this);
		findViewById(R.id.contact).setOnClickListener(this);
		findViewById(R.id.location).setOnClickListener(this);
		findViewById(R.id.about_us_text).setOnClickListener(this);

		findViewById(R.id.dashboard).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.dashboard), context));
		findViewById(R.id.remove_add_text).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.remove_add_text), context));
		findViewById(R.id.setting_text).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.setting_text), context));
		findViewById(R.id.about_us_text).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.about_us_text), context));
		
		findViewById(R.id.time).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.time), context));
		findViewById(R.id.event).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.event), context));
		findViewById(R.id.contact).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.contact), context));
		findViewById(R.id.location).setOnTouchListener(new ButtonHighlighter((TextView) findViewById(R.id.location), context));

		
		
		facebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The flag is set before the connectivity check, so it stays true even when no
				// connection is found and only the toast is shown.
				IS_SHARE_APP_PRESSED = true;
				if (Util.isInternetConnected(DashBoard.this)) {
					if (fb_util.isLoggedIn()) {
						fb_util.shareApp();
					} else {
						fb_util.loginToFB("Login");
						isLoginPressed = true;
					}
				} else {
					Toast.makeText(DashBoard.this, R.string.internet_not_available, Toast.LENGTH_LONG).show();
				}
			}
		});

		// Google Button click
		google.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = "Share this useful Mr. Silent app from Google Play and manage your time better!!";
				// Builds a plain-text share message ending in the store link for this package and
				// lets the user pick the target app.
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(
						Intent.EXTRA_TEXT,
						content + "\n Download App from: https://play.google."
								+ "com/store/apps/details?id="
								+ getPackageName());
				startActivity(Intent.createChooser(shareIntent, "Share Via"));
			}
		});

		// Any value other than "disable", including a missing key that falls back to "enable",
		// hides the overlay; both calls skip the animation.
		if (widget_preferences.getString("application", "enable").equals("disable")) {
			showDisableLayout(false);
		} else {
			hide_disable_layout(false);
		}
		
	}

	public void slideView(int pos, float velocityX) {
		// Positions outside 0 to Global._75_per_screen_width are ignored, so the panel never goes
		// past 75 percent of the screen; velocityX is not read here.
		if (pos <= Global._75_per_screen_width && pos >= 0) {
			rotate(pos);
			setAlpha(pos, alpha_layout);
		}
	}

	public void rotate(int pos) {
		// Newer APIs translate both views by pos. Older ones shift parent_layout by margins and
		// place the drawer so its right edge sits at pos.
		if (Global.IS_HIGHER_API) {
			ViewHelper.setTranslationX(parent_layout, pos);
			ViewHelper.setTranslationX(drawer_layout, pos);
		} else {
			parent_params.rightMargin = -pos;
			parent_params.leftMargin = pos;
			drawer_layout_param.leftMargin = pos - drawer_layout.getWidth();
			parent_layout.setLayoutParams(parent_params);
			drawer_layout.setLayoutParams(drawer_layout_param);
		}
	}

	public int getAngle(int margin) {
		// Maps a margin to degrees, 90 at 0 and falling to 0 at half the screen; for example, a
		// width of 480 and a margin of 120 give (240 - 120) * 90 / 240 = 45.
		return ((Global.SCREEN_WIDTH / 2 - margin) * 90)
				/ (Global.SCREEN_WIDTH / 2);
	}

	public int getLeftMargin(int margin) {
		// Integer division of half the screen width by margin; for example, 480 / 2 / 60 = 4. The
		// margin must not be 0.
		return Global.SCREEN_WIDTH / 2 / margin;
	}

	public void slideSetFinal(float velocityX) {
		// A fling faster than 500 px/s toggles the current state. Otherwise the panel opens when
		// it has slid past half of the 75 percent width; for example, a threshold of 360 / 2 = 180
		// opens at 200. Opening attaches this activity as the overlay's touch listener so the
		// overlay can drag the panel back.
		if (Global.IS_HIGHER_API) {
			if (is_open && velocityX > 500) {
				is_open = false;
				alpha_layout.setOnTouchListener(null);
			} else if (!is_open && velocityX > 500) {
				is_open = true;
				alpha_layout.setOnTouchListener(this);
			} else {
				if ((int) ViewHelper.getTranslationX(parent_layout) > Global._75_per_screen_width / 2) {
					is_open = true;
					alpha_layout.setOnTouchListener(this);
				} else {
					is_open = false;
					alpha_layout.setOnTouchListener(null);
				}
			}

		} else {

			if (is_open && velocityX > 500) {
				is_open = false;
				alpha_layout.setOnTouchListener(null);
			} else if (!is_open && velocityX > 500) {
				is_open = true;
				alpha_layout.setOnTouchListener(this);
			} else {
				// Older APIs read the panel offset from leftMargin because no translation is
				// applied there.
				if (parent_params.leftMargin > Global._75_per_screen_width / 2) {
					is_open = true;
					alpha_layout.setOnTouchListener(this);
				} else {
					is_open = false;
					alpha_layout.setOnTouchListener(null);
				}
			}
		}
	}

	public void setAlpha(int margin, View layout) {
		// A zero margin always clears alpha_layout, whatever layout was passed.
		if (margin == 0) {
			if (Global.IS_HIGHER_API) {
				alpha_layout.getBackground().setAlpha(0);
			} else {
				ViewHelper.setAlpha(alpha_layout, 0.0f);
			}
		} else {
			int alpha;
			float f_alpha;
			// Alpha grows in proportion to the margin; for example, a MAX_ALPHA of 200, a 75
			// percent width of 360 and a margin of 180 give 100, and on older APIs 100 / 255f,
			// about 0.39.
			alpha = (margin * Global.MAX_ALPHA) / Global._75_per_screen_width;
			if (Global.IS_HIGHER_API) {
				layout.getBackground().setAlpha(alpha);
			} else {
				f_alpha = alpha / 255f;
				ViewHelper.setAlpha(alpha_layout, f_alpha);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int index = event.getActionIndex();
		final int pointerId = event.getPointerId(index);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Only the start point is recorded here; the down event is not added to the tracker.
			pos = (int) event.getRawX();
			/**
			 * Velocity tracker for scroll level
			 */
			velocity = VelocityTracker.obtain();
			break;
		case MotionEvent.ACTION_MOVE:
			velocity.addMovement(event);
			// Units of 1000 give velocity in pixels per second, which matches the 500 threshold in
			// slideSetFinal.
			velocity.computeCurrentVelocity(1000);
			if (Math.abs(pos - event.getRawX()) > 10) {
				slideView((int) event.getRawX(),
						VelocityTrackerCompat.getXVelocity(velocity, pointerId));
			}
			break;
		case MotionEvent.ACTION_UP:
			// Passing the absolute speed drops direction, so a fast fling either way counts as a
			// toggle in slideSetFinal.
			slideSetFinal(Math.abs(VelocityTrackerCompat.getXVelocity(velocity,
					pointerId)));
			velocity.recycle();
			break;
		}

		// Returning true consumes every event, so the MOVE and UP events of the gesture keep
		// arriving here.
		return true;
	}

	@Override
	public void onClick(View v) {
		// The drawer starts closing now; the fragment swap runs later through wait and load.
		mDrawerLayout.closeDrawer(leftDrawer);
		clicked_view = v;
		Thread t = new Thread(wait);
		t.start();
	}

	/**
	 * Sleeps 250 ms off the UI thread, then posts load back to it. An interruption only prints the
	 * trace and still posts load.
	 */
	public Runnable wait = new Runnable() {

		@Override
		public void run() {
			try {
				Thread.sleep(250);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			runOnUiThread(load);
		}
	};

	/**
	 * Runs on the UI thread, because fragment transactions and view calls are made there.
	 */
	Runnable load = new Runnable() {

		@Override
		public void run() {
			closeDrawer(clicked_view.getId());
		}
	};

	/**
	 * Resets the content to a fresh DashboardFragment with no custom animation.
	 */
	Runnable done = new Runnable() {

		@Override
		public void run() {
			fragmentManager = getSupportFragmentManager();
			ft = fragmentManager.beginTransaction();
			fragment = new DashboardFragment();
			ft.replace(R.id.content_frame, fragment).commit();
		}
	};

	/**
	 * Swaps content_frame by menu view id, and does nothing when the target fragment is already
	 * shown. An id with no case, such as the -1 from onBackPressed, only clears is_open.
	 */
	public void closeDrawer(int id) {
		is_open = false;
		switch (id) {
		case R.id.time:
			if (!(fragment.getClass().getSimpleName().equals(
					EventCreateFragment.class.getSimpleName()))) {
				fragment = new EventCreateFragment();
				ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.animation_leave,
						R.anim.animation_enter);
				ft.replace(R.id.content_frame, fragment).commit();
			}
			break;
		case R.id.event:
			if (!(fragment.getClass().getSimpleName().equals(
					SelectEventFragment.class.getSimpleName()))) {
				fragment = new SelectEventFragment();
				ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.animation_leave,
						R.anim.animation_enter);
				ft.replace(R.id.content_frame, fragment).commit();
			}
			break;
		case R.id.contact:
			if (!(fragment.getClass().getSimpleName().equals(
					SelectBlackWhiteContactFragment.class.getSimpleName()))) {
				// The contact screen opens only after ContactDirectory reports contacts loaded;
				// otherwise a toast is shown and the current fragment stays.
				if (ContactDirectory.is_contact_load) {
					fragment = new SelectBlackWhiteContactFragment();
					ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.animation_leave,
							R.anim.animation_enter);
					ft.replace(R.id.content_frame, fragment).commit();
				} else {
					Toast.makeText(context, R.string.contact_is_load,
							Toast.LENGTH_LONG).show();
				}
			}
			break;
		case R.id.location:

			if (!(fragment.getClass().getSimpleName().equals(
					AddLocationFragment.class.getSimpleName()))) {
				// Passes a seven-element array whose first entry is "From Home" and whose other
				// entries are null, then sets Util.root_parent to "ListView".
				fragment = new AddLocationFragment(new String[] {
						"From Home",
						null,
						null,
						null,
						null,
						null,
						null});
				ft = fragmentManager.beginTransaction();
		        ft.setCustomAnimations(R.anim.animation_leave,
		                R.anim.animation_enter);
				ft.replace(R.id.content_frame, fragment).commit();
				Util.root_parent = "ListView";
			}

			break;

		case R.id.dashboard:
			if (!(fragment.getClass().getSimpleName().equals(
					DashboardFragment.class.getSimpleName()))) {
				back_from = -1;
				fragment = new DashboardFragment();
				ft = fragmentManager.beginTransaction();
				// Returning to the dashboard uses the up/down animations, unlike the leave/enter
				// pair used for the other screens.
				ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
				ft.replace(R.id.content_frame, fragment).commit();
			}
			break;
		case R.id.setting_text:
			if (!(fragment.getClass().getSimpleName().equals(
					SettingFragments.class.getSimpleName()))) {
				fragment = new SettingFragments();
				ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.animation_leave,
						R.anim.animation_enter);
				ft.replace(R.id.content_frame, fragment).commit();
			}
			break;
		case R.id.about_us_text:
			if (!(fragment.getClass().getSimpleName().equals(
					AboutUsFragment.class.getSimpleName()))) {
				fragment = new AboutUsFragment();
				ft = fragmentManager.beginTransaction();
				ft.setCustomAnimations(R.anim.animation_leave,
						R.anim.animation_enter);
				ft.replace(R.id.content_frame, fragment).commit();
			}
			break;
		case R.id.remove_add_text:
			// Opens the store page for this package; with no app to handle the market URI, the
			// exception is caught and nothing happens.
			Uri uri = Uri.parse("market://details?id="
					+ DashBoard.activity.getPackageName());
			Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
			}
			break;
		}
		is_open = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is checked here because this activity resumes after the location list screen;
		// clearing it first shows the fragment only once.
		if (from_view_all_location) {
			from_view_all_location = false;
			fragment = new AddLocationFragment(ViewAllLocations.location);
			// This local transaction shadows the static ft, so that field keeps its earlier value.
			FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(R.anim.animation_leave,
                    R.anim.animation_enter);
			ft.replace(R.id.content_frame, fragment).commit();
		}
	}

	public void openShareDialog() {

	}

	@Override
	public void onBackPressed() {
		// With the drawer marked open, back only clears is_open through closeDrawer(-1); it does
		// not change the fragment.
		if (is_open) {
			closeDrawer(-1);
		} else if (fragment.getClass().getSimpleName()
				.equals(EventCreateFragment.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(SelectEventFragment.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(SelectBlackWhiteContactFragment.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(AddLocationFragment.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(SettingFragments.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(AboutUsFragment.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (fragment.getClass().getSimpleName()
				.equals(EditCalendarEvent.class.getSimpleName())) {
			fragment = new DashboardFragment();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.setCustomAnimations(R.anim.anim_up, R.anim.anim_down);
			ft.replace(R.id.content_frame, fragment).commit();
		} else if (DashboardFragment.is_list_open) {
			DashboardFragment.showView(R.id.list_title_container, true);
		} else {
			// Reached only when the dashboard is showing with no list open.
			Util.closeApplication(DashBoard.this);
		}
	}

	/**
	 * Every menu label, the share text, the disable help and the like count get the same typeface
	 * from Util.getTypeFace.
	 */
	public void setFont() {
		((TextView) findViewById(R.id.dashboard)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.time)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.event)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.contact)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.location)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.setting_text)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.about_us_text)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.remove_add_text)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.share_app_text)).setTypeface(Util
				.getTypeFace(context));
		((TextView) findViewById(R.id.disable_help)).setTypeface(Util
				.getTypeFace(context));
		facebook_like_count.setTypeface(Util.getTypeFace(context));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onCreate always leaves an active session, so the callback is added here and removed in
		// onStop, keeping the two calls paired.
		Session.getActiveSession().addCallback(statusCallback);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
		Session.getActiveSession().removeCallback(statusCallback);
	}

	/**
	 * Handles the result of the page like activity and of FaceBook login
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the like screen's result is handled here; every other result goes to the Facebook
		// session, which covers login.
		if (requestCode == LIKE_ACTIVITY_RESULT_CODE) {
			boolean liked = data.getExtras().getBoolean("like");
			SharedPreferences.Editor preferenceEditor = preferences.edit();

			// Preferences are written only when the returned state differs from the current one,
			// and commit writes them at once.
			if (Constants.Common.IS_PAGE_LIKED != liked) {
				Constants.Common.IS_PAGE_LIKED = liked;

				if (liked) {
					Log.e("Message", "Liked");
					// A liked page shows the thumb_down drawable and an unliked one shows
					// thumb_up.
					facebook_like.setImageResource(R.drawable.thumb_down);
					preferenceEditor.putBoolean("is_liked", true);
					preferenceEditor.commit();
				} else {
					Log.e("Message", "Not Liked");
					facebook_like.setImageResource(R.drawable.thumb_up);
					preferenceEditor.putBoolean("is_liked", false);
					preferenceEditor.commit();
				}
			}
		} else {
			Session.getActiveSession().onActivityResult(this, requestCode,
					resultCode, data);

		}
	}

	/**
	 * Save Session info
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		Session session = Session.getActiveSession();
		// Lets onCreate restore the session through Session.restoreSession after the activity is
		// recreated.
		Session.saveSession(session, outState);
	}

	/**
	 * Uses the static disable_layout and mDrawerLayout, so it works only after onCreate has
	 * assigned them. The animation slides the overlay down from one own height above over 200 ms,
	 * and the drawer is locked closed.
	 */
	public static void showDisableLayout(boolean with_animation) {
		TranslateAnimation animation_a = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF,
				0.0f);
		animation_a.setDuration(200);
		animation_a.setFillAfter(false);

		disable_layout.setVisibility(View.VISIBLE);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		// Consumes clicks so the views below stay unreachable
		disable_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		if (with_animation)
			disable_layout.startAnimation(animation_a);

	}

	/**
	 * Reverses showDisableLayout: it hides the overlay, drops its click listener and unlocks the
	 * drawer, and the optional animation moves it up by one own height over 200 ms.
	 */
	public static void hide_disable_layout(boolean with_animation) {
		TranslateAnimation animation_a = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				-1);
		animation_a.setDuration(200);
		animation_a.setFillAfter(false);

		disable_layout.setVisibility(View.GONE);
		disable_layout.setOnClickListener(null);
		mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		if (with_animation)
			disable_layout.startAnimation(animation_a);

	}

}
