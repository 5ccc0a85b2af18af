/*
 * Checks that the launcher creates one camera per DID of R.array.camera_dids, in resource order,
 * and lists each one with its name from camera.properties above its DID. The test writes folders
 * for the first two DIDs and expects exactly two cameras.
 */
package obvarex.p2pwificam.client;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class IpcamClientActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void startCreatesTheCamerasOfTheSettingsInOrderAndListsThem() throws Exception {
		File root = TestHelp.root(tmp);
		String[] dids = TestHelp.dids();
		TestHelp.camera(root, dids[0], "name=Garden");
		TestHelp.camera(root, dids[1], "name=Garage");

		IpcamClientActivity activity = Robolectric.buildActivity(IpcamClientActivity.class).setup().get();

		assertEquals(2, IpcamClientActivity.ms_arrCamObjs.size());
		assertEquals(dids[0], IpcamClientActivity.ms_arrCamObjs.get(0).getDid());
		assertEquals(dids[1], IpcamClientActivity.ms_arrCamObjs.get(1).getDid());
		// The list is the activity's only content view, so it is the first child of
		// android.R.id.content.
		ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String[] names = { "Garden", "Garage" };
		for (int i = 0; i < names.length; i++) {
			// Asks the adapter for each row directly, with no recycled view, so rows are built
			// even though the list may not have been laid out.
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			assertEquals(names[i], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
			assertEquals(dids[i], ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		}
	}
}
