package obvarex.p2pwificam.client;

import android.app.Activity;
import android.widget.Toast;

/**
 * The base of the app's screens, with their shared helpers.
 */
public class BaseActivity extends Activity {

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
}
