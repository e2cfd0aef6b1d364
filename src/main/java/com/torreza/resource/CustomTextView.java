/*
 * A TextView that sets Util.getTypeFace's typeface when it is created from layout XML.
 */
package com.torreza.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	 public CustomTextView(Context context, AttributeSet attrs) {
	 super(context, attrs);

	 setTypeface(Util.getTypeFace(context));

	}
}
