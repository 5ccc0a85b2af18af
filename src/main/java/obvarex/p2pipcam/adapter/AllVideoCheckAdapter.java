/*
 * Adapts a camera's received recording names to a list of plain text rows, one per name, with one
 * row highlighted. At construction and on each notifyDataSetChanged or notifyDataSetInvalidated
 * call, it replaces its rows with CamObj.getRecFileList(). The rows therefore stay fixed between
 * notifications even while the camera's list grows. setSelectItem only records the position, and
 * the highlight shows when the list next redraws.
 */
package obvarex.p2pipcam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.samplesep2p_appsdk.CamObj;

import obvarex.p2pwificam.client.IpcamClientActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings that the camera at camIndex has sent, a row each. The camera's list grows off the
 * main thread, so the rows are copied from it only when the adapter is notified.
 */
public class AllVideoCheckAdapter extends BaseAdapter {

	private final Context m_context;
	/**
	 * Stays null when camIndex is negative or no camera list exists yet; the adapter then keeps
	 * its empty list and shows no rows.
	 */
	private CamObj m_camObj = null;
	private List<String> m_files = new ArrayList<String>();
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int m_selectItem = -1;

	public AllVideoCheckAdapter(Context context, int camIndex, int type) {
		m_context = context;
		if (camIndex >= 0 && IpcamClientActivity.ms_arrCamObjs != null) {
			m_camObj = IpcamClientActivity.ms_arrCamObjs.get(camIndex);
		}
		copyFiles();
	}

	private void copyFiles() {
		if (m_camObj != null) {
			// Replaces the reference rather than adding to it, so getCount and getView read only
			// the snapshot returned at this call.
			m_files = m_camObj.getRecFileList();
		}
	}

	public void setSelectItem(int position) {
		m_selectItem = position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The copy comes before super because the list re-reads getCount and getView in response
		// to the notification and must see the new snapshot.
		copyFiles();
		super.notifyDataSetChanged();
	}

	@Override
	public void notifyDataSetInvalidated() {
		copyFiles();
		super.notifyDataSetInvalidated();
	}

	@Override
	public int getCount() {
		return m_files.size();
	}

	@Override
	public Object getItem(int position) {
		return m_files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a recycled row made by this adapter, so the cast holds; null
		// means a new row must be inflated.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(m_context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		row.setText(m_files.get(position));
		// Both branches set a colour, because a recycled row may still carry the highlight of the
		// position it showed before.
		row.setBackgroundColor(position == m_selectItem ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
