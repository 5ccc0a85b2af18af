package obvarex.p2pwificam.client.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class PictSetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void decodesScaledForTheRequestedSize() throws Exception {
		File file = tmp.newFile("picture.png");
		ImageIO.write(new BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "png", file);

		Bitmap quarter = PictSet.readBitmapAutoSize(file.getPath(), 480, 270);
		assertEquals(480, quarter.getWidth());
		assertEquals(270, quarter.getHeight());
		Bitmap full = PictSet.readBitmapAutoSize(file.getPath(), 1920, 1080);
		assertEquals(1920, full.getWidth());
		assertEquals(1080, full.getHeight());
	}

	@Test
	public void missingFileGivesNull() {
		assertNull(PictSet.readBitmapAutoSize(new File(tmp.getRoot(), "none.png").getPath(), 480, 270));
	}
}
