/*
 * LinearLayout whose onDraw rotates the canvas 45 degrees about the top-left corner and scales it
 * by 0 horizontally and 10 vertically around (0, 1) before drawing. The transform is undone
 * afterward, and the canvas is kept for rotate. WrongCall is suppressed because rotate calls
 * onDraw directly.
 */
package com.torreza.resource;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@SuppressLint("WrongCall")
public class MyLinearLayout extends LinearLayout{
	 float angle;
	 Canvas canvas ;
	public MyLinearLayout(Context context) {
		super(context);
	}
	public MyLinearLayout(Context context, AttributeSet attr){
		super(context, attr);
	}
	@Override
	protected void onDraw(Canvas canvas){
		canvas.save();
		canvas.rotate(45, 0, 0);
		canvas.scale(0, 10,0,1);
		super.onDraw(canvas);
		canvas.restore();
		// Kept so rotate can draw again; rotate needs onDraw to have run at least once first.
		this.canvas = canvas ;
	}

	// redraws on the last canvas with the fixed 45 degree rotation; the angle argument is ignored
	public void rotate(int angle)
	{
		canvas.save();
		canvas.rotate(45, 0, 0);
		canvas.restore();
		onDraw(canvas);
		
	}
}
