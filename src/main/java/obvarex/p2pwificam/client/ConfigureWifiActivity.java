/*
 * Sends a Wi-Fi network name and password to a camera as sound on the music stream, using the
 * SEAT_API audio library. The SSID field is prefilled from the current Wi-Fi connection, and
 * onCreate opens one audio handle. The configure button checks the input, looks up a security code
 * from scan results, and starts a worker thread that plays the credentials while a 500 ms timer
 * cycles the Wi-Fi icon. When the worker finishes, it stops the timer and re-enables the button.
 * stopAnim joins the worker and restores the saved volume, and onDestroy then releases the audio
 * handle.
 */
package obvarex.p2pwificam.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.smarteye.SEAT_API;

import java.util.Iterator;
import java.util.List;

public class ConfigureWifiActivity extends Activity implements TimerRefresh.IUpdate {

	EditText config_wifi_ssid = null;
	EditText config_wifi_pwd = null;
	Button config_wifi_btn = null;
	ImageView img_wifi = null;
	public String ssid;
	public String pwd;
	public  int mode;
	public  String capabilities;
	public static final int WHAT_ANIM_1 = 1;
	public static final int WHAT_ANIM_2 = 2;
	public static final int WHAT_ANIM_3 = 3;
	private int maxVolum;
	/**
	 * Both volumes are read once in onCreate: startAnim raises the music stream to maxVolum and
	 * stopAnim puts it back to curVolum.
	 */
	private int curVolum;
	AudioManager audioManager;
	ImageView img_info;

	Button wifi_back = null;
	SEAT_API m_objAudio = null;
	/**
	 * SEAT_Create fills this one-element array with the handle, and every later library call
	 * passes pAudioHandle[0].
	 */
	int[] pAudioHandle = new int[1];
	byte[] tranfer_data = null;

	/*
	 * Security mode codes: 0x0f---All (default when the network is not found);
	 * 0x05--WEP;0x06-WPA_PSK(TKIP);0x07--WPA_PSK(CCMP);0x08
	 * --WPA2(TKIP);0x09--WPA2(CCMP)
	 */

	private ThreadAnim m_threadAnim = null;
	WifiManager wifiManager;
	TimerRefresh timer = new TimerRefresh(this);
	/**
	 * Counts timer ticks so that onTimerUpdate can pick the icon; the click handler resets it to 0
	 * before each send.
	 */
	int m_nCountChgImg = 0;
	String wifissid;
	public String configureSSID;

	/**
	 * Returns 15 (0x0f, "all") when there are no scan results or no scanned network matches
	 * ssid, the SSID being sent.
	 */
	public int getCipherType(Context context) {
		List<ScanResult> list = wifiManager.getScanResults();
		int netType = 15;
		if (list != null) {
			// The first scan result whose SSID equals ssid decides the code, and its capabilities
			// string is also kept in the capabilities field.
			for (ScanResult scResult : list) {
				if (!TextUtils.isEmpty(scResult.SSID)) {
					if (scResult.SSID.equals(ssid)) {
						capabilities = scResult.capabilities;
						netType = getSecurityType(capabilities);
						break;
					}
				}
			}
		}
		return netType;

		

	}

	/**
	 * stopAnim joins the worker first, so the audio handle is not destroyed while the thread may
	 * still be writing to it.
	 */
	protected void onDestroy() {
		stopAnim();
		timer.stopTimer();
		if (m_objAudio != null) {
			m_objAudio.SEAT_Destroy(pAudioHandle);
			m_objAudio.SEAT_DeInit();
		}
		super.onDestroy();
	}

