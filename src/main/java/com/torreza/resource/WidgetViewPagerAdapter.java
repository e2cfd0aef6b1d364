/*
 * Supplies the tour's pages to a ViewPager. Each page is inflated from one layout and filled with
 * the image and step text for its position, then added to the pager's container when created and
 * removed when destroyed. The page view itself is the key object, so the pager matches keys to
 * views by identity.
 */
package com.torreza.resource;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torreza.mrsilent.R;

/**
 * The four pages of the widget tour: how to put the widget on the home screen and use it. Type 1
 * adds it from a long press on the home screen, type 2 from the app list's widgets.
 */
public class WidgetViewPagerAdapter extends PagerAdapter {

	/**
	 * Indexed by the same position as the step arrays, so all three arrays hold four entries.
	 */
	private static final int[] IMAGES = { R.drawable.plus_icon, R.drawable.add,
			R.drawable.silent_logo, R.drawable.silent_logo_off };
	private static final int[] TYPE1_STEPS = { R.string.widget_tour_type1_step1,
			R.string.widget_tour_type1_step2, R.string.widget_tour_type1_step3,
			R.string.widget_tour_type1_step4 };
	private static final int[] TYPE2_STEPS = { R.string.widget_tour_type2_step1,
			R.string.widget_tour_type2_step2, R.string.widget_tour_type2_step3,
			R.string.widget_tour_type2_step4 };

	Context context;
	int[] steps;

	public WidgetViewPagerAdapter(Context context, int type) {
		this.context = context;
		// Any type other than 2, such as 0 or 3, gets the type 1 steps.
		if (type == 2)
			steps = TYPE2_STEPS;
		else
			steps = TYPE1_STEPS;
	}

	@Override
	public int getCount() {
		return steps.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Not attached here, so the addView below attaches it exactly once.
		View page = LayoutInflater.from(context).inflate(R.layout.widget_tour_page, container, false);
		((ImageView) page.findViewById(R.id.widget_tour_image)).setImageResource(IMAGES[position]);
		TextView step = (TextView) page.findViewById(R.id.widget_tour_step);
		step.setText(context.getResources().getString(steps[position]));
		step.setTypeface(Util.getTypeFace(context));
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
