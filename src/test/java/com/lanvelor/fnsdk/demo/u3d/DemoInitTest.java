/*
 * Drives the demo activity's SDK init through the mock channel's dialog and checks what init
 * leaves behind. It covers the code each init button gives, the device id taken from the Android
 * ID when no OAID is known, the hardware device id inside the getFNInfo "all" JSON, and how the
 * OAID manager answers each request. The OAID test swaps the manager's private provider by
 * reflection and sets it back to null in a finally block, so the fake service does not reach later
 * tests.
 */
package com.lanvelor.fnsdk.demo.u3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.oaidProvider.IImeiOaidCallback;
import com.lanvelor.fnsdk.core.oaidProvider.IImeiOaidProvider;
import com.lanvelor.fnsdk.core.oaidProvider.ImeiOaidProvidrManager;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DemoInitTest {

	@Test
	public void initPassesTheMockInitDialog() {
		SdkHarness.startDemo();
	}

	@Test
	public void initFailButtonGivesMinusOne() {
		// Grants permissions and launches by hand instead of using startDemo, so this test can
		// press the init dialog's negative button itself and read the code that reaches init.
		SdkHarness.grantPermissions();
		SdkHarness.Back init = new SdkHarness.Back();
		SdkHarness.launch(DemoActivity.class, init);
		SdkHarness.click(SdkHarness.awaitDialog("初始化接口"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals(-1, init.await());
	}

	@Test
	public void androidIdBecomesTheDidWithoutOaid() {
		// The Android ID is written before the demo starts, so it is in place when the SDK sets up
		// its device id. The same value is then expected as the log manager's did, as
		// getDeviceInfo's deviceId, and as the second column of the fd provider row.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		Activity activity = SdkHarness.startDemo();
		assertEquals("a1b2c3d4e5f60718", SsjjFNLogManager.getInstance().getmDid());
		SdkHarness.Back device = new SdkHarness.Back();
		FNSDK.invoke("getDeviceInfo", new FNParam(), device);
		assertEquals("a1b2c3d4e5f60718", device.param.get("deviceId"));
		// try-with-resources closes the cursor even when an assertion inside fails.
		try (Cursor fd = activity.getContentResolver().query(Uri.parse("content://" + activity.getPackageName() + ".fn.dtprovider/fd"), null, null, null, null)) {
			assertTrue(fd.moveToFirst());
			assertEquals("a1b2c3d4e5f60718", fd.getString(1));
		}
	}

	@Test
	public void allFnInfoHasTheHardwareDeviceId() throws Exception {
		SdkHarness.startDemo();
		FNParam keys = new FNParam();
		// The key "all" asks for the whole info set as one JSON string; the assertion message is
		// that JSON, so a failure shows what came back.
		keys.put("all", "");
		SdkHarness.Back info = SdkHarness.call("getFNInfo", keys);
		assertTrue(info.param.get("all"), new JSONObject(info.param.get("all")).has("hwdeviceid"));
	}

	/** Records what one OAID request answers. */
	static final class OaidAnswers implements IImeiOaidCallback {
		/**
		 * Each answer's oaid value in arrival order; the list is synchronized so it can take adds
		 * from any thread.
		 */
		final List<String> oaids = Collections.synchronizedList(new ArrayList<>());

		@Override
		public void onSucceed(String message, Map<String, String> data) {
			oaids.add(data.get("oaid"));
		}

		/**
		 * Failures are not recorded, because even a timed-out request is expected to arrive
		 * through onSucceed with the default value.
		 */
		@Override
		public void onfaild(String error) {
		}
	}

	@Test
	public void eachOaidRequestIsAnsweredOnce() throws Exception {
		Activity activity = SdkHarness.startDemo();
		// a device's OAID service that answers the requests it gets only when told to
		List<IImeiOaidCallback> asked = new ArrayList<>();
		// init and isVali report ready, and getImeiOaid only stores the callback, so the test
		// decides when and whether each request is answered.
		IImeiOaidProvider service = new IImeiOaidProvider() {
			public boolean init(Context context) {
				return true;
			}

			public void getImeiOaid(Activity context, IImeiOaidCallback callback) {
				asked.add(callback);
			}

			public boolean isVali() {
				return true;
			}
		};
		ImeiOaidProvidrManager manager = ImeiOaidProvidrManager.getInstance();
		Field provider = ImeiOaidProvidrManager.class.getDeclaredField("oaidProvider");
		provider.setAccessible(true);
		// Set by reflection because oaidProvider is private; the finally block below clears it
		// again.
		provider.set(manager, service);
		try {
			OaidAnswers first = new OaidAnswers();
			OaidAnswers second = new OaidAnswers();
			manager.getImeiOaid(activity, first);
			manager.getImeiOaid(activity, second);
			// Only the first stored callback is answered, with oaid-1.
			asked.get(0).onSucceed("oaid", Collections.singletonMap("oaid", "oaid-1"));
			// the second request gets no answer from the service, so it times out after two seconds
			SdkHarness.pumpUntil(() -> false, 3000);
			// first gets exactly one answer, oaid-1, and second gets exactly one, DEFAULT_VALUE,
			// so the first answer is never handed to the second request.
			assertEquals(Collections.singletonList("oaid-1"), first.oaids);
			assertEquals(Collections.singletonList(IImeiOaidProvider.DEFAULT_VALUE), second.oaids);
		} finally {
			provider.set(manager, null);
		}
	}
}
