package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The SDK's FileProvider hands out content URIs under <package>.fn.fileprovider. One test only: the provider keeps its
 * roots for the process, and Robolectric gives each test new app folders.
 */
@RunWith(RobolectricTestRunner.class)
public class FNFileProviderTest {

	/** The image picker's file URI is a content URI of the provider that reads back the file; a file outside the roots gets none. */
	@Test
	public void contentUriReadsBackTheFile() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File file = new File(context.getCacheDir(), "fn/shot.png");
		file.getParentFile().mkdirs();
		byte[] data = {1, 2, 3, 4, 5};
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		Uri uri = FNImagePicker.getFileUri(context, file);
		assertEquals("content", uri.getScheme());
		assertEquals("com.lanvelor.fnsdk.demo.fn.fileprovider", uri.getAuthority());
		ByteArrayOutputStream read = new ByteArrayOutputStream();
		// Left open: under JDK 17 Robolectric cannot close a ParcelFileDescriptor without --add-opens java.base/java.io.
		InputStream in = context.getContentResolver().openInputStream(uri);
		byte[] buf = new byte[64];
		for (int n; (n = in.read(buf)) > 0; ) {
			read.write(buf, 0, n);
		}
		assertArrayEquals(data, read.toByteArray());

		try {
			FNImagePicker.getFileUri(context, new File(context.getDataDir(), "private/x.png"));
			fail("a file outside the roots got a URI");
		} catch (IllegalArgumentException expected) {
		}
	}
}
