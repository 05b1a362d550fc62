package com.lanvelor.fnsdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.util.permission.FNGrantActivity;
import com.lanvelor.fnsdk.demo.u3d.DemoActivity;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The permission description card at init and the grant screen (FNGrantActivity) behind permission requests. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGrantTest {

	private static final String CAMERA = "android.permission.CAMERA";

	/** The grant screen the SDK starts from the activity. */
	private static ActivityController<FNGrantActivity> grantScreen(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no grant screen", intent);
		assertEquals(FNGrantActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(FNGrantActivity.class, intent).setup();
	}

	/** The grant screen asks the system, the player answers. */
	private static FNGrantActivity answerGrantScreen(Activity from, boolean grant) {
		return answer(grantScreen(from).get(), grant);
	}

	private static FNGrantActivity answer(FNGrantActivity screen, boolean grant) {
		ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
		int[] results = new int[request.requestedPermissions.length];
		if (grant) {
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
		} else {
			java.util.Arrays.fill(results, PackageManager.PERMISSION_DENIED);
		}
		screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
		return screen;
	}

	/** The server names the storage permission: its card shows after the popup, "继续" leads to the grant screen, init goes on. */
	@Test
	public void descriptionCardLeadsToGrantScreenAndInit() throws Exception {
		LocalServer server = PrivacyPopupTest.initCfgServer("{\"compliance_pop\":{\"title\":\"隐私保护指引\",\"pop_type\":\"0\",\"permissions\":[{\"name\":\"存储权限\","
				+ "\"desc\":\"保存游戏截图\",\"display\":1,\"statement\":\"android.permission.WRITE_EXTERNAL_STORAGE|android.permission.READ_EXTERNAL_STORAGE\"}]}}");
		try {
			SdkHarness.Back init = new SdkHarness.Back();
			Activity game = SdkHarness.launch(DemoActivity.class, init);
			SdkHarness.click("同意");
			SdkHarness.awaitText("温馨提示");
			String card = SdkHarness.awaitText("为了更好地为您服务").getText().toString();
			assertTrue(card, card.contains("权限： 存储权限") && card.contains("用途： 保存游戏截图"));
			SdkHarness.click("继续");
			FNGrantActivity screen = answerGrantScreen(game, true);
			assertTrue(screen.isFinishing());
			SdkHarness.passInit(init);
		} finally {
			server.stop();
		}
	}

	/** checkPermissions on a permission not yet held: the player grants it on the grant screen; answer 0 (FNSDK: 1) with the permission. */
	@Test
	public void grantScreenGrantAnswersGranted() throws Exception {
		Activity game = SdkHarness.startDemo();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
		FNParam param = new FNParam();
		param.put("permissions", CAMERA);
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("checkPermissions", param, back);
		answerGrantScreen(game, true);
		assertEquals(1, back.await());
		assertArrayEquals(new String[]{CAMERA}, (String[]) back.param.getObj("permissions"));
	}

	/** The player denies: the rationale dialog offers "设置"/"取消"; cancelling answers 1 (FNSDK: -1) with the denied permission. */
	@Test
	public void grantScreenDenyAnswersDenied() throws Exception {
		Activity game = SdkHarness.startDemo();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
		FNParam param = new FNParam();
		param.put("permissions", CAMERA);
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("checkPermissions", param, back);
		FNGrantActivity screen = answerGrantScreen(game, false);
		SdkHarness.awaitText("权限申请");
		assertTrue(back.codes.isEmpty());
		SdkHarness.click("取消");
		assertEquals(-1, back.await());
		assertEquals(CAMERA, back.param.get("permissions"));
		assertTrue(screen.isFinishing());
	}

	/** The grant screen is made anew (e.g. on a screen size change) while the rationale dialog shows: the dialog shows again and only its answer comes back. */
	@Test
	public void rationaleDialogShowsAgainWhenScreenIsRecreated() throws Exception {
		Activity game = SdkHarness.startDemo();
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(CAMERA);
		FNParam param = new FNParam();
		param.put("permissions", CAMERA);
		SdkHarness.Back back = new SdkHarness.Back();
		FNSDK.invoke("checkPermissions", param, back);
		ActivityController<FNGrantActivity> screen = grantScreen(game);
		answer(screen.get(), false);
		SdkHarness.awaitText("权限申请");
		screen.recreate();
		SdkHarness.click("取消");
		assertEquals(-1, back.await());
		assertEquals(1, back.codes.size());
		assertTrue(screen.get().isFinishing());
	}
}
