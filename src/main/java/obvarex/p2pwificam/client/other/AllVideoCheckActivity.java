/*
 * Lists a camera's remote recordings for one day, loads further pages as the user scrolls, and
 * opens a calendar or the playback screen. onCreate uses the "camobj_index" extra to find the
 * camera object in IpcamClientActivity's list. For device type 0 it registers this activity as the
 * camera's listener and requests the month's recording days and the first file page. updateMsg
 * receives the replies and forwards each one to mHandler, which refreshes the list, closes the
 * spinner and shows toasts. isEnd is set by the end-of-list reply and blocks further page requests
 * from scrolling and from MyAsyncTask.
 */
package obvarex.p2pwificam.client.other;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;
import com.p2p.MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP;

import obvarex.p2pipcam.adapter.AllVideoCheckAdapter;
import obvarex.p2pipcam.calendar.CalendarActivity;
import obvarex.p2pwificam.client.BaseActivity;
import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.R;
import obvarex.p2pwificam.client.VideoPlayBackActivity;
import obvarex.p2pwificam.listview.XPageListView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class AllVideoCheckActivity extends BaseActivity implements IAVListener,
		XPageListView.IXPageListViewListener {
	/**
	 * Public static and replaced on every onCreate; the adapter holds the rows itself, and this
	 * activity only tells it to redraw.
	 */
	public static AllVideoCheckAdapter listadapter = null;
	private Button button_back = null;

	/**
	 * Year, month and day are filled by getNowTime and passed to CalendarActivity as its starting
	 * day.
	 */
	public static int default_year = -1;
	public static int default_month = -1;
	public static int default_day = -1;
	/**
	 * Set to 1 in onCreate for device type 0 and reused by every later page request.
	 */
	public static int m_nRecType = -1;
	/**
	 * Codes for the three messages that updateMsg posts and mHandler switches on.
	 */
	private static final int WHAT_GET_REMOTE_REC_FILE_END = 3;
	private static final int WHAT_REC_DAY_BY_MONTH = 2;
	public static boolean isback = false;
	private TextView textView = null;
	private XPageListView listView = null;
	/**
	 * Written by updateMsg from the month reply and turned into dateList by mHandler.
	 */
	String[] str_day;
	private static final int WHAT_GET_REMOTE_REC_FILE = 1;

	public List<String> dateList;
	private Button date_button = null;
	int screenWidth;
	int screenHeight;
	View contentView;
	MyAsyncTask asyn;
	/**
	 * Reset to 2 before the first page request and raised by MyAsyncTask; the requests themselves
	 * pass -1, not this count.
	 */
	public static int pageNo = 2;
	Timer mTimer;
	public static String path;
	private Button record_channel1;
	private Button record_channel2;
	private Button record_channel3;
	private Button record_channel4;
	private AdapterView.AdapterContextMenuInfo info = null;
	private int position = 0;
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	Activity mactivity;
	private String strDid = "";
	public String currentTime = "";
	ProgressDialog progressDialog = null;
	private PopupWindow m_popupWindow;
	private int recordChannel = 0;
	public int showvisibleItemCount = 0;
	/**
	 * True once the camera has sent the end-of-list reply, and false again after any reply that
	 * carries a page.
	 */
	public boolean isEnd = false;
	TimerTask mTimerTask = null;

	public AbsListView.OnScrollListener m_objScroller = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			System.out.println("firstVisibleItem=" + firstVisibleItem
					+ ", visibleItemCount=" + visibleItemCount
					+ ",totalItemCount=" + totalItemCount);
			// Asks for the next page once the last row is on screen; for example first 5 + visible
			// 5 == total 10 sends a request, unless the end was already reached.
			if (visibleItemCount != 0
					&& firstVisibleItem + visibleItemCount == totalItemCount
					&& !isEnd) {
				// Unlike the first request, this passes -1 in place of a date and false, and it
				// keeps the type chosen in onCreate.
				m_curCamObj.getRemote_rec_file_by_yyyymmdd(-1, m_nRecType,
						false);
				progressDialog.show();
			}

		}
	};

	/**
	 * Builds the popup only on first use, sized to a third of the screen width and a quarter of
	 * its height (1080x1920 gives 360x480), then drops it below the anchor 1/40 of the width to
	 * the right.
	 */
	private void showWindow(View parent) {
		if (m_popupWindow == null) { // 用来显示的布局

			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			contentView = layoutInflater.inflate(
					R.layout.recordsearchpopup, null);
			screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = getWindowManager().getDefaultDisplay().getHeight();
			m_popupWindow = new PopupWindow(contentView, screenWidth / 3,
					screenHeight / 4);
		}
		m_popupWindow.showAsDropDown(parent, screenWidth / 40, 0);
	}

	private void dismissWindow() {
		// 布局消失
		if (m_popupWindow != null && m_popupWindow.isShowing()) {
			m_popupWindow.dismiss();
			// Nulling the popup makes the next showWindow inflate a new contentView, so the click
			// handler looks the channel buttons up again each time.
			m_popupWindow = null;
		}

	}

	private void getDataFromOther() {

		Intent it = getIntent();

		// A missing extra gives -1, which leaves m_curCamObj null and strDid empty.
		m_curIndex = it.getIntExtra("camobj_index", -1);
		if (m_curIndex >= 0) {
			if (IpcamClientActivity.ms_arrCamObjs != null) {
				m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
				strDid = m_curCamObj.getDid();
			}
		}

	}

	/**
	 * Formats today as yyyyMMdd, then cuts characters 0–3, 4–5 and 6–7 into the three default
	 * fields and returns all eight digits as one int.
	 */
	public int getNowTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		currentTime = sdf.format(date);
		default_year = Integer.parseInt(currentTime.substring(0, 4));
		default_month = Integer.parseInt(currentTime.substring(4, 6));
		default_day = Integer.parseInt(currentTime.substring(6, 8));
		return Integer.parseInt(currentTime);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sdcard_video);
		getDataFromOther();
		// Must run before the month request below, which builds its yyyymm value from the fields
		// set here.
		getNowTime();

		this.textView = this.findViewById(R.id.takepic_title);
		this.button_back = this.findViewById(R.id.back);
		this.listView = this
				.findViewById(R.id.loaded_act_listview);
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getString(R.string.search_video_file));
		// Closed by mHandler when a reply arrives, or at once further down for device type 1,
		// which sends no request.
		progressDialog.show();
		date_button = this.findViewById(R.id.datesearch);
		date_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the highlighted row so that none is selected on return from the calendar.
				if (listadapter != null) {
					listadapter.setSelectItem(-1);
					listadapter.notifyDataSetInvalidated();
				}
				// Type 0 opens the calendar directly; any other type picks a channel in the popup
				// first.
				if (m_curCamObj.getM_nDeviceType()==0)
				{
					Intent intent = new Intent(AllVideoCheckActivity.this,
							CalendarActivity.class);
					intent.putExtra("camobj_index", m_curIndex);
					intent.putExtra("datelist", (Serializable) dateList);
					intent.putExtra("currentday", default_day);
					intent.putExtra("currentmonth", default_month);
					intent.putExtra("currentyear", default_year);
					startActivity(intent);

				}else {
					showWindow(v);
			// The buttons are looked up only after showWindow, because contentView is created
			// there.
			record_channel1 = contentView
					.findViewById(R.id.recordchannel1);
			record_channel2 = contentView
					.findViewById(R.id.recordchannel2);
			record_channel3 = contentView
					.findViewById(R.id.recordchannel3);
			record_channel4 = contentView
					.findViewById(R.id.recordchannel4);
			record_channel1.setText(getResources().getString(R.string.channel)
					+ "1");
			record_channel2.setText(getResources().getString(R.string.channel)
					+ "2");
			record_channel3.setText(getResources().getString(R.string.channel)
					+ "3");
			record_channel4.setText(getResources().getString(R.string.channel)
					+ "4");
			record_channel1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The channel index starts at 0 and reaches the calendar as the
					// "recordChannel" extra.
					recordChannel = 0;
					dismissWindow();
					Intent intent = new Intent(AllVideoCheckActivity.this,
							CalendarActivity.class);
					intent.putExtra("camobj_index", m_curIndex);
					intent.putExtra("datelist", (Serializable) dateList);
					intent.putExtra("currentday", default_day);
					intent.putExtra("currentmonth", default_month);
					intent.putExtra("currentyear", default_year);
					intent.putExtra("recordChannel", recordChannel);
					startActivity(intent);
				}
			});
			record_channel2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordChannel = 1;
					dismissWindow();
					Intent intent = new Intent(AllVideoCheckActivity.this,
							CalendarActivity.class);
					intent.putExtra("camobj_index", m_curIndex);
					intent.putExtra("datelist", (Serializable) dateList);
					intent.putExtra("currentday", default_day);
					intent.putExtra("currentmonth", default_month);
					intent.putExtra("currentyear", default_year);
					intent.putExtra("recordChannel", recordChannel);
					startActivity(intent);
				}
			});
			record_channel3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordChannel = 2;
					dismissWindow();

				}
			});
			record_channel4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					recordChannel = 3;
					dismissWindow();

				}
			});
					
				}
				
						
			}

		});
		if (m_curCamObj != null) {
			if (m_curCamObj.getM_nDeviceType() == 0) {
				// Registers before sending requests so that the replies reach updateMsg.
				m_curCamObj.regAVListener(this);

				m_nRecType = 1;
				// Zero-padding makes a six-digit int: the four-digit year followed by a two-digit
				// month.
				int yyyymm = Integer.parseInt(String.format("%04d%02d",
						default_year, default_month));
				System.out.println("juju, onCreate] " + yyyymm + ",getNowTime()="
						+ getNowTime() + ",m_nRecType=" + m_nRecType);
				m_curCamObj.getRemote_rec_day_by_yyyymm(yyyymm, 3);
				pageNo = 2;
				// Calls getNowTime again, which also rewrites the three default fields before the
				// date is sent.
				m_curCamObj.getRemote_rec_file_by_yyyymmdd(getNowTime(),
						m_nRecType, true);

			}
			if (m_curCamObj.getM_nDeviceType() == 1) {
				progressDialog.dismiss();
			}
		}
		// Built here whatever the device type; it is built from the camera index and the list
		// shows what it holds.
		listadapter = new AllVideoCheckAdapter(this, m_curIndex, 0);

		listView.setAdapter(listadapter);
		listView.setXPageListViewListener(this, false);
		listView.setOnScrollListener(m_objScroller);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(AllVideoCheckActivity.this,
						VideoPlayBackActivity.class);
				// The playback screen gets the row position and the camera index, not a file name.
				intent.putExtra("playrecposition", position);
				intent.putExtra("camobj_index", m_curIndex);
				listadapter.setSelectItem(position);
				listadapter.notifyDataSetChanged();
				startActivity(intent);
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.out_to_right,
						R.anim.in_from_left);

			}
		});
	}

	/**
	 * Started by onLoadMore; sends one page request on a worker thread while the spinner shows, or
	 * returns null when isEnd is already set.
	 */
	public class MyAsyncTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			if (!isEnd) {
				m_curCamObj.getRemote_rec_file_by_yyyymmdd(-1, m_nRecType,
						false);
				pageNo++;
				try {
					// Keeps the task running for three seconds before onPostExecute is called.
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return pageNo;
			}

			return null;
		}

		@Override
		protected void onPreExecute() {
			progressDialog.show();

			super.onPreExecute();
		}

		/**
		 * Runs on the main thread. When no request was sent because the end marker had already
		 * arrived, it stops the list's loading indicators and closes the spinner; otherwise
		 * mHandler does that when the answer arrives.
		 */
		protected void onPostExecute(Object result) {
			System.out.println("AllVideoCheckActivity myasynctask");
			if (result == null) {
				onLoad();
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.load_complete),
						3000).show();
			}

			super.onPostExecute(result);
		}

	}

	/**
	 * Clears both the pull-to-refresh and the load-more indicators of the list.
	 */
	public void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
	}

	/**
	 * Uses integer division, so 5000 gives "4KB" and 3,000,000 gives "2MB".
	 */
	private String getSize(long num) {
		if (num > 1024 && num <= 1024 * 1024) {
			return String.valueOf(num / 1024) + "KB";
		} else if (num > 1024 * 1024 && num <= 1024 * 1024 * 1024) {
			return String.valueOf(num / (1024 * 1024)) + "MB";
		} else if (num > 0) {
			return String.valueOf(num / (1024 * 1024 * 1024)) + "G";
		}
		return String.valueOf(num) + "B";
	}

	@Override
	protected void onDestroy() {
		if (m_curCamObj != null) {
			// Stops the camera from calling back into an activity that is being destroyed.
			m_curCamObj.unregAVListener(this);
		}
		System.out.println("juju,AllVideoCheckActivity.onDestroy()] m_nRecType="
				+ m_nRecType);
		overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
		super.onDestroy();
	}

	/**
	 * Frame callbacks from IAVListener are not used on this screen and are left empty.
	 */
	public void updateFrameInfo(Object camobj, int nDateTime, int nFlag) {

	}

	@Override
	public void updateFrameTimestamp(Object camobj, long nTimestamp,
			long nTimestamp_ms, int nAVChannelID) {

	}

	@Override
	public void updateBmpFrame(Object camobj, byte[] rgb, Bitmap bm) {

	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		// Each pull-up starts a new task, and each task sends its own request.
		new MyAsyncTask().execute();
	}

	@Override
	public void updateMsg(Object camobj, int nMsgType, byte[] data,
			int nMsgLen, int nMsgID) {
		// 425: response to the remote record file list request for a day
		if (nMsgType == 425) {
			System.out.println("listadpter count4" + nMsgLen);
			// A length of -1 marks the end of the list; any other length means a page arrived.
			if (nMsgLen != -1) {
				mHandler.sendEmptyMessage(WHAT_GET_REMOTE_REC_FILE);
			} else {
				mHandler.sendEmptyMessage(WHAT_GET_REMOTE_REC_FILE_END);
			}

		}
		// 423: days with recordings in the requested month
		if (nMsgType == 423) {
			// The reply is parsed from the raw bytes, and its comma-separated day string becomes
			// one array element per entry.
			MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP msg = new MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(
					data);
			// str_day is written here, off the main thread, and read later by mHandler when it
			// turns it into dateList.
			str_day = msg.getnChDay().split(",");

			mHandler.sendEmptyMessage(WHAT_REC_DAY_BY_MONTH);
			System.out.println("AllVideo day_by_moth" + msg.getnChDay());

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_GET_REMOTE_REC_FILE:
				listadapter.notifyDataSetChanged();

				if (listadapter.getCount() == 0) {
					showToast(R.string.no_videoing_file);

				}
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				onLoad();
				// A page reply clears the end flag, so scrolling can request again.
				isEnd = false;
				System.out
						.println("AllVideoCheckActivity]updateMsg,SEP2P_MSG_GET_REMOTE_REC_FILE_BY_DAY_RESP");

				break;
			case WHAT_REC_DAY_BY_MONTH:
				// Arrays.asList gives a fixed-size list backed by str_day; it is Serializable,
				// which lets the date button put it in an Intent.
				dateList = Arrays.asList(str_day);
				System.out.println("allvideocheckactivity size--"
						+ dateList.size());
				break;
			case WHAT_GET_REMOTE_REC_FILE_END:
				listadapter.notifyDataSetChanged();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				onLoad();
				// From here on, onScroll and MyAsyncTask send no more requests until a page reply
				// resets the flag.
				isEnd = true;
				Toast.makeText(
						getApplicationContext(),
						getResources().getString(R.string.load_complete), 3000)
						.show();
				break;
			}
		}
	};
}
