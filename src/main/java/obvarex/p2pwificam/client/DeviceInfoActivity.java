/*
 * Shows version details for one camera chosen from the shared camera list in IpcamClientActivity.
 * The caller passes the camera's index as the "camobj_index" extra. getDataFromOther resolves that
 * index to a CamObj before the layout is set, and onCreate then fills four text views from that
 * object's getters.
 */
package obvarex.p2pwificam.client;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

public class DeviceInfoActivity extends Activity {
	
	private Button device_cancel;
	private TextView apiverText;	
	private TextView firmText;
	private TextView p2pverText;
	private TextView p2pverTimeText;
	public static String sP2pAPIVer = "";
	public static String sFWDProductType = "";	
	public String cameraName = "";
	private int m_curIndex = -1;
	private CamObj m_curCamObj = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getDataFromOther();
		setContentView(R.layout.deviceinfo);
		device_cancel = findViewById(R.id.device_cancel);
		device_cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.out_to_right,R.anim.in_from_left);				
			}			
			
		});
		
		firmText = findViewById(R.id.firmTextVer);
		p2pverText = findViewById(R.id.p2pTextVer);
		apiverText = findViewById(R.id.apiTextVer);
		p2pverTimeText = findViewById(R.id.p2pvertime);
		firmText.setText(m_curCamObj.getFWDdnsAppVer());
		p2pverText.setText(m_curCamObj.getP2pAppVer());
		apiverText.setText(m_curCamObj.getP2pAPIVer());
		p2pverTimeText.setText(m_curCamObj.getP2pAppBuildTime());

	}
	private void getDataFromOther() {
		// Without the extra the index defaults to -1, which skips the lookup and leaves
		// m_curCamObj and cameraName unset.
		m_curIndex = getIntent().getIntExtra("camobj_index", -1);
		if(m_curIndex >= 0)
		{
			m_curCamObj = IpcamClientActivity.ms_arrCamObjs.get(m_curIndex);
		}
		if(m_curCamObj!=null)
		{
			cameraName = m_curCamObj.getName();
		}
	}
}
