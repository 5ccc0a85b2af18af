package com.smarteye;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the closed native sound-pairing library. It plays the SSID, the password and the
 * security mode as tones, one 30 ms tone for each 4-bit value (1000 Hz + 150 Hz * value), high
 * half first, with a 3400 Hz tone between the fields, written as 16-bit PCM to an AudioTrack.
 */
public class SEAT_API {

	private static final int SAMPLE_RATE = 16000;
	private static final int TONE_SAMPLES = SAMPLE_RATE * 30 / 1000;
	private static final int SEPARATOR = 16;

	private final Map<Integer, AudioTrack> m_tracks = new HashMap<Integer, AudioTrack>();
	private int m_nextHandle = 1;

	public int SEAT_Init(int nMode, int nChannels) {
		return 0;
	}

	public int SEAT_Create(int[] handle, int nPlayers, int nType) {
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE,
				AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
				TONE_SAMPLES * 2 * 8, AudioTrack.MODE_STREAM);
		handle[0] = m_nextHandle++;
		m_tracks.put(handle[0], track);
		return 0;
	}

	public int SEAT_SetCallback(int handle, int nInterval) {
		return 0;
	}

	public int SEAT_Start(int handle) {
		m_tracks.get(handle).play();
		return 0;
	}

	/** Returns the number of PCM bytes written. */
	public int SEAT_WriteSSIDWiFi(int handle, int nFlag, byte[] ssid, int ssidLen, byte[] pwd,
			int pwdLen, int mode, byte[] extra) {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (int i = 0; i < ssidLen; i++) {
			writeByte(pcm, ssid[i]);
		}
		writeTone(pcm, SEPARATOR);
		for (int i = 0; i < pwdLen; i++) {
			writeByte(pcm, pwd[i]);
		}
		writeTone(pcm, SEPARATOR);
		writeByte(pcm, mode);
		byte[] data = pcm.toByteArray();
		return m_tracks.get(handle).write(data, 0, data.length);
	}

	private static void writeByte(ByteArrayOutputStream pcm, int value) {
		writeTone(pcm, (value >> 4) & 0x0f);
		writeTone(pcm, value & 0x0f);
	}

	private static void writeTone(ByteArrayOutputStream pcm, int symbol) {
		double freq = 1000 + 150 * symbol;
		for (int i = 0; i < TONE_SAMPLES; i++) {
			short sample = (short) (Math.sin(2 * Math.PI * freq * i / SAMPLE_RATE) * 16000);
			pcm.write(sample & 0xff);
			pcm.write((sample >> 8) & 0xff);
		}
	}

	public int SEAT_Stop(int handle) {
		m_tracks.get(handle).stop();
		return 0;
	}

	public int SEAT_Destroy(int[] handle) {
		AudioTrack track = m_tracks.remove(handle[0]);
		if (track != null) {
			track.release();
		}
		handle[0] = 0;
		return 0;
	}

	public int SEAT_DeInit() {
		return 0;
	}
}
