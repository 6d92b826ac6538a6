package com.alrilio.uucallshow.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrilio.uucallshow.R;
import com.alrilio.uucallshow.UUShowApplication;
import com.alrilio.uucallshow.adapter.FriendsShowCharListAdapter;
import com.alrilio.uucallshow.adapter.FriendsShowListAdapter;
import com.alrilio.uucallshow.adapter.FriendsShowSearchListAdapter;
import com.alrilio.uucallshow.adapter.LatestShowListAdapter;
import com.alrilio.uucallshow.model.FriendShowInfos;
import com.alrilio.uucallshow.model.FriendShowInfos.ShowInfoItem;
import com.alrilio.uucallshow.server.UServer;
import com.alrilio.uucallshow.utils.Constant;
import com.alrilio.uucallshow.utils.ContactUtil;
import com.alrilio.uucallshow.widget.MyLetterListView;
import com.alrilio.uucallshow.widget.TotiPotentListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListsTest extends AppTestBase {

	/**
	 * Builds one event at x=10 with equal down and event times.
	 */
	static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	/**
	 * Drags downward from y=5 to y=300, far enough to trigger the pull-to-refresh header.
	 */
	static void pull(TotiPotentListView list) {
		touch(list, MotionEvent.ACTION_DOWN, 5);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
	}

	/** A pull while the server cannot be reached, to its end. */
	private void failedPull(final TotiPotentListView list) throws Exception {
		Constant.SERVER_ADDR = "127.0.0.1:1";
		pull(list);
		waitFor(() -> list.getChildAt(0).getVisibility() == View.GONE);
		Constant.SERVER_ADDR = server.address();
	}

	/**
	 * Posts for the phone without registering it first, unlike MainScreenTest.postShow.
	 */
	private void post(String phone, String text) throws Exception {
		final RecordingListener l = new RecordingListener();
		new UServer().PostMyShow(phone, "", "", text, "", l);
		waitFor(() -> l.count == 1);
	}

	private ShowInfoItem current(String phone) throws Exception {
		final RecordingListener l = new RecordingListener();
		new UServer().get_myshow(phone, l);
		waitFor(() -> l.count == 1);
		return (ShowInfoItem) l.values.get(0);
	}

	@Test
	public void latestShowsPullAndLoadMorePages() throws Exception {
		// Posts for 13800000101 to 13800000107. With my own show that makes eight, of which the
		// first page shows six.
		for (int i = 1; i <= 7; i++) {
			MainScreenTest.postShow(this, "1380000010" + i, "秀" + i);
		}
		MainScreenTest.postShow(this, "13900000001", "我的秀");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final TotiPotentListView view = (TotiPotentListView) main.findViewById(R.id.latestshow_list);
		final ListView list = view.getLoadMoreListView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 6);
		// A failed pull first, so the next pull also checks that refreshing recovers after an
		// error.
		failedPull(view);
		MainScreenTest.postShow(this, "13800000108", "新的秀");
		// postShow registered 13800000108 last and set it as the local phone, so it is set back.
		UUShowApplication.local_phoneId = "13900000001";

		pull(view);
		waitFor(() -> "新的秀".equals(((ShowInfoItem) list.getAdapter().getItem(1)).showvoice));
		assertEquals(6, list.getAdapter().getCount());
		// Child 2 is the load-more footer; child 0 is the header.
		View footer = view.getChildAt(2);
		assertEquals(View.VISIBLE, footer.getVisibility());

		footer.performClick();
		// All nine shows now fit, so the oldest, 秀1, is last and the footer hides.
		waitFor(() -> list.getAdapter().getCount() == 9);
		assertEquals("秀1", ((ShowInfoItem) list.getAdapter().getItem(8)).showvoice);
		assertEquals(View.GONE, footer.getVisibility());
	}

	@Test
	public void morePopupLikesAndCollects() throws Exception {
		MainScreenTest.postShow(this, "13800000001", "安琪的秀");
		MainScreenTest.postShow(this, "13900000001", "我的秀");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = ((TotiPotentListView) main.findViewById(R.id.latestshow_list)).getLoadMoreListView();
		waitFor(() -> list.getChildCount() == 2);
		// Row 1 is 安琪's show. Action 0 ("赞") closes the popup, so the popup is reopened to tap
		// action 1.
		list.getChildAt(1).findViewById(R.id.show_more).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ViewGroup actions = (ViewGroup) popup.getContentView();
		assertEquals("赞", ((TextView) actions.getChildAt(0)).getText().toString());
		actions.getChildAt(0).performClick();
		assertTrue(!popup.isShowing());
		list.getChildAt(1).findViewById(R.id.show_more).performClick();
		((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
		// The server side must count both the like and the collect before the list is refreshed.
		waitFor(() -> current("13800000001").goodnum == 1 && current("13800000001").collectnum == 1);
		// The row shows the new counts only after a pull reloads the list.
		pull((TotiPotentListView) main.findViewById(R.id.latestshow_list));
		waitFor(() -> ((ShowInfoItem) list.getAdapter().getItem(1)).collectnum == 1);
		waitFor(() -> "1".equals(((TextView) list.getChildAt(1).findViewById(R.id.shoucang_num)).getText().toString()));
		assertEquals("1", ((TextView) list.getChildAt(1).findViewById(R.id.good_num)).getText().toString());
	}

	@Test
	public void historyPullReloads() throws Exception {
		MainScreenTest.postShow(this, "13900000001", "第一条");
		MyshowHistoryActivity history = Robolectric.buildActivity(MyshowHistoryActivity.class).setup().get();
		final TotiPotentListView view = (TotiPotentListView) history.findViewById(R.id.myshowhistory_list);
		waitFor(() -> view.getLoadMoreListView().getAdapter() != null && view.getLoadMoreListView().getAdapter().getCount() == 1);
		// The failed pull, the post and a second pull check that reloading after an error returns
		// the newest show first.
		failedPull(view);
		post("13900000001", "第二条");
		pull(view);
		waitFor(() -> view.getLoadMoreListView().getAdapter().getCount() == 2);
		assertEquals("第二条", ((ShowInfoItem) view.getLoadMoreListView().getAdapter().getItem(0)).showvoice);
	}

	private static ShowInfoItem show(String phone, String name, String voice) {
		ShowInfoItem item = new ShowInfoItem();
		item.phoneid = phone;
		item.strName = name;
		item.showvoice = voice;
		return item;
	}

	private static ContactUtil.ContactDao contact(String name, String phone, String sortkey) {
		ContactUtil.ContactDao contact = new ContactUtil.ContactDao();
		contact.name = name;
		contact.phoneNo = phone;
		contact.sortkey = sortkey;
		return contact;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void reusedRowsShowTheirOwnEntryAndMissingFields() {
		Context app = RuntimeEnvironment.getApplication();
		FriendShowInfos infos = new FriendShowInfos();
		infos.AddFriendShowInfo(show("13800000001", "安琪", "安琪的秀"));
		infos.AddFriendShowInfo(show("13800000002", "白露", null));
		List<ContactUtil.ContactDao> contacts = Arrays.asList(contact("安琪", "13800000001", "an qi"),
				contact("白露", "13800000002", "bai lu"), contact("陈晨", "13800000003", "chen chen"));
		ListView parent = new ListView(app);
		BaseAdapter[] adapters = {new FriendsShowListAdapter(app, infos), new FriendsShowCharListAdapter(app, infos, contacts),
				new FriendsShowSearchListAdapter(app, infos, contacts)};
		for (BaseAdapter adapter : adapters) {
			// Row 0's view is passed back as convertView, so every field must be overwritten. A
			// null voice must show as "".
			View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
			assertEquals("白露", text(row, R.id.text_item));
			assertEquals("", text(row, R.id.show_text_item));
			// Only adapters that list all three contacts reach 陈晨, who has no show entry.
			if (adapter.getCount() == 3) {
				row = adapter.getView(2, adapter.getView(0, row, parent), parent);
				assertEquals("陈晨", text(row, R.id.text_item));
				assertEquals("", text(row, R.id.show_text_item));
			}
		}
		// The letter header comes from the sort key "chen chen".
		assertEquals("C", text(adapters[1].getView(2, adapters[1].getView(0, null, parent), parent), R.id.alpha));

		ShowInfoItem bare = show("13800000002", "白露", "白露的秀");
		// Null picture and avatar must fall back to the default drawables.
		bare.showpic = null;
		bare.useravatar = null;
		View row = new LatestShowListAdapter(app, new ArrayList<ShowInfoItem>(Arrays.asList(show("13900000001", "", ""), bare)))
				.getView(1, null, parent);
		assertEquals(R.drawable.default_latestshow, shadowOf(((ImageView) row.findViewById(R.id.show_pic)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.default_list_item, shadowOf(((ImageView) row.findViewById(R.id.header_img)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void letterIndexSelectsTheFirstContactUnderTheLetter() throws Exception {
		UUShowApplication.local_phoneId = "13900000001";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab1).performClick();
		waitFor(() -> true);
		MyLetterListView index = (MyLetterListView) main.findViewById(R.id.MyLetterListView01);
		ListView list = ((TotiPotentListView) main.findViewById(R.id.friendshow_list)).getLoadMoreListView();
		// The index is split into 27 equal slots. Factors 1.5 and 4.5 hit the middle of the second
		// and fifth slots.
		float row = index.getHeight() / 27f;
		touch(index, MotionEvent.ACTION_DOWN, row * 1.5f);
		// Touching the index alone swaps in the letter adapter.
		assertTrue(list.getAdapter() instanceof FriendsShowCharListAdapter);
		touch(index, MotionEvent.ACTION_MOVE, row * 4.5f);
		touch(index, MotionEvent.ACTION_UP, row * 4.5f);
		waitFor(() -> true);
		assertEquals(3, list.getSelectedItemPosition());
		// A null item gives an assertion failure rather than a NullPointerException.
		assertEquals("丁一", ((FriendsShowCharListAdapter) list.getAdapter()).getShowItem(3) == null ? null
				: ((ShowInfoItem) ((FriendsShowCharListAdapter) list.getAdapter()).getShowItem(3)).strName);
	}

	@Test
	public void testScreenShowsItsList() throws Exception {
		testActivity test = Robolectric.buildActivity(testActivity.class).setup().get();
		TotiPotentListView view = (TotiPotentListView) test.findViewById(R.id.main_pull_refresh_view);
		assertEquals(View.VISIBLE, view.getLoadMoreListView().getVisibility());
		pull(view);
		waitFor(() -> true);
	}
}
