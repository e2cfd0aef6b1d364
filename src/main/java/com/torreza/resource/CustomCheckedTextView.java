/*
 * A CheckedTextView that applies Util.getTypeFace's typeface when it is inflated from layout XML.
 */
package com.torreza.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class CustomCheckedTextView extends CheckedTextView
{
	public CustomCheckedTextView(Context context, AttributeSet attrs) 
	{
		
		super(context, attrs);
		
		setTypeface(Util.getTypeFace(context));
		
	}
}
