/*
 * Runs a callback periodically on the main thread: startTimer posts a Runnable that calls
 * onTimerUpdate and then reposts itself with the same delay, and stopTimer removes it. The first
 * call comes one period after startTimer, not at once.
 */
package obvarex.p2pwificam.client;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls IUpdate.onTimerUpdate() on the main thread every given number of milliseconds until
 * stopTimer().
 */
public class TimerRefresh {

	public interface IUpdate {
		void onTimerUpdate();
	}

	private final IUpdate m_update;
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private Runnable m_tick = null;

	public TimerRefresh(IUpdate update) {
		m_update = update;
	}

	public void startTimer(final int ms) {
		m_tick = new Runnable() {
			public void run() {
				m_update.onTimerUpdate();
				// Reposting after the callback makes each period count from the end of the
				// previous update.
				m_handler.postDelayed(this, ms);
			}
		};
		m_handler.postDelayed(m_tick, ms);
	}

	public void stopTimer() {
		if (m_tick != null) {
			m_handler.removeCallbacks(m_tick);
			// Clearing the field makes a second stopTimer call do nothing.
			m_tick = null;
		}
	}
}
