package com.example.samplesep2p_appsdk;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera SDK's listener: what a CamObj reports to the screens registered on it.
 */
public interface IAVListener {

	void updateFrameTimestamp(Object camobj, long nTimestamp, long nTimestamp_ms, int nAVChannelID);

	void updateBmpFrame(Object camobj, byte[] rgb, Bitmap bm);

	void updateMsg(Object camobj, int nMsgType, byte[] data, int nMsgLen, int nMsgID);
}
