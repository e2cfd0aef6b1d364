package com.torreza.facebook_like;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torreza.mrsilent.R;
import com.torreza.resource.Util;

/**
 * Lets the user like or unlike the app's Facebook page. Started with the current state in the
 * boolean extra "like"; hands the new state back in "like" with RESULT_OK, the old one when the
 * user leaves with back.
 */
public class FBLikeActivity extends Activity {

	boolean like;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fb_like);

		// Without the extra, the screen treats the page as not liked.
		like = getIntent().getBooleanExtra("like", false);
		// The dashboard reads "like" from every result, so one is set before any choice.
		returnLike(like);

		Button like_button = (Button) findViewById(R.id.like_button);
		like_button.setTypeface(Util.getTypeFace(this));
		// The label names the action left to take: unlike when already liked, like otherwise.
		like_button.setText(like ? R.string.fb_unlike : R.string.fb_like);
		like_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hands back the opposite of the state the screen opened with, which is what the
				// label offered.
				returnLike(!like);
				finish();
			}
		});
	}

	private void returnLike(boolean like) {
		Intent data = new Intent();
		data.putExtra("like", like);
		setResult(RESULT_OK, data);
	}
}
