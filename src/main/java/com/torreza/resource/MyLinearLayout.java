package com.torreza.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MyLinearLayout extends LinearLayout{
	 float angle;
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
	}

	// asks for a redraw, which applies the fixed 45 degree rotation; the angle argument is ignored
	public void rotate(int angle)
	{
		invalidate();
	}
}
