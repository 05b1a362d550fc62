package com.lanvelor.fnsdk.core.realName;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lanvelor.fnsdk.LocalServer;
import com.lanvelor.fnsdk.SdkHarness;
import com.lanvelor.fnsdk.lib.sdk.FNParam;
import com.lanvelor.fnsdk.lib.sdk.FNSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A minor's play-time timer: outside the allowed hours or over the day's time the game is told and the dialog shows. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

	/** The server's login time: today at noon. */
	static final long NOON;
	static {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.set(Calendar.MINUTE, 0);
		NOON = c.getTimeInMillis() / 1000;
	}
	static final String CFG = "{\"realname\":{\"login_mode\":0,\"anti_addiction\":1,\"interval\":5,\"time\":" + NOON
			+ ",\"tips\":[\"\",\"\",\"\",\"现在不是未成年人可以游戏的时段\",\"\",\"今日游戏时长已用完\"]}}";

	private LocalServer server;
	private SdkHarness.Back login;
	private SdkHarness.Back state;

	@Before
	public void setUp() throws Exception {
		server = GateSteps.serve(CFG);
		GateSteps.startDemo();
		state = new SdkHarness.Back();
		FNSDK.invoke("setCallbackAntiAddictionStateListener", new FNParam(), state);
		login = GateSteps.loginAndFinish();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void open(String start, String end) {
		FNParam p = new FNParam();
		p.put("age", "15");
		p.put("uid", "10001");
		p.put("startTime", start);
		p.put("endTime", end);
		p.put("playTime", "1");
		FNSDK.invoke("openAntiAddiction", p, null);
	}

	@Test
	public void outsideAllowedHoursStopsPlayAndExitLogsOut() {
		open("20:00", "22:00");
		state.await("state", "10");
		Dialog dialog = GateSteps.awaitText("现在不是未成年人可以游戏的时段");
		assertTrue(GateSteps.find(dialog.getWindow().getDecorView(), "防沉迷提醒") != null);

		GateSteps.click(dialog, "退出登录");
		// 5: the game is told the player logged out
		assertTrue(SdkHarness.pumpUntil(() -> Integer.valueOf(5).equals(login.last()), 10000));
	}

	@Test
	public void overTheDaysTimeStopsPlay() {
		server.reply("/online", "{\"code\":1,\"data\":{\"time\":" + (NOON + 5) + ",\"online_time\":60}}");
		open("08:00", "22:00");
		// the timer reports after its first 5-second tick; the server counts the day's 60 s as used
		state.await("state", "12");
		GateSteps.awaitText("今日游戏时长已用完");
		assertTrue(server.requests("/online").stream().anyMatch(r -> r.query.startsWith("uid=10001&is_record=1&")));
	}

	@Test
	public void reopenedFromTheStateCallbackTheNewTimerRuns() {
		server.reply("/online", "{\"code\":1,\"data\":{\"time\":" + (NOON + 5) + ",\"online_time\":60}}");
		List<String> states = new CopyOnWriteArrayList<>();
		// told the hours are over, the game opens anti-addiction again with the day's hours
		FNSDK.invoke("setCallbackAntiAddictionStateListener", new FNParam(), (code, msg, param) -> {
			states.add(param.get("state"));
			if ("10".equals(param.get("state"))) {
				open("08:00", "22:00");
			}
		});
		open("20:00", "22:00");
		// the new session's timer goes on and finds the day's time used up
		assertTrue(SdkHarness.pumpUntil(() -> states.contains("12"), 20000));
	}
}
