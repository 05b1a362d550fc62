/*
 * Exercises the SDK's image and file APIs on the demo activity. Each picker call must start an
 * intent for result. Feeding a result back, through the shadow activity or FNSDK.onActivityResult,
 * produces the answer on the test's Back. Saving, uploading, checking and reporting go over HTTP
 * to a local server, whose URLs replace the SDK's in start. The login data that upload needs comes
 * from setOauthData. Files from file() hold the PNG bytes, which the save and upload tests compare
 * byte for byte. The crop test registers a media store provider so the cropper's output row
 * resolves to a path.
 */
package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lang.SsjjFNLang;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The pickers reach their intent through the permission helpers and the activity's result answers
 * the game; saving, uploading, checking and reporting images use a local server as the SDK's.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageJobsTest {

	/**
	 * Every file made by file() holds exactly these bytes, and each save test compares the written
	 * file against them.
	 */
	private static final byte[] PNG = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };

	private DemoActivity activity;
	private LocalServer server;

	@Before
	public void start() throws Exception {
		// The file provider keeps the roots it read first: read them from this app's folders.
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "rootsCache")).clear();
		activity = SdkHarness.startDemo();
		server = new LocalServer();
		// Upload, check and report requests now go to the local server. Each test creates its own
		// server, which stop closes.
		SsjjFNLang.URL_UP = server.url("/up");
		SsjjFNLang.URL_CHECK = server.url("/check");
		SsjjFNLang.URL_REPOET = server.url("/report");
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Invokes the API, then idles the main looper so queued main-thread work runs and the picker
	 * gets started. Returns the next intent started for result, and fails with the API name if
	 * there was none.
	 */
	private ShadowActivity.IntentForResult pick(String api, FNParam param, SdkHarness.Back back) {
		FNSDK.invoke(api, param, back);
		ShadowLooper.idleMainLooper();
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertNotNull(api + " started no picker", started);
		return started;
	}

	/**
	 * Writes PNG into the app's files folder under the given name, replacing any earlier file, and
	 * returns that file.
	 */
	private File file(String name) throws Exception {
		File f = new File(activity.getFilesDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(PNG);
		out.close();
		return f;
	}

	/**
	 * Blocks on await before returning, so the code, message and param can be read at once.
	 */
	private SdkHarness.Back invoke(String api, FNParam param) {
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke(api, param, back);
		back.await();
		return back;
	}

	/**
	 * The login content carries uid 10001 and, inside its own ext, fntoken tk1. The upload test
	 * expects both among the sent fields.
	 */
	private void login() {
		FNParam oauth = new FNParam();
		oauth.put("data", "{\"code\":1,\"msg\":\"ok\",\"content\":{\"uid\":\"10001\",\"name\":\"player\",\"ext\":{\"fntoken\":\"tk1\"}}}");
		FNSDK.invoke("setOauthData", oauth, null);
	}

	/** The text fields of a multipart body. */
	private static Map<String, String> fields(String body) {
		Map<String, String> map = new HashMap<>();
		// Matches name="x" followed directly by a blank line. The file part, whose name is
		// followed by a filename, never matches. A value runs to the first carriage return, and a
		// repeated name keeps its last value.
		Matcher m = Pattern.compile("name=\"([^\"]*)\"\r\n\r\n([^\r]*)\r\n").matcher(body);
		while (m.find()) {
			map.put(m.group(1), m.group(2));
		}
		return map;
	}

	@Test
	public void cameraAnswersThePathItAskedTheCameraToWrite() {
		// The path is only handed to the camera. Since the result intent here is null, the answer
		// can only repeat it.
		String out = activity.getFilesDir() + "/shot.jpg";
		FNParam param = new FNParam();
		param.put("outputPath", out);
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickImageFromCamera", param, back);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
		// Camera requests use 0x7001. The local image, crop, file and video pickers below use
		// 0x7002, 0x7003, 0x7004 and 0x7005.
		assertEquals(0x7001, started.requestCode);
		assertNotNull(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		// RESULT_OK with no data intent, so the answer comes from the output path and not from a
		// returned intent.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, back.await());
		assertEquals(out, back.param.get("outputPath"));
	}

	@Test
	public void cancelledCameraAnswersMinusTwo() {
		FNParam param = new FNParam();
		param.put("outputPath", activity.getFilesDir() + "/shot");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickImageFromCamera", param, back);
		// The result goes to FNSDK directly rather than through the shadow activity, and a cancel
		// answers -2.
		FNSDK.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
		assertEquals(-2, back.await());
	}

	@Test
	public void deniedCameraPermissionAnswersMinusTwoWithoutPicker() {
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		FNParam param = new FNParam();
		param.put("outputPath", activity.getFilesDir() + "/shot.jpg");
		// With needShowCustomExplainDialog false, the test expects the next started activity to be
		// the grant activity, which it builds from that intent.
		param.put("needShowCustomExplainDialog", "false");
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("pickImageFromCamera", param, back);
		ShadowLooper.idleMainLooper();

		FNGrantActivity grant = Robolectric.buildActivity(FNGrantActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(grant).getLastRequestedPermission();
		assertArrayEquals(new String[] { Manifest.permission.CAMERA }, request.requestedPermissions);
		// The camera is the only permission asked for. Denying it answers -2, with the exact
		// message pinned below.
		grant.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertEquals(-2, back.await());
		assertEquals("未拥有拍照权限", back.msg);
		// Drains every intent started for result. None of them may be a capture intent, so the
		// camera was never opened.
		for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
			assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		}
	}

	@Test
	public void cameraWithoutPermissionCancelsTheNewListener() {
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		boolean[] cancelled = new boolean[1];
		// Called directly, without FNSDK. onCancel must have run before the call returns, because
		// the flag is checked right after.
		FNImagePicker.getInstance().pickImageFromCamera(activity, activity.getFilesDir() + "/shot.jpg", new FNImagePicker.FNImagePickerListener() {
			@Override
			public void onPick(String picturePath) {
			}

			@Override
			public void onCancel() {
				cancelled[0] = true;
			}
		});
		assertTrue(cancelled[0]);
	}

	@Test
	public void localImageAnswersThePickedFile() throws Exception {
		File picked = file("picked.png");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickImageFromLocal", new FNParam(), back);
		assertEquals(Intent.ACTION_PICK, started.intent.getAction());
		// The data URI limits the pick to images in external storage.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(0x7002, started.requestCode);

		// A file URI comes back as its absolute path.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, back.await());
		assertEquals(picked.getAbsolutePath(), back.param.get("outputPath"));
	}

	@Test
	public void localFileTypeTwoPicksAVideo() throws Exception {
		File picked = file("clip.mp4");
		FNParam param = new FNParam();
		// fileType 2 switches the pick to the video URI and gives it its own request code.
		param.put("fileType", "2");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickImageFromLocal", param, back);
		assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, started.intent.getData());
		assertEquals(0x7005, started.requestCode);

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		assertEquals(1, back.await());
		assertEquals(picked.getAbsolutePath(), back.param.get("outputPath"));
	}

	@Test
	public void fileFromLocalAnswersThePickedDocument() {
		FNParam param = new FNParam();
		// Here fileType is a MIME type, and it becomes the intent's type.
		param.put("fileType", "application/pdf");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickFileFromLocal", param, back);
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
		/**
		 * The values from the last insert. query builds its path from them, so it relies on an
		 * insert having come first.
		 */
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
			// One row with one column, the DATA path: /storage/emulated/0/, then RELATIVE_PATH, a
			// slash and DISPLAY_NAME. The crop test's assertion holds only if the SDK's row puts a
			// .jpg name under Pictures/CroppedImages.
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
		// Registers the provider under MediaStore.AUTHORITY, so the SDK's resolver calls on media
		// URIs reach it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreStandIn());
		File input = file("face.png");
		FNParam param = new FNParam();
		param.put("inputPath", input.getAbsolutePath());
		param.put("aspectW", "1");
		// aspectW and aspectH become the crop intent's aspectX and aspectY extras, here 1 and 2.
		param.put("aspectH", "2");
		SdkHarness.Back back = new SdkHarness.Back();
		ShadowActivity.IntentForResult started = pick("pickImageFromCrop", param, back);
		assertEquals("com.android.camera.action.CROP", started.intent.getAction());
		assertEquals(0x7003, started.requestCode);
		assertEquals("image/*", started.intent.getType());
		// The input file reaches the cropper as a content URI, not a file URI.
		assertEquals("content", started.intent.getData().getScheme());
		assertEquals(1, started.intent.getIntExtra("aspectX", 0));
		assertEquals(2, started.intent.getIntExtra("aspectY", 0));
		assertEquals("content://media/external/images/media/1", String.valueOf(started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));

		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals(1, back.await());
		String output = back.param.get("outputPath");
		// The answer is the DATA path that the provider reports, not the output URI.
		assertTrue(output, output.startsWith("/storage/emulated/0/Pictures/CroppedImages/") && output.endsWith(".jpg"));
	}

	@Test
	public void base64ImageIsWrittenToThePathAsked() throws Exception {
		File target = new File(activity.getFilesDir(), "saved.png");
		FNParam param = new FNParam();
		// dataType 3 treats imageData as a data URL. The written file must equal PNG byte for
		// byte.
		param.put("imageData", "data:image/png;base64,iVBORwECAw==");
		param.put("dataType", "3");
		param.put("savePath", target.getAbsolutePath());
		SdkHarness.Back back = invoke("saveImageToLocal", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals(target.getAbsolutePath(), back.param.get("savePath"));
		assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void imageFileIsCopiedToThePathAskedWithoutADataType() throws Exception {
		File target = new File(activity.getFilesDir(), "copy.png");
		FNParam param = new FNParam();
		// Without a dataType, a plain file path is read and copied to savePath.
		param.put("imageData", file("source.png").getAbsolutePath());
		param.put("savePath", target.getAbsolutePath());
		SdkHarness.Back back = invoke("saveImageToLocal", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void imageUrlIsDownloadedToThePathAsked() throws Exception {
		server.reply("/pic.png", 200, PNG);
		File target = new File(activity.getFilesDir(), "pic.png");
		FNParam param = new FNParam();
		// dataType 2 treats imageData as a URL to download.
		param.put("imageData", server.url("/pic.png"));
		param.put("dataType", "2");
		param.put("savePath", target.getAbsolutePath());
		SdkHarness.Back back = invoke("saveImageToLocal", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals(target.getAbsolutePath(), back.param.get("savePath"));
		assertArrayEquals(PNG, Files.readAllBytes(target.toPath()));

		// A path the server has no reply for makes the save answer -1.
		param.put("imageData", server.url("/missing.png"));
		param.put("savePath", new File(activity.getFilesDir(), "missing.png").getAbsolutePath());
		assertEquals(-1, invoke("saveImageToLocal", param).await());
	}

	@Test
	public void uploadPostsTheFileWithSignedFieldsAndAnswersItsUrl() throws Exception {
		File image = file("head.png");
		FNParam param = new FNParam();
		param.put("imagePath", image.getAbsolutePath());
		param.put("extJson", "{\"a\":1}");

		// Before the player's login data is set the upload is refused.
		assertEquals(-1, invoke("uploadImage", param).await());
		assertTrue(server.requests.isEmpty());

		login();
		// The reply's data is itself a JSON string, and the url is read from inside it.
		server.reply("/up", "{\"code\":1,\"msg\":\"ok\",\"data\":\"{\\\"url\\\":\\\"http://img/1.png\\\"}\"}");
		SdkHarness.Back back = invoke("uploadImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("http://img/1.png", back.param.get("url"));

		LocalServer.Request request = server.requests("/up").get(0);
		assertEquals("POST", request.method);
		assertTrue(request.contentType, request.contentType.startsWith("multipart/form-data; boundary="));
		// ISO-8859-1 maps each byte to one char, so the raw file bytes can be matched within the
		// body text.
		String body = new String(request.body, "ISO-8859-1");
		// The file goes into a part named filedata2, carrying the file's own name and an
		// octet-stream type, followed by its bytes unchanged.
		assertTrue(body.contains("name=\"filedata2\"; filename=\"head.png\"\r\nContent-Type: application/octet-stream\r\n\r\n"
				+ new String(PNG, "ISO-8859-1") + "\r\n"));
		Map<String, String> f = fields(request.bodyText());
		assertEquals("10001", f.get("uid"));
		assertEquals("tk1", f.get("fntoken"));
		assertEquals("{\"a\":1}", f.get("extJson"));
		// The sign is the md5 of gid, pid, channel, the log manager's device id, the token, time
		// and uid, joined in that order. gid, pid, channel and time are read from the sent fields.
		assertEquals(SsjjFNUtility.md5(f.get("fngid") + f.get("fnpid") + f.get("channel") + SsjjFNLogManager.getInstance().getmDid() + "tk1" + f.get("time") + "10001"),
				f.get("sign"));

		server.reply("/up", "{\"code\":0,\"msg\":\"too big\"}");
		back = invoke("uploadImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		// A failed upload's message is the code in parentheses followed by msg.
		assertEquals("(0) too big", back.msg);
	}

	@Test
	public void checkImageAnswersTheReviewState() {
		FNParam param = new FNParam();
		param.put("imageUrl", "http://img/1.png");
		server.reply("/check", "{\"code\":1}");
		SdkHarness.Back back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("1", back.param.get("state"));
		// The image URL is sent as url. Code 1 answers 1 with state 1.
		assertEquals("http://img/1.png", server.requests("/check").get(0).get("url"));

		server.reply("/check", "{\"code\":-1}");
		// Code -1 answers -1 with state -1.
		back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("-1", back.param.get("state"));

		server.reply("/check", 404, new byte[0]);
		// An HTTP error status answers -1 with the fixed message checked below instead of a state.
		back = invoke("checkImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		assertEquals("请求网络失败!", back.msg);
	}

	@Test
	public void reportPostsTheSignedReportAndAnswersTheServersData() {
		FNParam param = new FNParam();
		param.put("uid", "20002");
		param.put("imageUrl", "http://img/2.png");
		param.put("type", "3");
		param.put("reason", "spam");
		server.reply("/report", "{\"code\":1,\"msg\":\"ok\",\"data\":\"r1\"}");
		SdkHarness.Back back = invoke("reportIllegalImage", param);
		assertEquals(Integer.valueOf(1), back.last());
		assertEquals("r1", back.param.get("data"));

		LocalServer.Request request = server.requests("/report").get(0);
		assertEquals("POST", request.method);
		Map<String, String> f = request.params;
		// The image URL is sent as img_url. The sign text joins gid, pid, the call's uid, time,
		// the image URL, type and reason.
		assertEquals("http://img/2.png", f.get("img_url"));
		assertEquals(SsjjFNUtility.md5(f.get("fngid") + f.get("fnpid") + "20002" + f.get("time") + "http://img/2.png" + "3" + "spam"),
				f.get("sign"));

		server.reply("/report", "{\"code\":0,\"msg\":\"already reported\"}");
		back = invoke("reportIllegalImage", param);
		assertEquals(Integer.valueOf(-1), back.last());
		// Unlike upload, a failed report's msg is passed through unchanged.
		assertEquals("already reported", back.msg);
	}
}
