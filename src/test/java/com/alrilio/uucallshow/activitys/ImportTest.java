package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.uucallshow.AccessTokenKeeper;
import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.utils.UUSharePrefence;
import com.alrilio.uucallshow.widget.TotiPotentListView;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImportTest extends AppTestBase {

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the settings tab of a main screen and taps the given import row. */
	private Intent importFromSettings(int row) throws Exception {
		UUShowApplication.local_phoneId = "13900000001";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4).performClick();
		waitFor(() -> true);
		main.findViewById(row).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	/** Registers a new user the way LoadingActivity sees it and taps the given import button. */
	private Intent importAfterRegistering(int button) {
		UUSharePrefence.getInstance(RuntimeEnvironment.getApplication()).putString("local_phoneid", "13900000001");
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		loading.findViewById(button).performClick();
		return shadowOf(loading).getNextStartedActivity();
	}

	/**
	 * Looks a friend up by phone in the shared friend list that MainActivity and the import
	 * screens fill.
	 */
	private static FriendShowInfos.ShowInfoItem entry(String phone) {
		return FriendShowListKeeper.instance().mfriendShowInfos.getItem(phone);
	}

	@Test
	public void sinaImportFromSettingsFillsMissingAvatars() throws Exception {
		Intent intent = importFromSettings(R.id.load_sinaweibo);
		entry("13800000002").useravatar = "http://example.invalid/own.png";
		final SinaWeiboActivity sina = Robolectric.buildActivity(SinaWeiboActivity.class, intent).setup().get();
		waitFor(() -> text(sina, R.id.loading_title).endsWith("100%"));
		// The count the screen reports once the progress title ends in 100%.
		assertEquals("正在导入好友头像，已导入12个", text(sina, R.id.loading_title2));
		View bar = sina.findViewById(R.id.loading_progress_bar);
		// The bar is drawn twice, and each draw must still paint the loading_empty resource.
		for (int draw = 0; draw < 2; draw++) {
			Canvas canvas = new Canvas(Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888));
			bar.draw(canvas);
			assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().contains("loading_empty"));
		}
		final ListView rows = (ListView) sina.findViewById(R.id.avatar_list);
		// Waits until the first row's image has been replaced by something other than the
		// default_list_item placeholder.
		waitFor(() -> rows.getChildCount() > 0 && shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.image_item))
				.getDrawable()).getCreatedFromResId() != R.drawable.default_list_item);

		sina.findViewById(R.id.button_finish).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(sina).getNextStartedActivity().getComponent().getClassName());
		String pics = "http://" + server.address() + "/pic/";
		// Friends without an avatar get the matched picture, an existing avatar is left alone, and
		// an unmatched contact stays "".
		assertEquals(pics + "avatar_1.png", entry("13800000001").useravatar);
		assertEquals("http://example.invalid/own.png", entry("13800000002").useravatar);
		assertEquals(pics + "avatar_2.png", entry("13800000004").useravatar);
		assertEquals("", entry("13800000005").useravatar);
	}

	@Test
	public void sinaImportAfterRegisteringAddsEveryContact() throws Exception {
		Intent intent = importAfterRegistering(R.id.button_sinaweibo_login);
		// "loading" marks the after-registering path; the settings path starts the same screen
		// with a different value.
		assertEquals("loading", intent.getStringExtra("loadpos"));
		final SinaWeiboActivity sina = Robolectric.buildActivity(SinaWeiboActivity.class, intent).setup().get();
		waitFor(() -> text(sina, R.id.loading_title).endsWith("100%"));
		sina.findViewById(R.id.button_finish).performClick();
		// On this path every contact is added, giving six entries.
		assertEquals(6, FriendShowListKeeper.instance().mfriendShowInfos.GetCount());
		assertEquals("http://" + server.address() + "/pic/avatar_1.png", entry("13800000001").useravatar);
		assertEquals("方芳", entry("13800000005").strName);
	}

	@Test
	public void failingWeiboApiShowsItsErrorAndTheScreenStays() throws Exception {
		// With this stored token the Weibo call is expected to fail with invalid_access_token. The
		// error must reach a toast while the screen stays open.
		AccessTokenKeeper.writeAccessToken(RuntimeEnvironment.getApplication(), new Oauth2AccessToken("1000001", "expired", 0));
		final SinaWeiboActivity sina = Robolectric.buildActivity(SinaWeiboActivity.class,
				new Intent().putExtra("loadpos", "seeting")).setup().get();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("invalid_access_token"));
		assertFalse(sina.isFinishing());
	}

	@Test
	public void qqImportPagesAndFillsMatchesInBothModes() throws Exception {
		Intent intent = importFromSettings(R.id.load_qqweibo);
		final QQWeiboActivity qq = Robolectric.buildActivity(QQWeiboActivity.class, intent).setup().get();
		waitFor(() -> text(qq, R.id.loading_title).endsWith("100%"));
		// QQ reports 35 imported, a different count from Sina's 12 for the same contacts.
		assertEquals("正在导入好友头像，已导入35个", text(qq, R.id.loading_title2));
		qq.findViewById(R.id.button_finish).performClick();
		assertTrue(qq.isFinishing());
		String pics = "http://" + server.address() + "/pic/";
		// QQ avatars end in "/100" after the picture URL.
		assertEquals(pics + "avatar_1.png/100", entry("13800000001").useravatar);
		assertEquals(pics + "avatar_2.png/100", entry("13800000006").useravatar);
		assertEquals("", entry("13800000002").useravatar);

		// The friend list and avatar list are shared singletons. They are reset so the second run
		// starts empty, as after a fresh registration.
		FriendShowListKeeper.instance().mfriendShowInfos = new FriendShowInfos();
		com.alrilio.uucallshow.model.AvatarListKeeper.instance().getAvatarList().clear();
		final QQWeiboActivity first = Robolectric.buildActivity(QQWeiboActivity.class,
				importAfterRegistering(R.id.button_qqweibo_login)).setup().get();
		waitFor(() -> text(first, R.id.loading_title).endsWith("100%"));
		first.findViewById(R.id.button_finish).performClick();
		assertEquals(6, FriendShowListKeeper.instance().mfriendShowInfos.GetCount());
		assertEquals(pics + "avatar_1.png/100", entry("13800000005").useravatar);
	}

	@Test
	public void qqTapBeforeTheEndStopsAndImportsNothing() throws Exception {
		// The extras are given directly and the activity is only created. The finish tap therefore
		// lands while the import is still running.
		Intent intent = new Intent().putExtra("openid", "standin-openid").putExtra("openkey", "standin-openkey")
				.putExtra("loadpos", "loading");
		final QQWeiboActivity qq = Robolectric.buildActivity(QQWeiboActivity.class, intent).create().get();
		qq.findViewById(R.id.button_finish).performClick();
		assertTrue(qq.isFinishing());
		final ListView rows = (ListView) qq.findViewById(R.id.avatar_list);
		// The first 30 rows still arrive after the tap. The pause and drain give any later page or
		// import time to show up, and neither may.
		waitFor(() -> rows.getAdapter().getCount() == 30);
		Thread.sleep(500);
		waitFor(() -> true);
		assertEquals(30, rows.getAdapter().getCount());
		assertEquals(0, FriendShowListKeeper.instance().mfriendShowInfos.GetCount());
	}

	@Test
	public void contactWithoutAShowOpensTheShareBoard() throws Exception {
		UUShowApplication.local_phoneId = "13900000001";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		waitFor(() -> true);
		ListView list = ((TotiPotentListView) main.findViewById(R.id.friendshow_list)).getLoadMoreListView();
		// The first friend has no show, so tapping it opens the share board with seven targets in
		// this order.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AlertDialog board = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(board).getItems()) {
			items.add(item.toString());
		}
		assertEquals(Arrays.asList("新浪微博", "腾讯微博", "QQ", "QQ空间", "微信", "微信朋友圈", "短信"), items);
	}
}
