/*
 * Checks that a URI under the provider's authority whose path names no asset fails with
 * FileNotFoundException when opened through the content resolver.
 */
package com.vellalia.nail.designs.appp1;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {

	@Test(expected = FileNotFoundException.class)
	public void aPathThatNamesNoAssetIsNotFound() throws FileNotFoundException {
		// The authority is the provider's fully qualified class name.
		RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(
				"content://com.vellalia.nail.designs.appp1.provider.FileAssetProvider/Gallery46401/none.jpg"));
	}
}
