package obvarex.p2pwificam.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.example.samplesep2p_appsdk.CamObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The launcher: creates a camera for each DID of R.array.camera_dids and lists their names and
 * DIDs. The other screens find a camera by its index in ms_arrCamObjs (extra camobj_index).
 */
public class IpcamClientActivity extends Activity {

	public static ArrayList<CamObj> ms_arrCamObjs = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ArrayList<CamObj> cams = new ArrayList<CamObj>();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (String did : getResources().getStringArray(R.array.camera_dids)) {
			CamObj cam = new CamObj(did);
			cams.add(cam);
			Map<String, String> row = new HashMap<String, String>();
			row.put("name", cam.getName());
			row.put("did", did);
			rows.add(row);
		}
		ms_arrCamObjs = cams;
		ListView list = new ListView(this);
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "name", "did" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		setContentView(list);
	}
}
