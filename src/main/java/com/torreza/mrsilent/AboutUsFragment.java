/*
 * Builds the about screen: onCreateView inflates the layout, shows the installed version, applies
 * one typeface through setFont, and wires three buttons to store pages and a feedback dialog. The
 * dialog is created once per view and shared by the listeners; the rating bar writes the star
 * field, and the OK button copies the two text fields into uname and ucomment before isValidated
 * checks them. A valid form becomes an HTML email with device details, handed to an app chooser.
 * onStart reports a screen view to Google Analytics each time the fragment starts.
 */
package com.torreza.mrsilent;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.torreza.resource.ButtonHighlighter;
import com.torreza.resource.Util;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AboutUsFragment extends Fragment {
	TextView title,firstline,secondline;
	Button app_page,feedback,more_app,verson;
	String uname, ucomment;
	ImageView menu;
	Button ok,cancel;
	/**
	 * star holds the rating as text and is set only by the rating bar listener, so it stays null
	 * until the user changes the rating; it is pasted into the feedback message as it is.
	 */
	String uemail,star;
	String aboutus_content;
	RatingBar rate;
	View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; rootView is kept so setFont can look the views up later.
		rootView = inflater.inflate(R.layout.activity_about_us,
				container, false);
		this.title = (TextView) rootView.findViewById(R.id.title);
		firstline = (TextView) rootView.findViewById(R.id.firstline);
		secondline = (TextView) rootView.findViewById(R.id.secondline);
		app_page = (Button) rootView.findViewById(R.id.app_page);
		feedback = (Button) rootView.findViewById(R.id.feedback);
		more_app = (Button) rootView.findViewById(R.id.more_apps);
		verson = (Button)rootView.findViewById(R.id.verson);
		
		
		try {
			// Reads the installed package's version name through the static DashBoard activity, so
			// that activity must already exist; for example, a versionName of 1.2 is shown as
			// V1.2.
			PackageInfo pInfo = DashBoard.activity.getPackageManager().getPackageInfo(DashBoard.activity.getPackageName(), 0);
		    String version = pInfo.versionName;

		    verson.setText("V"+version);
		} catch (PackageManager.NameNotFoundException e) {				
			e.printStackTrace();
		}
		
		// Must run after rootView is assigned, because setFont finds every view through it.
		setFont();	
		
		title.setText("Mr.Silent");
		firstline.setText(Html.fromHtml("This application is developed by "+"<b>Example Studio</b>"+", one of the fastest growing Android apps development companies."));
		secondline.setText(Html.fromHtml("<b>Mr.Silent</b>"+" is an Android application, offering solution to those who wish to keep their mobile phones on silent mode at specific geographical locations, time, on specific occasions and for specific contacts."));
		
		// One translucent dialog with no title bar is built per created view and reused by every
		// feedback click, so text typed earlier stays in the fields until the view is rebuilt.
		final Dialog dialog = new Dialog(DashBoard.activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.feedback_layout);
		final ImageView ok = (ImageView) dialog.findViewById(R.id.ok);

		TextView username = (TextView) dialog.findViewById(R.id.username);
		username.setTypeface(Util.getTypeFace(DashBoard.context));
		TextView textView1 = (TextView) dialog.findViewById(R.id.textView1);
		textView1.setTypeface(Util.getTypeFace(DashBoard.context));
		TextView textView2 = (TextView) dialog.findViewById(R.id.textView2);
		textView2.setTypeface(Util.getTypeFace(DashBoard.context));
		TextView textView3 = (TextView) dialog.findViewById(R.id.textView3);
		textView3.setTypeface(Util.getTypeFace(DashBoard.context));

		final EditText name = (EditText) dialog.findViewById(R.id.name);
		final EditText comment = (EditText) dialog.findViewById(R.id.comment);
		final ImageView close_dialog = (ImageView) dialog.findViewById(R.id.close_dialog);

		name.setTypeface(Util.getTypeFace(DashBoard.context));
		comment.setTypeface(Util.getTypeFace(DashBoard.context));
		
		close_dialog.setOnTouchListener(new ButtonHighlighter(close_dialog, DashBoard.context, "#FFC299"));
		ok.setOnTouchListener(new ButtonHighlighter(ok, DashBoard.context, "#FFC299"));
		
		close_dialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		
		rate = (RatingBar)dialog.findViewById(R.id.rates);
		// Turns each rating change into text, so a rating of 3.5 becomes "3.5" and later appears
		// in the message as 3.5 stars.
		rate.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating,boolean fromUser) {
				star = String.valueOf(rating);			
			}
		});
		
		String firstline = getResources().getString(R.string.firstline);
        String secondline = getResources().getString(R.string.secondline);
        String  thirdline = getResources().getString(R.string.thirdline);
        
        aboutus_content= firstline+secondline+thirdline+"<br><br><a href=www.apps.example>www.apps.example</a><br>"+ "<a href=www.studio.example>www.studio.example</a><br>"+"<br><br>\u00a9"  + " Copyright 2014, All Rights Reserved";
        
		app_page.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market scheme asks an installed store app to open this package's page; if no
				// app can handle it, the exception is swallowed and the click does nothing.
				final Uri uri = Uri.parse("market://details?id=" + DashBoard.activity.getPackageName());
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					
				}				
			}
		});
		
		
		
		feedback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.show();
				
				// The OK listener is set again on every feedback click, replacing the previous
				// one; it reads the fields only when pressed, so it always sees the current text.
				ok.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						uname = name.getText().toString();
						ucomment = comment.getText().toString();
						// A name or comment that is empty or only whitespace keeps the dialog open
						// and shows a toast instead.
						if(isValidated()) {
							String api_level = Build.VERSION.SDK;
							String model = Build.MODEL;
							String manufacturer = Build.MANUFACTURER;
							
						//--------------prepare device info------------------------
							String div = "<br>";
							// Each device field starts on a new HTML line break, and the
							// manufacturer is upper-cased.
							String device_info = div+"<b> API Level : </b>"+api_level+div+"<b> Model : </b>"+model+div+"<b> Manufacturer : </b>"+manufacturer.toUpperCase();

							String message = "<b>Name : </b>"+uname+"<br><b>Rates : </b>"+star+" stars"+"<br><br><u><b>DEVICE INFO:</u></b>"+device_info+"<h3><br><br>"+"<b>Comment : </b>"+ucomment;
							Intent gmail = new Intent(android.content.Intent.ACTION_SEND);
							gmail.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
							
							gmail.putExtra(android.content.Intent.EXTRA_SUBJECT, "Mr.Silent feedback");
							// The HTML is converted to styled text before it is attached, and the
							// rfc822 type limits the chooser to apps that handle email.
							gmail.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(message));
							gmail.setType("message/rfc822");
							try
							{
								// Any failure to launch the chooser is caught and reported by a
								// toast; once the input is valid, the dialog is cancelled either
								// way.
								startActivity(Intent.createChooser(gmail, getResources().getString(R.string.choose_email_client)));
					        }
							catch(Exception e)
							{
								Toast.makeText(DashBoard.activity, R.string.no_email_client, Toast.LENGTH_LONG).show();
					        }
							dialog.cancel();
						}
						else{
							Toast.makeText(DashBoard.activity, R.string.toast_name_comment_blank, Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		});
		
		more_app.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the developer's store listing as a web URL; if no activity can view it,
				// the exception is swallowed.
				final Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=ExampleStudio");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					
				}		
			}
		});
		return rootView;
	}

	/**
	 * Returns true only when uname and ucomment both contain a non-whitespace character, so a name
	 * of three spaces gives false; both fields must be set first, as the OK listener does.
	 */
	public boolean isValidated() {
		boolean flag = false;
		if(uname.trim().length() != 0 && ucomment.trim().length() != 0) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Looks every view up again from rootView instead of using the fields, so it also covers views
	 * that have no field (automated, url1, url2, silent_mode_hint); every listed id must exist in
	 * the layout.
	 */
	public void setFont(){
		Typeface type = Util.getTypeFace(DashBoard.context);
		Button verson = (Button) rootView.findViewById(R.id.verson);
		verson.setTypeface(type);
		TextView title = (TextView) rootView.findViewById(R.id.title);
		title.setTypeface(type);
		TextView firstline = (TextView) rootView.findViewById(R.id.firstline);
		firstline.setTypeface(type);
		TextView automated = (TextView) rootView.findViewById(R.id.automated);
		automated.setTypeface(type);
		TextView secondline = (TextView) rootView.findViewById(R.id.secondline);
		secondline.setTypeface(type);
		TextView url1 = (TextView) rootView.findViewById(R.id.url1);
		url1.setTypeface(type);
		TextView url2 = (TextView) rootView.findViewById(R.id.url2);
		url2.setTypeface(type);
		TextView silent_mode_hint = (TextView) rootView.findViewById(R.id.silent_mode_hint);
		silent_mode_hint.setTypeface(type);
		Button more_apps = (Button) rootView.findViewById(R.id.more_apps);
	    more_apps.setTypeface(type);
		Button feedback = (Button) rootView.findViewById(R.id.feedback);
		feedback.setTypeface(type);
		Button app_page = (Button) rootView.findViewById(R.id.app_page);
		app_page.setTypeface(type);
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		// Sets the screen-name parameter &cd to AboutUsFragment and sends an app-view hit, so each
		// start of the fragment counts as one view.
		EasyTracker ga_tracker = EasyTracker.getInstance(DashBoard.activity);
		ga_tracker.set("&cd", AboutUsFragment.class.getSimpleName());
		ga_tracker.send(MapBuilder.createAppView().build());
	}
}
