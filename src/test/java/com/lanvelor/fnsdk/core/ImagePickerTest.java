package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** The pickers reach their intent through the permission helpers; the activity's result answers the game. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickerTest {

	private DemoActivity activity;

	@Before
	public void start() throws Exception {
		// Each test gets its own data dir here, while the file provider keeps its roots for the
		// process, as on a device: forget them between tests.
		Field roots = FileProvider.class.getDeclaredField("rootsCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
		activity = SdkHarness.startDemo();
	}

	private ShadowActivity.IntentForResult invoke(String api, FNParam param, SdkHarness.Back back) {
		FNSDK.invoke(api, param, back);
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(api + " started no picker", started);
		return started;
	}

	private File file(String name) throws Exception {
		File f = new File(activity.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		return f;
	}

	@Test
	public void cameraAnswersThePathItAskedTheCameraToWrite() {
		String out = activity.getFilesDir() + "/shot.jpg";
		FNParam param = new FNParam();
		param.put("outputPath", out);
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickImageFromCamera", param, back);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		assertEquals(0x7001, started.requestCode);
		assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, back.await());
		assertEquals(out, back.param.get("outputPath"));
	}

	@Test
	public void cancelledCameraAnswersMinusTwo() {
		FNParam param = new FNParam();
		param.put("outputPath", activity.getFilesDir() + "/shot");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickImageFromCamera", param, back);
		FNSDK.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(-2, back.await());
	}

	@Test
	public void localImageAnswersThePickedFile() throws Exception {
		File picked = file("picked.png");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickImageFromLocal", new FNParam(), back);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(0x7002, started.requestCode);

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, back.await());
		assertEquals(picked.getAbsolutePath(), back.param.get("outputPath"));
	}

	@Test
	public void localFileTypeTwoPicksAVideo() throws Exception {
		File picked = file("clip.mp4");
		FNParam param = new FNParam();
		param.put("fileType", "2");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickImageFromLocal", param, back);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(0x7005, started.requestCode);

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, back.await());
		assertEquals(picked.getAbsolutePath(), back.param.get("outputPath"));
	}

	@Test
	public void fileFromLocalAnswersThePickedDocument() {
		FNParam param = new FNParam();
		param.put("fileType", "application/pdf");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickFileFromLocal", param, back);
		assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
		assertEquals("application/pdf", started.intent.getType());
		assertEquals(0x7004, started.requestCode);

		// No media row holds the id, so the document's own path comes back.
		Uri doc = Uri.parse("content://com.android.providers.downloads.documents/document/raw:42");
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(doc));
		assertEquals(1, back.await());
		assertEquals("/document/raw:42", back.param.get("outputPath"));
	}

	/** The device's media store, as far as the crop's output row needs it. */
	public static class MediaStoreStandIn extends ContentProvider {
		ContentValues row;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			row = values;
			return ContentUris.withAppendedId(uri, 1);
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { "/storage/emulated/0/" + row.getAsString(MediaStore.Images.Media.RELATIVE_PATH)
					+ "/" + row.getAsString(MediaStore.Images.Media.DISPLAY_NAME) });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void cropAsksTheCropperAndAnswersItsOutput() throws Exception {
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
		File input = file("face.png");
		FNParam param = new FNParam();
		param.put("inputPath", input.getAbsolutePath());
		param.put("aspectW", "1");
		param.put("aspectH", "2");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = invoke("pickImageFromCrop", param, back);
		assertEquals("com.android.camera.action.CROP", started.intent.getAction());
		assertEquals(0x7003, started.requestCode);
		assertEquals("image/*", started.intent.getType());
		assertEquals("content", started.intent.getData().getScheme());
		assertEquals(1, started.intent.getIntExtra("aspectX", 0));
		assertEquals(2, started.intent.getIntExtra("aspectY", 0));
		assertEquals("content://media/external/images/media/1", String.valueOf(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, back.await());
		String output = back.param.get("outputPath");
		assertTrue(output, output.startsWith("/storage/emulated/0/Pictures/CroppedImages/") && output.endsWith(".jpg"));
	}
}
