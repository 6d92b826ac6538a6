package com.alrilio.uucallshow.activitys;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alrilio.common.register.XLRegisterRequestHandler;
import com.alrilio.common.register.task.XLGetUserAvatarTask;
import com.alrilio.stubs.ContactsProvider;
import com.alrilio.stubs.SmsProvider;
import com.alrilio.stubs.StubServer;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.fragment.LatestShowFragment;
import com.alrilio.uucallshow.model.AvatarListKeeper;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.utils.Constant;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/**
 * Starts the stand-in server on loopback, points the app's settings at it, installs the
 * stand-in contacts and SMS providers and clears the process-wide state the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StubServer server;

	@Before
	public void startHosts() throws Exception {
		server = StubServer.start(0);
		Constant.SERVER_ADDR = server.address();
		// Reassigned before each test because the server's port changes every time.
		XLRegisterRequestHandler.SERVER = "http://" + server.address() + "/reg";
		XLGetUserAvatarTask.API_URL = "http://" + server.address() + "/tqq/";
		FriendshipsAPI.API_SERVER = "http://" + server.address() + "/weibo/";
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		// These singletons and statics outlive a test in the same process, so each test resets
		// them.
		FriendShowListKeeper.instance().mfriendShowInfos = new FriendShowInfos();
		AvatarListKeeper.instance().getAvatarList().clear();
		UUShowApplication.myShowInfo = new FriendShowInfos.ShowInfoItem();
		UUShowApplication.local_phoneId = null;
		MainActivity.update_contact = 0;
		// The field is private and static, so reflection sets it with a null target.
		Field shown = LatestShowFragment.class.getDeclaredField("has_show_count");
		shown.setAccessible(true);
		shown.setInt(null, 0);
	}

	@After
	public void stopHosts() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Deadline of 10 s.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idled first, so main-thread work posted since the last check runs before the
			// condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			// The 20 ms sleep gives worker threads time between checks.
			Thread.sleep(20);
		}
	}
}