	/**
	 * WPA2 is tested before WPA because every "WPA2" string also contains "WPA". A mixed
	 * "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" has WPA2, PSK and TKIP and gives 8, "[WPA2-PSK-CCMP]" gives
	 * 9, and an open network gives 0.
	 */
	public int getSecurityType(String capabilities) {
		if (capabilities.contains("WPA2") && capabilities.contains("PSK")
				&& capabilities.contains("TKIP"))
			return 8;
		else if (capabilities.contains("WPA2") && capabilities.contains("PSK"))
			return 9;
		else if (capabilities.contains("WPA") && capabilities.contains("PSK")
				&& capabilities.contains("TKIP"))
			return 6;
		else if (capabilities.contains("WPA") && capabilities.contains("PSK"))
			return 7;
		else if (capabilities.contains("WEP"))
			return 5;
		else
			return 0;
	}

	/**
	 * Back stops playback and the timer but still returns the default handling, so the activity
	 * closes as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			stopAnim();
			timer.stopTimer();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.configurewifi);
		findViewAndSetListener();
		audioManager = (AudioManager) getSystemService(Activity.AUDIO_SERVICE);
		maxVolum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		curVolum = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		// onDestroy undoes this setup with SEAT_Destroy and SEAT_DeInit.
		m_objAudio = new SEAT_API();		
	    m_objAudio.SEAT_Init(1, 2);
		m_objAudio.SEAT_Create(pAudioHandle, 2, 1);
		m_objAudio.SEAT_SetCallback(pAudioHandle[0], 100);
	}

	public static boolean isWifi(Context mContext) {
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null
				&& networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}

	/**
	 * Off Wi-Fi, a known last SSID leaves the field's current text in place, and anything else
	 * clears it. On Wi-Fi, the connected name is used unless it is null or one of the two
	 * placeholder strings.
	 */
	public void setValue() {
		if (!isWifi(this)) {
			if (wifissid == null) {
				configureSSID = "";
				config_wifi_ssid.setText(configureSSID);
			} else if (!wifissid.equals("<unknown ssid>")) {
				configureSSID = config_wifi_ssid.getText().toString();
				config_wifi_ssid.setText(configureSSID);
			} else {
				configureSSID = "";
				config_wifi_ssid.setText(configureSSID);
			}
		} else {
			if (wifissid == null || wifissid.equals("0x")
					|| wifissid.equals("<unknown ssid>")) {
				configureSSID = "";
				config_wifi_ssid.setText(configureSSID);
			} else {
				// getSSID returns a readable name wrapped in double quotes, so "Home" in quotes
				// becomes Home.
				configureSSID = wifissid.replace("\"", "");
				config_wifi_ssid.setText(configureSSID);
			}
		}
	}

