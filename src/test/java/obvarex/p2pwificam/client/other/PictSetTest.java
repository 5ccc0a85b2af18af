/*
 * Checks PictSet.readBitmapAutoSize on a 1920 by 1080 PNG. Asked for 480 by 270, it returns a
 * quarter-size bitmap; asked for the full size, it returns the picture unscaled. A path with no
 * file gives null.
 */
package obvarex.p2pwificam.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import obvarex.p2pwificam.client.TestHelp;

@RunWith(RobolectricTestRunner.class)
public class PictSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decodesScaledForTheRequestedSize() throws Exception {
		File file = tmp.newFile("picture.png");
		TestHelp.picture(file, 1920, 1080);

		// 480 by 270 is exactly a quarter of each dimension, so the returned size must match it
		// exactly.
		Bitmap quarter = PictSet.readBitmapAutoSize(file.getPath(), 480, 270);
		assertEquals(480, quarter.getWidth());
		assertEquals(270, quarter.getHeight());
		Bitmap full = PictSet.readBitmapAutoSize(file.getPath(), 1920, 1080);
		assertEquals(1920, full.getWidth());
		assertEquals(1080, full.getHeight());
	}

	@Test
	public void missingFileGivesNull() {
		// The name lies inside the temporary folder but no file was written there, so the read
		// finds nothing.
		assertNull(PictSet.readBitmapAutoSize(new File(tmp.getRoot(), "none.png").getPath(), 480, 270));
	}
}
