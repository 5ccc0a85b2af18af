/*
 * Robolectric tests of the recordings screen. Camera 0's folder holds 12 pictures from today and 2
 * from another day of this month, and camera 1 is of type 1. The tests cover paging through
 * today's list in pages of 10, by the footer and by scrolling; picking a day in CalendarActivity;
 * the toast for a day with nothing; the channel popup for the other type; and playing a tapped
 * recording in VideoPlayBackActivity. IpcamClientActivity is started in setup so ms_arrCamObjs
 * holds both cameras from the fresh temporary root.
 */
package obvarex.p2pwificam.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import obvarex.p2pipcam.calendar.CalendarActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.TestHelp;
import obvarex.p2pwificam.client.VideoPlayBackActivity;

@RunWith(RobolectricTestRunner.class)
public class AllVideoCheckActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String today;
	private String otherDay;
	private int otherDayOfMonth;

	/** Camera 0 (type 0): 12 recordings today, 2 on another day of this month; camera 1: type 1. */
	@Before
	public void twoCameras() throws Exception {
		Calendar now = Calendar.getInstance();
		today = new SimpleDateFormat("yyyyMMdd").format(now.getTime());
		// Picks day 1, or day 2 when today is the 1st, so the other day always differs from today
		// and lies in the same month.
		otherDayOfMonth = now.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
		// today.substring(0, 6) is yyyyMM; for example, 20240615 with other day 1 gives 20240601.
		otherDay = today.substring(0, 6) + String.format("%02d", otherDayOfMonth);
		File root = TestHelp.root(tmp);
		String[] dids = TestHelp.dids();
		File cam = TestHelp.camera(root, dids[0], "type=0");
		for (int i = 0; i < 12; i++) {
			// Names are yyyyMMdd plus hour i and 0000.png, so they sort by hour; the width 10 + i
			// lets a later test tell which picture was played, so hour 3 is 13 pixels wide.
			TestHelp.picture(new File(cam, today + String.format("%02d0000.png", i)), 10 + i, 10);
		}
		for (int i = 0; i < 2; i++) {
			TestHelp.picture(new File(cam, otherDay + String.format("%02d0000.png", i)), 10, 10);
		}
		TestHelp.camera(root, dids[1], "type=1");
		Robolectric.buildActivity(IpcamClientActivity.class).setup();
	}

	private AllVideoCheckActivity open(int camIndex) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllVideoCheckActivity.class)
				.putExtra("camobj_index", camIndex);
		AllVideoCheckActivity activity = Robolectric.buildActivity(AllVideoCheckActivity.class, intent).setup().get();
		// Runs what the activity posted to the main looper during setup, so the first page is in
		// place before the test looks.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView list(AllVideoCheckActivity activity) {
		return (ListView) activity.findViewById(R.id.loaded_act_listview);
	}

	private static void tapLoadMore(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The footer is the last row of the wrapped adapter, and getView returns the footer view
		// itself, so clicking it triggers load-more.
		adapter.getView(adapter.getCount() - 1, null, list).performClick();
	}

	@Test
	public void listsTodaysRecordingsPageByPage() throws Exception {
		AllVideoCheckActivity activity = open(0);
		// Only the first page of 10 is shown at first, and dateList holds the two days with
		// recordings as unpadded numbers in ascending order.
		assertEquals(10, AllVideoCheckActivity.listadapter.getCount());
		assertEquals(Arrays.asList(String.valueOf(Math.min(otherDayOfMonth, Integer.parseInt(today.substring(6)))),
				String.valueOf(Math.max(otherDayOfMonth, Integer.parseInt(today.substring(6))))), activity.dateList);

		long start = System.currentTimeMillis();
		tapLoadMore(list(activity));
		// The second page adds the last 2 of today's 12.
		TestHelp.waitUntil(() -> AllVideoCheckActivity.listadapter.getCount() == 12);
		// A short pause followed by another idle lets remaining posted work finish before the
		// elapsed time is checked.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		// the load-more task waits off the main thread, so the screen never stalls for 3 s
		assertTrue(System.currentTimeMillis() - start < 3000);
		// A third tap finds nothing left, which the screen reports with the load_complete toast.
		tapLoadMore(list(activity));
		String complete = activity.getString(R.string.load_complete);
		TestHelp.waitUntil(() -> complete.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void scrollingToTheEndLoadsTheRestThenSaysComplete() {
		AllVideoCheckActivity activity = open(0);
		// Scrolling to the bottom, instead of tapping, loads the second page; a further scroll
		// with nothing left must set isEnd and show load_complete.
		list(activity).scrollListBy(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(12, AllVideoCheckActivity.listadapter.getCount());
		list(activity).scrollListBy(2000);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isEnd);
		assertEquals(activity.getString(R.string.load_complete), ShadowToast.getTextOfLatestToast());
	}

	/** Opens the calendar from the date button and taps day. */
	private Intent pickDay(AllVideoCheckActivity activity, int day) {
		activity.findViewById(R.id.datesearch).performClick();
		// The date button starts CalendarActivity; Robolectric does not launch it, so the started
		// intent is taken and the calendar is built from it here.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
		GridView grid = (GridView) ((ViewGroup) calendar.findViewById(android.R.id.content)).getChildAt(0);
		// Grid positions are 0-based, so day d is at position d - 1.
		grid.performItemClick(null, day - 1, day - 1);
		assertTrue(calendar.isFinishing());
		// The calendar's request is answered through the camera's listeners, and idling runs what
		// the recordings screen posted in response.
		shadowOf(Looper.getMainLooper()).idle();
		return intent;
	}

	@Test
	public void pickingADateListsThatDaysRecordings() {
		AllVideoCheckActivity activity = open(0);
		Intent intent = pickDay(activity, otherDayOfMonth);
		// The calendar received the same day list the recordings screen built.
		assertEquals(activity.dateList, intent.getSerializableExtra("datelist"));
		// Picking the other day replaces today's 12 entries with that day's 2 recordings, in name
		// order.
		assertEquals(Arrays.asList(otherDay + "000000.png", otherDay + "010000.png"),
				Arrays.asList(AllVideoCheckActivity.listadapter.getItem(0), AllVideoCheckActivity.listadapter.getItem(1)));
		assertEquals(2, AllVideoCheckActivity.listadapter.getCount());
	}

	@Test
	public void aDayWithoutRecordingsGivesTheNoVideoToast() {
		AllVideoCheckActivity activity = open(0);
		// Picks day 3, or day 4 if today is the 3rd; neither is today nor the other day, which is
		// 1 or 2, so the picked day has no recordings.
		pickDay(activity, today.endsWith("03") ? 4 : 3);
		assertEquals(0, AllVideoCheckActivity.listadapter.getCount());
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.no_videoing_file)));
	}

	@Test
	public void otherDeviceTypesPickAChannelBeforeTheDate() {
		// Camera 1 is of type 1; for it, the date button opens a channel popup first, and choosing
		// recordchannel2 starts the calendar with recordChannel 1.
		AllVideoCheckActivity activity = open(1);
		activity.findViewById(R.id.datesearch).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.recordchannel2).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(CalendarActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("recordChannel", -1));
	}

	@Test
	public void tappingARecordingPlaysItsPicture() throws Exception {
		AllVideoCheckActivity activity = open(0);
		// Position 3 is today's hour-03 picture, 13 pixels wide, which the playback screen must
		// show.
		list(activity).performItemClick(null, 3, 3);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(3, intent.getIntExtra("playrecposition", -1));
		VideoPlayBackActivity playback = Robolectric.buildActivity(VideoPlayBackActivity.class, intent).setup().get();
		ImageView image = (ImageView) ((ViewGroup) playback.findViewById(android.R.id.content)).getChildAt(0);
		// The picture is decoded on the camera's playback thread and set through the main looper,
		// so the test waits for it to appear.
		TestHelp.waitUntil(() -> image.getDrawable() != null);
		assertEquals(13, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}
}
