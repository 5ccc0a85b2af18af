/*
 * Robolectric tests of the Wi-Fi setup screen, run on a simulated phone joined to the WPA2 network
 * HomeNet, with the WEP network OldNet also in range and music volume at 3. Sending the settings
 * is observed through the data the activity writes to AudioTrack, captured by a listener added
 * before each test and removed after it. The tests also cover refused input, the security mode
 * found for the SSID, the SSID prefill and the help dialogs.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class ConfigureWifiActivityTest {

	/**
	 * Each element is the data of one AudioTrack write; a copy-on-write list lets the listener add
	 * entries while the test thread reads them.
	 */
	private final List<byte[]> written = new CopyOnWriteArrayList<byte[]>();
	private final ShadowAudioTrack.OnAudioDataWrittenListener audioListener = (track, data, format) -> written.add(data);
	private final Application app = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

	@Before
	public void connectToHomeNet() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		// The SSID is quoted the way WifiInfo reports it, yet the first test expects the field
		// prefilled with HomeNet without quotes.
		shadowOf(info).setSSID("\"HomeNet\"");
		shadowOf(wifi).setConnectionInfo(info);
		// The capability strings decide the mode: HomeNet's WPA2-PSK-CCMP gives 9 and OldNet's WEP
		// gives 5, as the tests below expect.
		shadowOf(wifi).setScanResults(Arrays.asList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -50, 2412),
				ShadowScanResult.newInstance("OldNet", "00:11:22:33:44:66", "[WEP][ESS]", -60, 2437)));
		activeNetwork(ConnectivityManager.TYPE_WIFI);
		// A known starting volume lets the first test see it raised to the maximum while sending
		// and set back to 3 on leaving.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		// The listener is registered per test and removed in stopListening, because it is added
		// through a static method and would otherwise keep collecting writes across tests.
		ShadowAudioTrack.addAudioDataListener(audioListener);
	}

	@After
	public void stopListening() {
		ShadowAudioTrack.removeAudioDataListener(audioListener);
	}

	private void activeNetwork(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Replaces the active network; passing TYPE_MOBILE lets a test check the prefill when the
		// phone is not on Wi-Fi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
				true, NetworkInfo.State.CONNECTED));
	}

	private ConfigureWifiActivity start() {
		// setup() drives the activity through create, start and resume, so its views are filled in
		// before a test reads them.
		return Robolectric.buildActivity(ConfigureWifiActivity.class).setup().get();
	}

	private static int icon(ConfigureWifiActivity activity) {
		// Reads which drawable resource the icon was built from, so tests can compare it with
		// R.drawable ids.
		return shadowOf(activity.img_wifi.getDrawable()).getCreatedFromResId();
	}

	private static void send(ConfigureWifiActivity activity, String ssid, String pwd) {
		activity.config_wifi_ssid.setText(ssid);
		activity.config_wifi_pwd.setText(pwd);
		// The click runs the activity's own checking and sending with the typed values.
		activity.config_wifi_btn.performClick();
	}

	@Test
	public void sendsTheSettingsTwiceAsSoundWhileTheIconCycles() throws Exception {
		ConfigureWifiActivity activity = start();
		assertEquals("HomeNet", activity.config_wifi_ssid.getText().toString());

		send(activity, "HomeNet", "secret12");
		// While sending, the button stays disabled, and mode 9 is the value found for HomeNet's
		// WPA2-PSK-CCMP scan entry.
		assertFalse(activity.config_wifi_btn.isEnabled());
		assertEquals(9, activity.mode);
		// Advancing the main looper clock 500 ms at a time steps the icon animation, first to
		// icon_wifi_1 and then to icon_wifi_2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.icon_wifi_1, icon(activity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(R.drawable.icon_wifi_2, icon(activity));

		// Waits until sending ends and the button is enabled again; by then the settings must have
		// been written twice as audio, the icon reset to icon_wifi_0 and music set to full volume.
		TestHelp.waitUntil(() -> activity.config_wifi_btn.isEnabled());
		assertEquals(2, written.size());
		assertTrue(written.get(0).length > 0);
		assertEquals(R.drawable.icon_wifi_0, icon(activity));
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		activity.wifi_back.performClick();
		// Leaving through the back control restores the volume saved at the start, 3.
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void rejectedInputGivesItsToastAndPlaysNothing() {
		ConfigureWifiActivity activity = start();
		String limit = activity.getString(R.string.input_limit);
		// Each case gives an SSID, a password and the expected start of the toast: an ampersand in
		// the SSID, an apostrophe in the password, an empty SSID and a non-ASCII character are
		// each refused.
		String[][] cases = {
				{ "Home&Net", "secret12", "ssid " + limit },
				{ "HomeNet", "it's", activity.getString(R.string.camera_pwd) + " " + limit },
				{ "", "secret12", activity.getString(R.string.ssid_is_null) },
				{ "Café", "secret12", activity.getString(R.string.input_ascii) } };
		for (String[] c : cases) {
			send(activity, c[0], c[1]);
			assertTrue(c[0], ShadowToast.getTextOfLatestToast().startsWith(c[2]));
			assertTrue(c[0], activity.config_wifi_btn.isEnabled());
		}
		// Checked after all four cases, so this proves none of them wrote any audio.
		assertTrue(written.isEmpty());
	}

	@Test
	public void modeIsLookedUpForTheSsidBeingSent() {
		ConfigureWifiActivity activity = start();
		// OldNet's scan entry is WEP, so mode is 5; the mode comes from the SSID being sent, not
		// from the connected network HomeNet.
		send(activity, "OldNet", "secret12");
		assertEquals(5, activity.mode);
		activity.wifi_back.performClick();
	}

	@Test
	public void securityTypesAreTestedInOrder() {
		ConfigureWifiActivity activity = start();
		// WPA2 with TKIP gives 8 and with CCMP gives 9; WPA with TKIP+CCMP gives 6 and with CCMP
		// alone gives 7; WEP gives 5, and a string with none of these gives 0.
		assertEquals(8, activity.getSecurityType("[WPA2-PSK-TKIP][ESS]"));
		assertEquals(9, activity.getSecurityType("[WPA2-PSK-CCMP][ESS]"));
		assertEquals(6, activity.getSecurityType("[WPA-PSK-TKIP+CCMP]"));
		assertEquals(7, activity.getSecurityType("[WPA-PSK-CCMP]"));
		assertEquals(5, activity.getSecurityType("[WEP]"));
		assertEquals(0, activity.getSecurityType("[ESS]"));
	}

	@Test
	public void ssidPrefillFollowsTheActiveNetwork() {
		ConfigureWifiActivity activity = start();
		// An SSID of 0x leaves the field empty even while on Wi-Fi.
		activity.wifissid = "0x";
		activity.setValue();
		assertEquals("", activity.config_wifi_ssid.getText().toString());

		// Off Wi-Fi, a known SSID keeps what the user typed, while <unknown ssid> or null clears
		// the field.
		activeNetwork(ConnectivityManager.TYPE_MOBILE);
		activity.config_wifi_ssid.setText("Typed");
		activity.wifissid = "\"HomeNet\"";
		activity.setValue();
		assertEquals("Typed", activity.config_wifi_ssid.getText().toString());
		activity.wifissid = "<unknown ssid>";
		activity.setValue();
		assertEquals("", activity.config_wifi_ssid.getText().toString());
		activity.config_wifi_ssid.setText("Typed");
		activity.wifissid = null;
		activity.setValue();
		assertEquals("", activity.config_wifi_ssid.getText().toString());
	}

	@Test
	public void infoIconShowsTheHelp() {
		ConfigureWifiActivity activity = start();
		activity.img_info.performClick();
		// The info icon opens an AlertDialog titled help_intro whose message contains message4.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(activity.getString(R.string.help_intro), shadowOf(dialog).getTitle().toString());
		assertTrue(shadowOf(dialog).getMessage().toString().contains(activity.getString(R.string.message4)));
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The dialog's button dismisses it through a message posted to the main looper, so the
		// looper must run before isShowing turns false.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpDialogClosesOnItsCancelButton() {
		// WiFiHelpDialog is checked on its own: its help_cancel view closes it at once, without
		// running the looper.
		WiFiHelpDialog dialog = new WiFiHelpDialog(start());
		dialog.show();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.help_cancel).performClick();
		assertFalse(dialog.isShowing());
	}
}
