package com.torreza.resource;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn turned by 90 degrees, reading from bottom to top.
 */
public class VerticalTextView extends TextView {

	public VerticalTextView(Context context) {
		super(context);
	}

	public VerticalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Measures as a normal TextView with width and height swapped.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Specs are swapped because the height offered limits the length of a line once the text
		// is turned.
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The text's measured width becomes the view's height, and its height the view's width.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Colour and drawable state are set by hand, because the layout is drawn directly and not
		// through super.onDraw.
		getPaint().setColor(getCurrentTextColor());
		getPaint().drawableState = getDrawableState();
		canvas.save();
		// With the origin at the bottom left and a turn of -90 degrees, the text runs from bottom
		// to top.
		canvas.translate(0, getHeight());
		canvas.rotate(-90);
		// Centres the text across the view's width, which is the text's height once turned.
		canvas.translate(getCompoundPaddingLeft(), (getWidth() - getLayout().getHeight()) / 2f);
		getLayout().draw(canvas);
		canvas.restore();
	}
}
