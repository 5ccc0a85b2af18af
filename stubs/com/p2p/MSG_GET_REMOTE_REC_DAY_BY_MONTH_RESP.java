package com.p2p;

/**
 * Stand-in for the camera SDK's answer to a month's recording days: the days, comma-separated.
 */
public class MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP {

	private final String m_days;

	public MSG_GET_REMOTE_REC_DAY_BY_MONTH_RESP(byte[] data) {
		m_days = new String(data);
	}

	public String getnChDay() {
		return m_days;
	}
}
