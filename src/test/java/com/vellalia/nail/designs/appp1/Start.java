/*
 * Finds the launcher activity the way the device would, from the manifest's launch intent, instead
 * of naming MainActivity. It builds that class with the same intent, so getIntent() matches a real
 * launch. It then reads the list from the content frame as MainActivityTest does.
 */
package com.vellalia.nail.designs.appp1;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric, its host here, as a launcher would: {@code mvn -q test -Dtest=Start}.
 * Prints the launcher screen's title and the galleries it lists.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Gives null when no activity declares the MAIN/LAUNCHER filter, and the next line then
		// throws NullPointerException.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException if the manifest names a class that is not an
		// Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so the title and adapter are filled
		// before they are read.
		Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();

		System.out.println(screen.getTitle());
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			System.out.println("  " + list.getAdapter().getItem(i));
		}
	}
}
