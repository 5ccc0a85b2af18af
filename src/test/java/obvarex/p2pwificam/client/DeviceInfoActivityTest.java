/*
 * Checks that the device info screen shows the four version fields of the camera chosen by
 * camobj_index and finishes on cancel. The two cameras get different values, so showing camera 0's
 * values would fail the test. IpcamClientActivity is started first because it fills ms_arrCamObjs
 * from R.array.camera_dids, with each camera reading its properties from the temporary root.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void showsTheVersionsOfTheChosenCameraAndCancelFinishes() throws Exception {
		// The root must be set before IpcamClientActivity starts, because each CamObj reads
		// sep2p.devices in its constructor.
		File root = TestHelp.root(tmp);
		String[] dids = TestHelp.dids();
		TestHelp.camera(root, dids[0], "fwddns_app_ver=1.0.0", "p2p_app_ver=1.1.0", "p2p_api_ver=1.2.0",
				"p2p_app_build_time=2020-01-01");
		TestHelp.camera(root, dids[1], "fwddns_app_ver=2.0.0", "p2p_app_ver=2.1.0", "p2p_api_ver=2.2.0",
				"p2p_app_build_time=2024-06-30");
		Robolectric.buildActivity(IpcamClientActivity.class).setup();

		// Index 1 selects the second DID, whose values all start with 2 or carry the later build
		// date.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class)
				.putExtra("camobj_index", 1);
		DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();

		assertEquals("2.0.0", ((TextView) activity.findViewById(R.id.firmTextVer)).getText().toString());
		assertEquals("2.1.0", ((TextView) activity.findViewById(R.id.p2pTextVer)).getText().toString());
		assertEquals("2.2.0", ((TextView) activity.findViewById(R.id.apiTextVer)).getText().toString());
		assertEquals("2024-06-30", ((TextView) activity.findViewById(R.id.p2pvertime)).getText().toString());
		activity.findViewById(R.id.device_cancel).performClick();
		assertTrue(activity.isFinishing());
	}
}
