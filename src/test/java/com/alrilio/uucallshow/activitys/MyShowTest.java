package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.widget.HorizontalListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

public class MyShowTest extends AppTestBase {

	private ShowInfoItem myShowOnServer(String phone) throws Exception {
		final RecordingListener l = new RecordingListener();
		new UServer().get_myshow(phone, l);
		waitFor(() -> l.count == 1);
		return (ShowInfoItem) l.values.get(0);
	}

	/**
	 * A down and an up at the same point 50 ms apart, read as a tap.
	 */
	private static void tap(View view, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	private MainActivity openMyShow() throws Exception {
		MainScreenTest.register(this, "13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab2).performClick();
		waitFor(() -> true);
		return main;
	}

	@Test
	public void showTextIsPostedAndReadBackAsMyShow() throws Exception {
		MainActivity main = openMyShow();
		main.findViewById(R.id.myshow_voice_layout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edit_show)).setText("今天心情不错");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		waitFor(() -> true);
		assertEquals("今天心情不错", ((TextView) main.findViewById(R.id.myshow_voice_layout).findViewById(R.id.show_voice)).getText().toString());
		waitFor(() -> myShowOnServer("13900000001") != null);
		assertEquals("今天心情不错", myShowOnServer("13900000001").showvoice);
	}

	@Test
	public void serverPictureChosenInThePickerIsPosted() throws Exception {
		MainActivity main = openMyShow();
		main.findViewById(R.id.myshow_showpic_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		final SelShowPicActivity picker = Robolectric.buildActivity(SelShowPicActivity.class, pick.intent).setup().get();
		final HorizontalListView row = (HorizontalListView) picker.findViewById(R.id.showpic_list);
		waitFor(() -> row.getChildCount() == 2);
		View second = row.getChildAt(1);
		// Five pixels into the second item, near its top edge.
		tap(row, second.getLeft() + 5, 5);
		assertEquals(View.VISIBLE, second.findViewById(R.id.image_select).getVisibility());
		picker.findViewById(R.id.button_set_default).performClick();
		// The picker returns 101 with the chosen picture URL in "path".
		assertEquals(101, shadowOf(picker).getResultCode());
		Intent result = shadowOf(picker).getResultIntent();
		assertEquals("http://" + server.address() + "/pic/showpic_2.png", result.getStringExtra("path"));
		// Hands the picker's result to MainActivity as if the picker had returned.
		shadowOf(main).receiveResult(pick.intent, 101, result);
		waitFor(() -> myShowOnServer("13900000001") != null);
		assertEquals("http://" + server.address() + "/pic/showpic_2.png", myShowOnServer("13900000001").showpic);
	}

	/** Picks a gallery file in the picker and hands it to my show; a gone file cannot be uploaded. */
	private void pickFile(MainActivity main, boolean gone) throws Exception {
		main.findViewById(R.id.myshow_showpic_layout).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		SelShowPicActivity picker = Robolectric.buildActivity(SelShowPicActivity.class, pick.intent).setup().get();
		picker.findViewById(R.id.button_upload_img).performClick();
		AlertDialog choose = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Item 1 of the choice dialog is the gallery, started with ACTION_GET_CONTENT.
		shadowOf(choose).clickOnItem(1);
		Intent gallery = shadowOf(picker).peekNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// The gallery result is read from the EXTRA_OUTPUT file, so the test writes the file there
		// itself and returns null data.
		File picked = new File(((Uri) gallery.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		FileOutputStream out = new FileOutputStream(picked);
		out.write("picked picture".getBytes());
		out.close();
		shadowOf(picker).receiveResult(gallery, android.app.Activity.RESULT_OK, null);
		picker.findViewById(R.id.button_set_default).performClick();
		// Deleted after the picker returns and before MainActivity receives the path, so the
		// upload finds no file.
		if (gone) {
			picked.delete();
		}
		shadowOf(main).receiveResult(pick.intent, 101, shadowOf(picker).getResultIntent());
	}

	@Test
	public void pickedFileIsUploadedAndPosted() throws Exception {
		// External storage is reported mounted before the picker hands out its output file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = openMyShow();
		pickFile(main, true);
		// the second look comes after any post that the failed upload could have sent
		assertNull(myShowOnServer("13900000001"));
		assertNull(myShowOnServer("13900000001"));
		pickFile(main, false);
		waitFor(() -> myShowOnServer("13900000001") != null);
		String url = myShowOnServer("13900000001").showpic;
		// Uploaded pictures are served under /pic/u.
		assertTrue(url, url.startsWith("http://" + server.address() + "/pic/u"));
		java.io.InputStream in = new java.net.URL(url).openStream();
		// The "\\A" delimiter makes the scanner return the whole stream, which must equal the
		// bytes written.
		assertEquals("picked picture", new java.util.Scanner(in).useDelimiter("\\A").next());
		in.close();
	}
}
