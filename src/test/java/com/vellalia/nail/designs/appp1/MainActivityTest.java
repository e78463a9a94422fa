/*
 * Launches MainActivity under Robolectric and reads its gallery ListView, taken as the first child
 * of the content frame. It checks that the seven titles come from the Gallery<id>_activity_title
 * strings in that order. A tap on a row must then start the matching gallery activity.
 */
package com.vellalia.nail.designs.appp1;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheGalleriesByTitleAndOpensTheOneTapped() {
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		// If the layout gains a wrapper, or the list stops being the first child, this cast throws
		// ClassCastException.
		ListView list = (ListView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
		String[] ids = { "46401", "46403", "46404", "46405", "46406", "46407", "46408" };
		assertEquals(ids.length, list.getAdapter().getCount());
		for (int i = 0; i < ids.length; i++) {
			// getIdentifier gives 0 for a missing string, and getString(0) then throws, so a
			// missing title fails the test here.
			int title = launcher.getResources().getIdentifier("Gallery" + ids[i] + "_activity_title", "string",
					launcher.getPackageName());
			assertEquals(launcher.getString(title), list.getAdapter().getItem(i));
		}

		// Position 3 is ids[3], "46405", hence Gallery46405 below.
		shadowOf(list).performItemClick(3);
		// Gives null if no activity was started, which fails the test with a NullPointerException
		// on the next line.
		Intent opened = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Gallery46405.class.getName(), opened.getComponent().getClassName());
	}
}
