package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowListKeeper;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.utils.UUSharePrefence;
import com.alrilio.uucallshow.widget.TotiPotentListView;
import com.alrilio.uucallshow.widget.TouchViewPager;
import com.cyvolio.cloud.dbManager.SqliteDBManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Arrays;

public class MainScreenTest extends AppTestBase {

	/** Registers phone on the stand-in server through UServer, with the code its SMS carries. */
	static void register(AppTestBase test, String phone) throws Exception {
		final RecordingListener l = new RecordingListener();
		new UServer().get_verfycode(phone, "null", phone, l);
		waitFor(() -> l.count == 1);
		assertEquals(0, (int) l.results.get(0));
		new UServer().register_user(phone, "null", phone, RegisterTest.smsTo(test.server.address(), phone).substring(0, 6), l);
		waitFor(() -> l.count == 2);
		assertEquals(0, (int) l.results.get(1));
		UUShowApplication.local_phoneId = phone;
	}

	/** Registers phone and posts a show with the given text. */
	static void postShow(AppTestBase test, String phone, String text) throws Exception {
		// Registering sets the local phone, so after this call the local phone is the posting
		// phone.
		register(test, phone);
		final RecordingListener l = new RecordingListener();
		new UServer().PostMyShow(phone, "", "", text, "", l);
		waitFor(() -> l.count == 1);
		assertEquals(0, (int) l.results.get(0));
	}

	@Test
	public void storedAccountWithImportDoneOpensMain() {
		UUSharePrefence prefs = UUSharePrefence.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString("local_phoneid", "13900000009");
		// "1" marks the import as done, so LoadingActivity skips the import offer. It also takes
		// the local phone from the stored "local_phoneid".
		prefs.putString("loading_avatar", "1");
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000009", UUShowApplication.local_phoneId);
	}

	@Test
	public void afterRegisteringTheImportIsOfferedAndTryNowIsRemembered() {
		UUSharePrefence prefs = UUSharePrefence.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
		prefs.putString("local_phoneid", "13900000009");
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertNotNull(loading.findViewById(R.id.button_sinaweibo_login));
		loading.findViewById(R.id.button_liji_tiyan).performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		// A second start goes straight to MainActivity, showing that "try now" was stored.
		Activity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertEquals(MainActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void firstStartFillsFriendsFromContactsAndServerAndSyncsContacts() throws Exception {
		postShow(this, "13800000002", "白露的秀");
		register(this, "13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		final ListView list = ((TotiPotentListView) main.findViewById(R.id.friendshow_list)).getLoadMoreListView();
		// Six friends come from the device contacts. Only 白露 has a show, and the list puts it
		// first.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6 && list.getChildCount() > 0
				&& "白露的秀".equals(((TextView) list.getChildAt(0).findViewById(R.id.show_text_item)).getText().toString()));
		assertEquals("白露", ((TextView) list.getChildAt(0).findViewById(R.id.text_item)).getText().toString());
		// A contact without a show stays of DEFAULT type.
		assertEquals(FriendShowInfos.ShowInfoItem.EDATATYPE.DEFAULT, FriendShowListKeeper.instance().mfriendShowInfos.GetAt(1).edataType);
		ArrayList<String> saved = new SqliteDBManager(main).query_friend_phone();
		assertEquals(6, saved.size());
		assertTrue(saved.containsAll(Arrays.asList("13800000001", "13800000002", "13800000003", "13800000006")));
		assertEquals(6, ContactUtil.getContactList(main).size());
	}

	@Test
	public void savedFriendPhoneIsNotInsertedAgain() {
		SqliteDBManager db = new SqliteDBManager(RuntimeEnvironment.getApplication());
		ArrayList<String> phones = new ArrayList<String>(Arrays.asList("17000000000", "13800000001"));
		db.insert_friend_phone(phones);
		// Inserting the same phones twice must keep one copy each, in the same order.
		db.insert_friend_phone(phones);
		assertEquals(phones, db.query_friend_phone());
	}

	private static ListView latestList(MainActivity main) {
		return ((TotiPotentListView) main.findViewById(R.id.latestshow_list)).getLoadMoreListView();
	}

	/** The letter overlays the friends page has put on the screen. */
	private static int overlays() {
		// Counts TextViews added to the window manager; the letter overlays are the only ones
		// expected.
		int count = 0;
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication()
				.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
			count += view instanceof TextView ? 1 : 0;
		}
		return count;
	}

	@Test
	public void recreatedMainFillsTheTabsItShowsAndKeepsOneLetterOverlay() throws Exception {
		postShow(this, "13800000001", "安琪的秀");
		postShow(this, "13900000001", "我的秀");
		final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		waitFor(() -> latestList(controller.get()).getChildCount() == 2);
		assertEquals(1, overlays());
		// Recreating must remove the old overlay before adding one, and destroying must remove it.
		controller.recreate();
		waitFor(() -> latestList(controller.get()).getAdapter() != null && latestList(controller.get()).getChildCount() == 2);
		assertEquals(1, overlays());
		controller.pause().stop().destroy();
		assertEquals(0, overlays());
	}

	@Test
	public void tabsSwitchPagesAndIcons() throws Exception {
		register(this, "13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TouchViewPager pager = (TouchViewPager) main.findViewById(R.id.pager);
		// The pager opens on page 2, the third tab.
		assertEquals(2, pager.getCurrentItem());
		int[] tabs = {R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4};
		int[] icons = {R.id.tab1_img, R.id.tab2_img, R.id.tab3_img, R.id.tab4_img};
		int[] normal = {R.drawable.tab1_normal, R.drawable.tab2_normal, R.drawable.tab3_normal, R.drawable.tab4_normal};
		int[] selected = {R.drawable.tab1_selected, R.drawable.tab2_selected, R.drawable.tab3_selected, R.drawable.tab4_selected};
		for (int i = 0; i < 4; i++) {
			main.findViewById(tabs[i]).performClick();
			waitFor(() -> true);
			assertEquals(i, pager.getCurrentItem());
			for (int j = 0; j < 4; j++) {
				// Only the tapped tab shows its selected icon; all others show normal.
				assertEquals(j == i ? selected[j] : normal[j],
						shadowOf(((ImageView) main.findViewById(icons[j])).getDrawable()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void serverDownCallsBackWithEmptyListsAndMainStaysUp() throws Exception {
		server.stop();
		// With the server stopped and port 1 refusing, the callback must still come once, with a
		// nonzero result and an empty list. The friends tab then still lists the six contacts.
		Constant.SERVER_ADDR = "127.0.0.1:1";
		final RecordingListener l = new RecordingListener();
		new UServer().get_friendshows("13900000001", l);
		waitFor(() -> l.count == 1);
		assertTrue(l.results.get(0) != 0);
		assertEquals(0, ((ArrayList<?>) l.values.get(0)).size());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		waitFor(() -> true);
		ListView list = ((com.alrilio.uucallshow.widget.TotiPotentListView) main.findViewById(R.id.friendshow_list)).getLoadMoreListView();
		assertEquals(6, list.getAdapter().getCount());
		// Started again on any free port (0), so server refers to a running instance again.
		server = com.alrilio.stubs.StubServer.start(0);
	}
}
