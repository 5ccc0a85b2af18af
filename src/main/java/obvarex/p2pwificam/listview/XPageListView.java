/*
 * Adds a non-selectable footer row to a ListView that acts as a load-more button. A tap while idle
 * marks the view as loading, changes the footer text and calls onLoadMore. Later taps are ignored
 * until the owner calls stopLoadMore. onRefresh is not called here, and pullRefresh and
 * stopRefresh have no effect.
 */
package obvarex.p2pwificam.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import obvarex.p2pwificam.client.R;

/**
 * A ListView that pages: tapping its footer shows that it is loading and asks the listener for
 * more, until stopLoadMore(). Pull-to-refresh is not built in.
 */
public class XPageListView extends ListView {

	public interface IXPageListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXPageListViewListener m_listener;
	private final TextView m_footer;
	/**
	 * Blocks a second onLoadMore while one is still pending; only stopLoadMore clears it.
	 */
	private boolean m_loading = false;

	public XPageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_footer = new TextView(context);
		m_footer.setGravity(Gravity.CENTER);
		// Converts 48 dp to pixels with the screen density; for example, density 3 gives 144 px.
		m_footer.setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
		m_footer.setText(R.string.load_more);
		m_footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A tap before any listener is set does nothing and leaves the footer text
				// unchanged.
				if (m_listener != null && !m_loading) {
					m_loading = true;
					m_footer.setText(R.string.loading);
					m_listener.onLoadMore();
				}
			}
		});
		// The footer is added in the constructor, before any adapter is set, so the list wraps its
		// adapter with the footer as the last row. Passing false keeps the footer out of item
		// clicks while its own click listener still works.
		addFooterView(m_footer, null, false);
	}

	public void setXPageListViewListener(IXPageListViewListener listener, boolean pullRefresh) {
		m_listener = listener;
	}

	public void stopRefresh() {
	}

	public void stopLoadMore() {
		// Clears the guard and restores the label, so the next footer tap loads again.
		m_loading = false;
		m_footer.setText(R.string.load_more);
	}
}
