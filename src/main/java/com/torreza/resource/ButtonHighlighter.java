/*
 * Gives touch feedback to an image or text button: a press tints the view, and a release or any
 * other action except movement restores it. The constructor used decides the mode, because onTouch
 * checks imageView first.
 */
package com.torreza.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ButtonHighlighter implements View.OnTouchListener {
	private static final int TRANSPARENT_WHITE = Color.argb(0, 255, 255, 255);
	private static final int FILTERED_GREY = Color.argb(155, 185, 185, 185);	
	ImageView imageView;
	Context context;
	String color;
	int currentTextColor;
	TextView textView;
	public ButtonHighlighter(ImageView imageView, Context context, String color)
	{
		this.imageView = imageView;
		this.context = context;
		this.color = color;
	}
	public ButtonHighlighter(TextView textView, Context context)
	{
		this.textView = textView;
		this.context = context;
		currentTextColor = textView.getCurrentTextColor();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// In image mode the colour string from the constructor is parsed on every press, so it
		// must be in a format Color.parseColor accepts.
		if(imageView != null){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				imageView.setColorFilter(Color.parseColor(color));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				imageView.setColorFilter(TRANSPARENT_WHITE);

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			} else {
				imageView.setColorFilter(TRANSPARENT_WHITE);
			} 
		} else {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				textView.setTextColor(Color.parseColor("#C14D28"));
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				textView.setTextColor(Color.parseColor("#ffffff"));

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

			} else {
				textView.setTextColor(Color.parseColor("#ffffff"));
			} 

			// Icons beside the text get the same press colour with SRC_ATOP, which keeps the
			// icon's shape; on release, a fully transparent colour leaves them untinted.
			Drawable[] drawables = textView.getCompoundDrawables();
			for(Drawable drawable : drawables){
				if(drawable != null) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						textView.setTextColor(Color.parseColor("#C14D28"));

						drawable.setColorFilter(Color.parseColor("#C14D28"), PorterDuff.Mode.SRC_ATOP);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						textView.setTextColor(Color.parseColor("#ffffff"));
						drawable.setColorFilter(TRANSPARENT_WHITE, PorterDuff.Mode.SRC_ATOP);

					} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

					} else {
						textView.setTextColor(Color.parseColor("#ffffff"));
						drawable.setColorFilter(TRANSPARENT_WHITE, PorterDuff.Mode.SRC_ATOP);

					} 
				}
			}
		}
		// Returning false leaves the event unconsumed, so the view's click listener still runs.
		return false;
	}
}
