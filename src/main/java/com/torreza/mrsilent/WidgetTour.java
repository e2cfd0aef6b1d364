/*
 * Activity that walks through widget tour pages in a ViewPager, with two type buttons choosing
 * which page set WidgetViewPagerAdapter supplies. Four LinearLayouts act as page indicators: map
 * finds an indicator by page position, and reverse_map finds the position of a tapped indicator.
 * Swiping highlights the first child of the matching indicator, and tapping an indicator moves the
 * pager. Switching type builds a new adapter and moves the highlight back to the first indicator.
 */
package com.torreza.mrsilent;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.Util;
import com.torreza.resource.VerticalTextView;
import com.torreza.resource.WidgetViewPagerAdapter;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.HashMap;

public class WidgetTour extends Activity implements View.OnClickListener{

	WidgetViewPagerAdapter adapter;
	ViewPager viewPager;
	LinearLayout page1, page2, page3, page4;
	ImageView back_arrow;
	View previous_view;
	/**
	 * Position-to-indicator and indicator-to-position lookups, both filled by initilizedMap. Only
	 * positions 0 to 3 have entries.
	 */
	HashMap<Integer, LinearLayout> map;
	HashMap<LinearLayout, Integer> reverse_map;
	/**
	 * The page set now shown, 1 or 2. It starts at 1 to match the adapter built in onCreate.
	 */
	int type=1;
	VerticalTextView type1,type2;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_left, R.anim.slide_right);
		setContentView(R.layout.activity_widget_tour);

		viewPager= (ViewPager) findViewById(R.id.widget_tour);
		page1= (LinearLayout) findViewById(R.id.line1);
		page2= (LinearLayout) findViewById(R.id.line2);
		page3= (LinearLayout) findViewById(R.id.line3);
		page4= (LinearLayout) findViewById(R.id.line4);
		back_arrow =(ImageView) findViewById(R.id.back_arrow);
		
		type1= (VerticalTextView) findViewById(R.id.type1);
		type2= (VerticalTextView) findViewById(R.id.type2);
		
		setFont();
		// The first indicator's child starts as the highlighted view, so setPageIndictor always
		// has a previous view to reset.
		previous_view= page1.getChildAt(0);
		
		// This must run before the pager listener can fire, because setPageIndictor reads map.
		initilizedMap();
	
		adapter= new WidgetViewPagerAdapter(WidgetTour.this, type);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPageIndictor(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		
		page1.setOnClickListener(this);
		page2.setOnClickListener(this);
		page3.setOnClickListener(this);
		page4.setOnClickListener(this);
		
		back_arrow.setOnTouchListener(new ButtonHighlighter(back_arrow, DashBoard.context,"#F97851"));
		back_arrow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
		
		type1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Acts only when switching away from type 2, so tapping the type already shown
				// does nothing. The chosen button takes the first colour and the other button the
				// second.
				if(type==2){
					type=1;
				 adapter= new WidgetViewPagerAdapter(WidgetTour.this, type);
					viewPager.setAdapter(adapter);
					setPageIndictor(0);
					type1.setBackgroundColor(Color.parseColor("#46911B"));
					type2.setBackgroundColor(Color.parseColor("#CB3330"));
				}
			}
		});
		
		type2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(type==1){
					type=2;
					adapter= new WidgetViewPagerAdapter(WidgetTour.this, type); 
					viewPager.setAdapter(adapter);
					setPageIndictor(0);
					type2.setBackgroundColor(Color.parseColor("#46911B"));
					type1.setBackgroundColor(Color.parseColor("#CB3330"));
				}
				
			}
		});
		
	}
	
	private  void initilizedMap(){
		
		map=  new HashMap<Integer, LinearLayout>();
		map.put(0, page1);
		map.put(1, page2);
		map.put(2, page3);
		map.put(3, page4);
		
		reverse_map = new HashMap<LinearLayout, Integer>();
		reverse_map.put(page1, 0);
		reverse_map.put(page2, 1);
		reverse_map.put(page3, 2);
		reverse_map.put(page4, 3);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.animation_leave,R.anim.animation_enter);
	}
	
	private void setPageIndictor(int page_no){
		
		previous_view.setBackgroundColor(Color.parseColor("#55ffffff"));
		// A position with no entry in map gives null here, so the adapter must supply at most four
		// pages.
		View view= map.get(page_no).getChildAt(0);
		view.setBackgroundColor(Color.parseColor("#C14D28"));
	
		previous_view=view;
	}

	@Override
	public void onClick(View v) {
		// Only the four indicators use this listener, so reverse_map always holds the tapped view.
		// Tapping page3, for example, moves the pager to position 2.
		viewPager.setCurrentItem(reverse_map.get(v));
	}
	
	private void setFont(){
		((TextView)findViewById(R.id.widget_tour_text)).setTypeface(Util.getTypeFace(WidgetTour.this));
		((VerticalTextView)findViewById(R.id.type1)).setTypeface(Util.getTypeFace(WidgetTour.this));
		((VerticalTextView)findViewById(R.id.type2)).setTypeface(Util.getTypeFace(WidgetTour.this));
	}
	
	@Override
	public void onStart() {
	  super.onStart();
	  // activityStart here and activityStop in onStop bracket the visible period of this screen
	  // for analytics.
	  EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
	  super.onStop();
	  EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * Sends loadTime to analytics as a single timing hit through this activity's tracker.
	 */
	public void onLoad(long loadTime) {
		 
		 Tracker easyTracker = EasyTracker.getInstance(this);

		 // MapBuilder.createTiming() returns a Map of parameters you'll send with the hit.
		 easyTracker.send(MapBuilder.createTiming(
		     "resources",   // category
		     loadTime,      // interval in milliseconds
		     "high scores",  // name
		     null)          // label
		     .build()
		  );
	}

}
