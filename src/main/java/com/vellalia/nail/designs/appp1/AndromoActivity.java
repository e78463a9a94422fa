/*
 * Fixes the order of onCreate for every screen: platform setup runs first, then the subclass
 * builds its views through the abstract setContentView, then the action bar shows Up only when
 * isParentReachable says so. A press on Up starts the first class named by
 * getParentClassNamesArray with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen. A subclass that
 * answers true must therefore also name at least one class.
 */
package com.vellalia.nail.designs.appp1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen of the app: sets the screen's content, titles the action bar and leads
 * the Up arrow to the screen's parent.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	/**
	 * Tells whether one of an activity's parent classes can be loaded. The answer is worked out
	 * once and kept.
	 */
	public static class ReachabilityChecker {

		/**
		 * Null until the first call works the answer out; after that the stored answer is returned
		 * whatever activity is passed, so one checker should serve one kind of activity.
		 */
		private Boolean reachable;

		public boolean isReachable(Activity activity, String style) {
			if (reachable == null) {
				reachable = false;
				// The activity must be an AndromoActivity, since it is cast to one; the first name
				// that loads settles the answer as true.
				for (String className : ((AndromoActivity) activity).getParentClassNamesArray()) {
					try {
						Class.forName(className);
						reachable = true;
						break;
					} catch (ClassNotFoundException e) {
						// Try the next parent.
					}
				}
			}
			return reachable;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home && isParentReachable()) {
			try {
				// Only the first name is tried; if it does not load, the press falls through to
				// the default handling below.
				Intent intent = new Intent(this, Class.forName(getParentClassNamesArray()[0]));
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				return true;
			} catch (ClassNotFoundException e) {
				// The first parent is missing: nothing to go up to.
			}
		}
		return super.onOptionsItemSelected(item);
	}

	/** Sets the title shown in the action bar. */
	protected void setToolbarTitle(int titleId) {
		setTitle(titleId);
	}

	/** Sets the screen's content view; called from {@link #onCreate(Bundle)}. */
	protected abstract void setContentView();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/** Whether the Up arrow shows and leads to the first class of the parent array. */
	protected boolean isParentReachable() {
		return false;
	}

	/** Class names of the screen's parents, first the one that Up leads to. */
	public String[] getParentClassNamesArray() {
		return new String[0];
	}

	/** Called when the ad slot is to be filled after the screen has started. */
	public void onDelayedAdLoad() {
	}
}
