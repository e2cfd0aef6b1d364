package com.torreza.mrsilent;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README): runs the app from its launcher as a new user would on a phone with
 * a few contacts and calendar events, prints what the dashboard shows and draws it to
 * target/dashboard.png, then opens the drawer and draws target/drawer.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		// The provider is installed and filled before launch, so the app sees these contacts and
		// this event from its start.
		PhoneProvider.install();
		PhoneProvider.addContact("Alice Brown", "555-0101");
		PhoneProvider.addContact("Bob Smith", "555-0102", "555-0103");
		// The event runs from one hour to two hours from now.
		PhoneProvider.addEvent("Team meeting", System.currentTimeMillis() + 3600000L, System.currentTimeMillis() + 7200000L);
		DashBoard dashBoard = AppRun.launch();
		View root = dashBoard.getWindow().getDecorView();
		print(root);
		draw(root, "target/dashboard.png");
		// the user swipes the drawer open
		((DrawerLayout) dashBoard.findViewById(R.id.drawer_layout)).openDrawer(dashBoard.findViewById(R.id.left_drawer));
		// 30 frames of 20 ms give 600 ms of looper time, so the drawer's open animation ends
		// before the file is drawn. Frames drawn with a null file are rendered only.
		for (int frame = 0; frame < 30; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			draw(root, null);
		}
		System.out.println("Drawer:");
		print(dashBoard.findViewById(R.id.left_drawer));
		draw(root, "target/drawer.png");
	}

	static void draw(View root, String file) throws Exception {
		// root must already be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		if (file == null)
			return;
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen drawn to " + file);
	}

	static void print(View view) {
		// GONE and INVISIBLE views are skipped together with their children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// TextViews with empty text print nothing.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
