package obvarex.p2pwificam.client;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Stand-in camera folders for the tests, and waiting for the app's background work. */
public final class TestHelp {

	/** A camera root that sep2p.devices points at. */
	public static File root(TemporaryFolder tmp) throws IOException {
		File root = tmp.newFolder();
		System.setProperty("sep2p.devices", root.getPath());
		return root;
	}

	/** The folder of camera did, its camera.properties made of the given lines. */
	public static File camera(File root, String did, String... properties) throws IOException {
		File dir = new File(root, did);
		dir.mkdirs();
		Files.write(new File(dir, "camera.properties").toPath(), String.join("\n", properties).getBytes());
		return dir;
	}

	public static String[] dids() {
		return RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.camera_dids);
	}

	public static void picture(File file, int width, int height) throws IOException {
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
	}

	/** Runs the main looper until condition holds; fails after 15 s. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
		}
		fail("timed out");
	}
}
