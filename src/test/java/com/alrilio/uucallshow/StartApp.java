package com.alrilio.uucallshow;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilio.common.register.XLRegisterRequestHandler;
import com.alrilio.common.register.task.XLGetUserAvatarTask;
import com.alrilio.stubs.ContactsProvider;
import com.alrilio.stubs.SmsProvider;
import com.alrilio.uucallshow.activitys.LoadingActivity;
import com.alrilio.uucallshow.utils.Constant;
import com.sina.weibo.sdk.openapi.legacy.FriendshipsAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Launches the manifest's launcher activity on Robolectric, following the screens it opens, and
 * prints the texts of the screen that stays. Start runs it; its name keeps it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void launch() {
		String server = System.getProperty("stub.server");
		// The same redirections as AppTestBase, which this class does not extend.
		Constant.SERVER_ADDR = server;
		XLRegisterRequestHandler.SERVER = "http://" + server + "/reg";
		XLGetUserAvatarTask.API_URL = "http://" + server + "/tqq/";
		FriendshipsAPI.API_SERVER = "http://" + server + "/weibo/";
		Robolectric.setupContentProvider(ContactsProvider.class, "com.android.contacts");
		Robolectric.setupContentProvider(SmsProvider.class, "sms");
		Activity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Intent next;
		// Follows a started activity only while the current one is finishing, so the screen that
		// stays is the one printed.
		while ((next = shadowOf(activity).getNextStartedActivity()) != null && activity.isFinishing()) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(
					activityClass(next), next).setup();
			activity = controller.get();
		}
		// Runs pending main-thread work so the last screen's texts are filled in.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		print(activity.getWindow().getDecorView());
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// The started intent must name its component class.
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static void print(View view) {
		// A hidden view is skipped together with its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is a TextView, so it is checked first to print both text and hint.
		if (view instanceof EditText) {
			System.out.println("[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
