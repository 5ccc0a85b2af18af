package com.example.samplesep2p_appsdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the camera SDK's CamObj. The camera behind a DID is the folder
 * &lt;root&gt;/&lt;DID&gt;/ on this machine, root from the system property sep2p.devices:
 * camera.properties there gives its name, type and versions, and each file whose name starts with
 * yyyyMMddHHmmss is a recording of that day. Answers go to the registered listeners, on the
 * calling thread.
 */
public class CamObj {

	private static final int MSG_REC_DAY_BY_MONTH = 423;
	private static final int MSG_REC_FILE_BY_DAY = 425;
	private static final int PAGE_SIZE = 10;

	private final String m_did;
	private final File m_dir;
	private final Properties m_props = new Properties();
	private final List<IAVListener> m_listeners = new CopyOnWriteArrayList<IAVListener>();
	private final List<String> m_recFiles = new ArrayList<String>();
	private List<String> m_dayFiles = new ArrayList<String>();
	private int m_nextFile = 0;
	private Thread m_playThread = null;

	public CamObj(String did) {
		m_did = did;
		m_dir = new File(System.getProperty("sep2p.devices", ""), did);
		try (FileInputStream in = new FileInputStream(new File(m_dir, "camera.properties"))) {
			m_props.load(in);
		} catch (IOException e) {
			// no such camera: empty strings and type 0
		}
	}

	public String getDid() {
		return m_did;
	}

	public String getName() {
		return m_props.getProperty("name", "");
	}

	public int getM_nDeviceType() {
		return Integer.parseInt(m_props.getProperty("type", "0").trim());
	}

	public String getFWDdnsAppVer() {
		return m_props.getProperty("fwddns_app_ver", "");
	}

	public String getP2pAppVer() {
		return m_props.getProperty("p2p_app_ver", "");
	}

	public String getP2pAPIVer() {
		return m_props.getProperty("p2p_api_ver", "");
	}

	public String getP2pAppBuildTime() {
		return m_props.getProperty("p2p_app_build_time", "");
	}

	public void regAVListener(IAVListener listener) {
		m_listeners.add(listener);
	}

	public void unregAVListener(IAVListener listener) {
		m_listeners.remove(listener);
	}

	/** The recordings, by name, whose names start with prefix. */
	private List<String> recordings(String prefix) {
		List<String> found = new ArrayList<String>();
		String[] names = m_dir.list();
		if (names != null) {
			Arrays.sort(names);
			for (String name : names) {
				if (name.matches("\\d{14}.*") && name.startsWith(prefix)) {
					found.add(name);
				}
			}
		}
		return found;
	}

	private void answer(int msgType, byte[] data, int len) {
		for (IAVListener listener : m_listeners) {
			listener.updateMsg(this, msgType, data, len, 0);
		}
	}

	/** Answers the days of the month yyyymm that have recordings, comma-separated, ascending. */
	public void getRemote_rec_day_by_yyyymm(int yyyymm, int nChannel) {
		TreeSet<Integer> days = new TreeSet<Integer>();
		for (String name : recordings(String.valueOf(yyyymm))) {
			days.add(Integer.parseInt(name.substring(6, 8)));
		}
		StringBuilder sb = new StringBuilder();
		for (int day : days) {
			sb.append(sb.length() == 0 ? "" : ",").append(day);
		}
		byte[] data = sb.toString().getBytes();
		answer(MSG_REC_DAY_BY_MONTH, data, data.length);
	}

	/**
	 * With first set, starts the day yyyymmdd afresh and answers its first page; otherwise answers
	 * the next page, or a length of -1 when none is left.
	 */
	public void getRemote_rec_file_by_yyyymmdd(int yyyymmdd, int recType, boolean first) {
		List<String> page;
		synchronized (this) {
			if (first) {
				m_dayFiles = recordings(String.valueOf(yyyymmdd));
				m_nextFile = 0;
				m_recFiles.clear();
			}
			if (first || m_nextFile < m_dayFiles.size()) {
				page = m_dayFiles.subList(m_nextFile, Math.min(m_nextFile + PAGE_SIZE, m_dayFiles.size()));
				m_nextFile += page.size();
				m_recFiles.addAll(page);
			} else {
				page = null;
			}
		}
		if (page == null) {
			answer(MSG_REC_FILE_BY_DAY, null, -1);
		} else {
			byte[] data = String.join(",", page).getBytes();
			answer(MSG_REC_FILE_BY_DAY, data, data.length);
		}
	}

	/** A copy of the recordings sent for the list so far. */
	public synchronized List<String> getRecFileList() {
		return new ArrayList<String>(m_recFiles);
	}

	/** Plays the recording at position of the list: its picture goes to the listeners as a frame. */
	public synchronized void startPlayRec(int position) {
		final File file = new File(m_dir, m_recFiles.get(position));
		m_playThread = new Thread() {
			public void run() {
				Bitmap frame = BitmapFactory.decodeFile(file.getPath());
				for (IAVListener listener : m_listeners) {
					listener.updateBmpFrame(CamObj.this, null, frame);
				}
			}
		};
		m_playThread.start();
	}

	/** Waits until the frame being sent has gone out. */
	public void stopPlayRec() {
		Thread thread;
		synchronized (this) {
			thread = m_playThread;
			m_playThread = null;
		}
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
