/*
 * Builds a ListView as its whole content, fills it with the gallery titles and starts the gallery
 * whose row is tapped. A row's position indexes both parallel arrays, so GALLERIES and
 * GALLERY_TITLES must keep the same length and order.
 */
package com.vellalia.nail.designs.appp1;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Launcher screen: lists the galleries by title and opens the one tapped.
 */
public class MainActivity extends AndromoActivity {

	private static final Class<?>[] GALLERIES = { Gallery46401.class, Gallery46403.class,
			Gallery46404.class, Gallery46405.class, Gallery46406.class, Gallery46407.class,
			Gallery46408.class };

	private static final int[] GALLERY_TITLES = { R.string.Gallery46401_activity_title,
			R.string.Gallery46403_activity_title, R.string.Gallery46404_activity_title,
			R.string.Gallery46405_activity_title, R.string.Gallery46406_activity_title,
			R.string.Gallery46407_activity_title, R.string.Gallery46408_activity_title };

	private ListView galleryList;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.app_name);

		// Titles are resolved at runtime, so they follow the device's locale.
		String[] titles = new String[GALLERY_TITLES.length];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = getString(GALLERY_TITLES[i]);
		}
		// galleryList is created by setContentView, which super.onCreate calls, so it is non-null
		// here.
		galleryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
		galleryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 2, for example, opens Gallery46404.
				ActivityLauncher.launch(MainActivity.this, new Intent(MainActivity.this, GALLERIES[position]));
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	protected void setContentView() {
		galleryList = new ListView(this);
		setContentView(galleryList);
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTypeForAnalytics() {
		// A fixed literal, unlike the title, which comes from resources.
		return "Main";
	}

	/** {@inheritDoc} */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.app_name);
	}
}
