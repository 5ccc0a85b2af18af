/*
 * Shows a recording frame by frame. onCreate registers the activity as the camera's AV listener
 * and starts playback of the chosen recording. Each updateBmpFrame hands its bitmap to the main
 * thread to set on the image, and onDestroy stops playback before unregistering. Timestamp and
 * message callbacks are ignored.
 */
package obvarex.p2pwificam.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.example.samplesep2p_appsdk.CamObj;
import com.example.samplesep2p_appsdk.IAVListener;

/**
 * Plays the recording at playrecposition of the camera at camobj_index: each frame the camera
 * sends is shown in an ImageView.
 */
public class VideoPlayBackActivity extends Activity implements IAVListener {

	private ImageView m_imageView;
	private CamObj m_curCamObj;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_imageView = new ImageView(this);
		setContentView(m_imageView);
		// The index must refer to a camera that IpcamClientActivity has created; playrecposition
		// indexes that camera's recording list as last sent.
		m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(getIntent().getIntExtra("camobj_index", -1));
		// Registering before startPlayRec ensures the playback thread finds this listener when it
		// delivers the first frame.
		m_curCamObj.regAVListener(this);
		m_curCamObj.startPlayRec(getIntent().getIntExtra("playrecposition", 0));
	}

	@Override
	protected void onDestroy() {
		// stopPlayRec waits for the playback thread, so no frame callback is still running when
		// the listener is removed.
		m_curCamObj.stopPlayRec();
		m_curCamObj.unregAVListener(this);
		super.onDestroy();
	}

	@Override
	public void updateBmpFrame(Object camobj, byte[] rgb, final Bitmap bm) {
		// Frames arrive on the camera's playback thread, and views may only be changed on the main
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				m_imageView.setImageBitmap(bm);
			}
		});
	}

	@Override
	public void updateFrameTimestamp(Object camobj, long nTimestamp, long nTimestamp_ms, int nAVChannelID) {
	}

	@Override
	public void updateMsg(Object camobj, int nMsgType, byte[] data, int nMsgLen, int nMsgID) {
	}
}
