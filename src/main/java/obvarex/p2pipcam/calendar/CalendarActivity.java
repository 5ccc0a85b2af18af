/*
 * Builds a seven-column grid of one month's days from the intent extras and, on a tap, asks the
 * chosen camera for that day's recordings before closing. The extras currentyear and currentmonth
 * (1-based) fix the month, currentday is drawn bold, and the day numbers in datelist are shaded. A
 * tap calls getRemote_rec_file_by_yyyymmdd with first set, so the camera restarts that day's
 * listing and sends its answer to its registered listeners.
 */
package obvarex.p2pipcam.calendar;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import obvarex.p2pwificam.client.IpcamClientActivity;
import obvarex.p2pwificam.client.other.AllVideoCheckActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the days of the month currentyear/currentmonth, currentday in bold and the days of
 * datelist (those with recordings) marked. A tapped day is asked of the camera at camobj_index
 * afresh; the recordings list behind this screen shows the answer.
 */
public class CalendarActivity extends Activity {

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int year = getIntent().getIntExtra("currentyear", 0);
		final int month = getIntent().getIntExtra("currentmonth", 0);
		final int today = getIntent().getIntExtra("currentday", 0);
		// Callers must pass camobj_index, because the tap handler looks the camera up by this
		// index.
		final int camIndex = getIntent().getIntExtra("camobj_index", -1);
		final Set<Integer> marked = new HashSet<Integer>();
		List<String> dateList = (List<String>) getIntent().getSerializableExtra("datelist");
		if (dateList != null) {
			for (String day : dateList) {
				// Blank entries are skipped; every other entry must parse as an integer after
				// trimming, or parseInt throws and onCreate does not complete.
				if (!day.trim().isEmpty()) {
					marked.add(Integer.parseInt(day.trim()));
				}
			}
		}
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence month - 1, and day 1 makes getActualMaximum read this
		// month's length; for example, year 2024 and month 2 give 29 days.
		calendar.set(year, month - 1, 1);
		int daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<Integer> days = new ArrayList<Integer>();
		for (int day = 1; day <= daysInMonth; day++) {
			days.add(day);
		}
		// For example, year 2024 and month 2 give the title 2024-02.
		setTitle(String.format("%04d-%02d", year, month));

		GridView grid = new GridView(this);
		grid.setNumColumns(7);
		grid.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, days) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView cell = (TextView) super.getView(position, convertView, parent);
				// Positions are 0-based and the grid starts at day 1 with no leading blank cells,
				// so position 0 is day 1.
				int day = position + 1;
				// Typeface and background are both set on every call, because super.getView may
				// hand back a recycled cell styled for another day.
				cell.setTypeface(null, day == today ? Typeface.BOLD : Typeface.NORMAL);
				cell.setBackgroundColor(marked.contains(day) ? Color.rgb(0xA5, 0xD6, 0xA7) : Color.TRANSPARENT);
				return cell;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Packs the date as a decimal yyyymmdd: year 2024, month 6 and position 14 give
				// 20240000 + 600 + 15 = 20240615.
				int yyyymmdd = year * 10000 + month * 100 + position + 1;
				// With first true, the camera drops the previous list and starts this day at its
				// first page; the result arrives through the camera's listeners, not as a return
				// value.
				IpcamClientActivity.ms_arrCamObjs.get(camIndex).getRemote_rec_file_by_yyyymmdd(
						yyyymmdd, AllVideoCheckActivity.m_nRecType, true);
				finish();
			}
		});
		setContentView(grid);
	}
}