	protected void findViewAndSetListener() {
		config_wifi_ssid = findViewById(R.id.config_wifi_ssid);
		config_wifi_pwd = findViewById(R.id.config_wifi_pwd);
		config_wifi_btn = findViewById(R.id.config_wifi_btn);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		wifissid = wifiInfo.getSSID();
		// setValue needs both config_wifi_ssid and wifissid, so it must run after they are
		// assigned here.
		setValue();

		wifi_back = findViewById(R.id.wifi_cancel);
		wifi_back.setOnClickListener(btnOnClickListener);

		img_wifi = findViewById(R.id.img_wifi);
		config_wifi_btn.setOnClickListener(btnOnClickListener);
		img_info = findViewById(R.id.img_info);
		img_info.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {	
				AlertDialog.Builder dialog = new AlertDialog.Builder(ConfigureWifiActivity.this);//build a dialog
				dialog.setTitle(getResources().getString(R.string.help_intro));//the building of dialog title
				dialog.setMessage(getResources().getString(R.string.message1)+"\n" 
								+"\n" + getResources().getString(R.string.message2) 
								+"\n" + "\n" + getResources().getString(R.string.message3)+"\n" 
								+ "\n"+ getResources().getString(R.string.message4)+"\n");//the building of dialog massage
				dialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});

	}

	public static boolean containsString(String src, String test) {
		return src.contains(test);
	}

	private View.OnClickListener btnOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.config_wifi_btn:
				ssid = config_wifi_ssid.getText().toString();
				pwd = config_wifi_pwd.getText().toString();
				// Checks run in order and the first failure shows a toast and stops: a quote or
				// ampersand in the SSID, then in the password, then an empty SSID, then non-ASCII.
				if (containsString(ssid, "&") || containsString(ssid, "'")) {
					Toast.makeText(
							getApplicationContext(),
							"ssid "+getResources().getString(R.string.input_limit)+": '   & ",
							3000).show();
					break;		
						
				}
				else if (containsString(pwd, "&") || containsString(pwd, "'")) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.camera_pwd)+" "+ 
							getResources().getString(R.string.input_limit)+": ' "+" "+" & ",
							3000).show();
                    break;		
				}
				if (ssid.equals("")) {
					Toast.makeText(getApplicationContext(),getResources().getString(R.string.ssid_is_null),3000).show();
					break;
				} else if (ssid.length() < ssid.getBytes().length) {
					// non-ASCII characters in the SSID
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_ascii), 3000)
							.show();
					break;
				} else {
					StringBuffer sb = new StringBuffer();					
					sb.append(ssid).append(pwd);
					tranfer_data = sb.toString().getBytes();	
					
					// mode, ssid and pwd are set before the thread starts, because ThreadAnim
					// reads them from these fields.
					mode = getCipherType(ConfigureWifiActivity.this);
					System.out.println("configure mode---"+mode);
					config_wifi_btn.setEnabled(false);
					m_nCountChgImg = 0;
					timer.stopTimer();
					timer.startTimer(500);
					// A finished worker stays in m_threadAnim until stopAnim clears it, so
					// stopAnim must run first or startAnim would not start a new thread. stopAnim
					// also blocks this thread until any running send completes.
					stopAnim();
					startAnim();
				}

				break;
				
			case R.id.wifi_cancel:
				stopAnim();
				timer.stopTimer();
				finish();
				overridePendingTransition(R.anim.out_to_right, R.anim.in_from_left);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Only starts a thread when none is held. Volume goes to the maximum before playback.
	 */
	void startAnim() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolum, 0);
		if (m_threadAnim == null) {
			m_threadAnim = new ThreadAnim();
			m_threadAnim.start();
		}
	}

	/**
	 * join has no timeout and the worker is never interrupted, so the caller waits for both plays
	 * and their two-second pauses to finish.
	 */
	void stopAnim() {
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVolum, 0);
		if (m_threadAnim != null) {
			if (m_threadAnim.isAlive()) {
				try {
					m_threadAnim.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			m_threadAnim = null;
		}

	}

	@Override
	public void onTimerUpdate() {
		// The count cycles through three icons: ticks 0, 1, 2, 3 show icons 1, 2, 3, 1.
		if (m_nCountChgImg % 3 == 0) {
			img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_1));
		}
		if (m_nCountChgImg % 3 == 1) {
			img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_2));
		}
		if (m_nCountChgImg % 3 == 2) {
			img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_3));
		}
		m_nCountChgImg++;
	}

	class ThreadAnim extends Thread {
		public void run() {
			// play the SSID/password as sound twice
			for (int k = 0; k < 2; k++) { 
				m_objAudio.SEAT_Start(pAudioHandle[0]);
				System.out.println("mode---"+mode);
				// ssid.length() equals its byte count here only because the click handler rejects
				// non-ASCII SSIDs.
				m_objAudio.SEAT_WriteSSIDWiFi(pAudioHandle[0], 0, ssid.getBytes(), ssid.length(),  pwd.getBytes(), pwd.getBytes().length, mode, null);
				m_objAudio.SEAT_Stop(pAudioHandle[0]);
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			super.run();
			// View changes must happen on the UI thread, so the reset of the timer, button and
			// icon is posted there.
			ConfigureWifiActivity.this.runOnUiThread(new Runnable() { 
				public void run() { 
					timer.stopTimer(); 
					config_wifi_btn.setEnabled(true);
					img_wifi.setImageDrawable(getResources().getDrawable(R.drawable.icon_wifi_0));
		          }  
		    }); 		
			
		}

	}
}
