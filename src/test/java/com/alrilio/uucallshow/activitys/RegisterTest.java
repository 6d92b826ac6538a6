package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.net.Uri;
import android.widget.EditText;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.utils.UUSharePrefence;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class RegisterTest extends AppTestBase {

	/**
	 * Reads the whole text of the last SMS the gateway kept for the phone and keeps only its
	 * digits, so "验证码是123456，请勿告诉他人" gives "123456". With no SMS kept, the 404 makes openStream
	 * throw.
	 */
	static String smsTo(String address, String phone) throws Exception {
		InputStream in = new URL("http://" + address + "/sms?PHONE=" + phone).openStream();
		String text = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return text.replaceAll("\\D", "");
	}

	@Test
	public void firstStartOpensRegistration() {
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(RegisterActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void registersWithTheCodeFromTheSms() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phoneno_edit)).setText("13900000001");
		activity.findViewById(R.id.get_verity_code).performClick();
		// The code exists on the server only after this toast, so the SMS is read after waiting
		// for it.
		waitFor(() -> "请求验证码成功".equals(ShadowToast.getTextOfLatestToast()));
		final EditText code = (EditText) activity.findViewById(R.id.verifycode_edit);
		// Enters a code sure to differ from the one sent: 111111 if the SMS holds 000000, else
		// 000000. This makes the first attempt fail.
		code.setText("000000".equals(smsTo(server.address(), "13900000001")) ? "111111" : "000000");
		activity.findViewById(R.id.button_register).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("注册失败"));
		assertNull(shadowOf(activity).getNextStartedActivity());

		// The first six digits are the code, the length the server issues.
		code.setText(smsTo(server.address(), "13900000001").substring(0, 6));
		activity.findViewById(R.id.button_register).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000001", UUSharePrefence.getInstance(activity).getString("local_phoneid", ""));
		assertEquals("13900000001", UUShowApplication.local_phoneId);
	}

	@Test
	public void smsFromTheGatewayNumberFillsTheCode() throws Exception {
		final RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		ContentValues sms = new ContentValues();
		sms.put("address", "106575587754");
		sms.put("body", "您的验证码是 482913，请勿告诉他人");
		// The activity is expected to notice this inbox insert and fill the code field itself.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		final EditText code = (EditText) activity.findViewById(R.id.verifycode_edit);
		waitFor(() -> "482913".equals(code.getText().toString()));
	}

	@Test
	public void serverDownReportsFailureAndScreenStays() throws Exception {
		server.stop();
		// Nothing of the test listens on loopback port 1, so every request fails to connect.
		Constant.SERVER_ADDR = "127.0.0.1:1";
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phoneno_edit)).setText("13900000001");
		activity.findViewById(R.id.get_verity_code).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("请求验证码失败"));
		((EditText) activity.findViewById(R.id.verifycode_edit)).setText("123456");
		activity.findViewById(R.id.button_register).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("注册失败"));
		assertEquals(false, activity.isFinishing());
		// Puts a running server back in the field, since this test stopped the one it had.
		server = com.alrilio.stubs.StubServer.start(0);
	}
}
