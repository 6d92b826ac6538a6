package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.widget.TotiPotentListView;

import org.junit.Test;
import org.robolectric.Robolectric;


public class ScreensTest extends AppTestBase {

	/**
	 * Each call takes the next started intent off the queue, so clicks and checks must stay in
	 * step. A click that starts nothing makes this throw.
	 */
	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void settingsRowsOpenTheirScreens() throws Exception {
		UUShowApplication.local_phoneId = "13900000001";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab4).performClick();
		waitFor(() -> true);
		// The title is looked up under the settings row's parent, so a base_title on another tab
		// is not found first.
		View settings = (View) main.findViewById(R.id.load_sinaweibo).getParent();
		assertEquals("设置", ((TextView) settings.findViewById(R.id.base_title)).getText().toString());
		main.findViewById(R.id.help).performClick();
		assertEquals(HelpActivity.class.getName(), started(main));
		main.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity.class.getName(), started(main));
		main.findViewById(R.id.loginout).performClick();
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("13900000001", login.getStringExtra("local_phoneId"));
		main.findViewById(R.id.load_sinaweibo).performClick();
		Intent sina = shadowOf(main).getNextStartedActivity();
		assertEquals(SinaWeiboActivity.class.getName(), sina.getComponent().getClassName());
		assertEquals("seeting", sina.getStringExtra("loadpos"));
		main.findViewById(R.id.load_qqweibo).performClick();
		Intent qq = shadowOf(main).getNextStartedActivity();
		assertEquals(QQWeiboActivity.class.getName(), qq.getComponent().getClassName());
		assertEquals("seeting", qq.getStringExtra("loadpos"));
		assertEquals("standin-openid", qq.getStringExtra("openid"));
		assertEquals("standin-openkey", qq.getStringExtra("openkey"));

		// Built from the logout intent, so the screen gets local_phoneId and must show the
		// re-login button.
		RegisterActivity relogin = Robolectric.buildActivity(RegisterActivity.class, login).setup().get();
		assertEquals("下一步", ((TextView) relogin.findViewById(R.id.button_register_text)).getText().toString());
		assertEquals(View.VISIBLE, relogin.findViewById(R.id.button_register).getVisibility());
	}

	@Test
	public void aboutAndHelpShowTheirTitleAndBackCloses() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("UU来电秀介绍", ((TextView) about.findViewById(R.id.base_title)).getText().toString());
		about.findViewById(R.id.base_back).performClick();
		assertTrue(about.isFinishing());
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		assertEquals("使用帮助", ((TextView) help.findViewById(R.id.base_title)).getText().toString());
		help.findViewById(R.id.base_back).performClick();
		assertTrue(help.isFinishing());
	}

	@Test
	public void previewShowsTheGivenShow() {
		ShowInfoItem item = new ShowInfoItem();
		item.showvoice = "我的秀语";
		PreviewshowActivity preview = Robolectric.buildActivity(PreviewshowActivity.class,
				new Intent().putExtra("item", item)).setup().get();
		assertEquals("我的秀语", ((TextView) preview.findViewById(R.id.calling_voice)).getText().toString());
		assertEquals(View.VISIBLE, preview.findViewById(R.id.preview_text).getVisibility());
		preview.findViewById(R.id.preview_link_text).performClick();
		assertTrue(preview.isFinishing());
	}

	@Test
	public void detailCollectsAndLikesOnTheServerAndSendsMessageAndCall() throws Exception {
		MainScreenTest.postShow(this, "13800000001", "安琪的秀");
		final RecordingListener l = new RecordingListener();
		// The show is fetched back so the item carries the showid the server gave it; collect and
		// like send that id.
		new UServer().get_myshow("13800000001", l);
		waitFor(() -> l.count == 1);
		ShowInfoItem item = (ShowInfoItem) l.values.get(0);
		// Only the local copy gets the name; the title is built from it.
		item.strName = "安琪";
		FriendshowDetailActivity detail = Robolectric.buildActivity(FriendshowDetailActivity.class,
				new Intent().putExtra("item", item)).setup().get();
		assertEquals("好友秀-安琪", ((TextView) detail.findViewById(R.id.base_title)).getText().toString());
		assertEquals("安琪的秀", ((TextView) detail.findViewById(R.id.show_voice)).getText().toString());
		detail.findViewById(R.id.shoucang_layout).performClick();
		// One collect and two likes, so the server should end with collectnum 1 and goodnum 2.
		detail.findViewById(R.id.zan_layout).performClick();
		detail.findViewById(R.id.zan_layout).performClick();
		// The clicks' requests finish asynchronously, so the server is polled until both counts
		// arrive.
		waitFor(() -> {
			RecordingListener again = new RecordingListener();
			new UServer().get_myshow("13800000001", again);
			while (again.count == 0) {
				Thread.sleep(10);
			}
			ShowInfoItem now = (ShowInfoItem) again.values.get(0);
			return now.collectnum == 1 && now.goodnum == 2;
		});
		detail.findViewById(R.id.message_layout).performClick();
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13800000001", sms.getDataString());
		detail.findViewById(R.id.call_layout).performClick();
		assertEquals("tel:13800000001", shadowOf(detail).getNextStartedActivity().getDataString());

		// With type "latestshow", message and call must be hidden.
		FriendshowDetailActivity latest = Robolectric.buildActivity(FriendshowDetailActivity.class,
				new Intent().putExtra("item", item).putExtra("type", "latestshow")).setup().get();
		assertEquals(View.GONE, latest.findViewById(R.id.message_layout).getVisibility());
		assertEquals(View.GONE, latest.findViewById(R.id.call_layout).getVisibility());
	}

	@Test
	public void tappingALatestShowPictureOpensItAndATapCloses() throws Exception {
		MainScreenTest.register(this, "13800000001");
		final RecordingListener l = new RecordingListener();
		// Posted straight through UServer so the show carries a picture URL the server can serve.
		new UServer().PostMyShow("13800000001", "", "http://" + server.address() + "/pic/showpic_1.png", "安琪的秀", "", l);
		waitFor(() -> l.count == 1);
		MainScreenTest.postShow(this, "13900000001", "我的秀");
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = ((TotiPotentListView) main.findViewById(R.id.latestshow_list)).getLoadMoreListView();
		// The server lists the caller's own show first, so the other user's show is the second
		// row.
		waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
		View row = list.getChildAt(1);
		assertEquals("安琪的秀", ((TextView) row.findViewById(R.id.show_voice)).getText().toString());
		row.findViewById(R.id.show_pic).performClick();
		Intent show = shadowOf(main).getNextStartedActivity();
		assertEquals("http://" + server.address() + "/pic/showpic_1.png", show.getStringExtra("url"));
		assertEquals(ShowImgDetailActivity.class.getName(), show.getComponent().getClassName());
		ShowImgDetailActivity image = Robolectric.buildActivity(ShowImgDetailActivity.class, show).setup().get();
		image.findViewById(R.id.image).performClick();
		assertTrue(image.isFinishing());
	}
}
