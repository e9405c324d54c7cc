/*
 * Drives the recorder through Robolectric's audio shadows: speak feeds the microphone 16-bit
 * samples at two levels, and everything written to any AudioTrack is gathered in played.
 * startRecord calibrates on the quiet reads, keeping the threshold in heightFB and lowFB and in
 * shared preferences, records once the level rises, stops after a stretch of quiet reads and plays
 * the recording back; the engine is told when it finishes. RecordManager keeps its state in static
 * fields, so launch resets them before each test.
 */
package com.ixleria.story.midautumn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Play voice, record and play back, and the kept calibration. */
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	private static final int QUIET = 200;
	private static final int LOUD = 20000;

	private final AtomicInteger reads = new AtomicInteger();
	private final ByteArrayOutputStream played = new ByteArrayOutputStream();
	private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.write(data, 0, data.length);
	private DonutGameActivity game;

	@Before
	public void launch() {
		// A fresh process: the recorder's state as the class starts it.
		RecordManager.isRecording = false;
		RecordManager.isfoceexit = false;
		RecordManager.istest = false;
		game = GameSupport.launch();
		ShadowAudioTrack.addAudioDataListener(speaker);
	}

	@After
	public void release() {
		// The source and listener are static in the shadows, so leaving them would feed the next
		// test.
		ShadowAudioTrack.removeAudioDataListener(speaker);
		ShadowAudioRecord.clearSource();
	}

	/**
	 * The microphone: 20 quiet reads, then the given number of loud ones, then quiet ones. A faulty
	 * one fills half of each read, and fails the 11th read and every one from the 36th on.
	 */
	private void speak(int loudReads, boolean faulty) {
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			@Override
			public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
				int n = reads.getAndIncrement();
				if (faulty && (n == 10 || n >= 35)) {
					return AudioRecord.ERROR_INVALID_OPERATION;
				}
				int read = faulty ? size / 2 : size;
				// Counting reads from zero, reads 25 up to 24 plus loudReads are loud and all
				// others quiet; with 5, reads 25 to 29.
				int level = n >= 25 && n < 25 + loudReads ? LOUD : QUIET;
				// Writes each sample low byte first; a read of odd length leaves its last byte
				// unwritten.
				for (int i = offset; i + 1 < offset + read; i += 2) {
					data[i] = (byte) level;
					data[i + 1] = (byte) (level >> 8);
				}
				return read;
			}
		});
	}

	@Test
	public void voicePlaysThenTellsTheEngine() throws Exception {
		File voice = new File(game.getCacheDir(), "voice.mp3");
		Files.write(voice.toPath(), new byte[] {1, 2, 3});
		// Reports a 500 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		DonutGameActivity.playVoice(voice.getPath());
		GameSupport.idle();
		assertFalse(GameSupport.logged("game", "audioPlayerDidFinishPlaying"));
		// Moving the clock 600 ms, past the 500 ms duration, completes playback and sends the
		// report.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(GameSupport.logged("game", "audioPlayerDidFinishPlaying"));
	}

	@Test
	public void calibratesRecordsAndPlaysBack() throws Exception {
		speak(5, false);
		DonutGameActivity.startRecord();
		assertTrue(GameSupport.waitFor(() -> GameSupport.logged("game", "audioRecorderDidFinishRecording")));
		// Quiet reads are 50.22 dB from full scale, so the mean less 2 is the upper threshold.
		assertEquals(48.22f, RecordManager.heightFB, 0.01f);
		assertEquals(RecordManager.heightFB - 5, RecordManager.lowFB, 0.0001f);
		SharedPreferences kept = game.getSharedPreferences("com_ixleria_fruits_db", 0);
		assertEquals(RecordManager.heightFB, kept.getFloat("hdb", 0), 0);
		// Four loud reads after the one that starts it, then 17 quiet ones end it.
		assertEquals(25 + 5 + 17, reads.get());
		// Playback starts on the loud read that began the recording: sound[0] is the low byte of
		// 20000, which is 32, and the last sample's low byte is that of 200.
		byte[] sound = played.toByteArray();
		assertEquals((byte) LOUD, sound[0]);
		assertEquals((byte) QUIET, sound[sound.length - 2]);
		assertFalse(RecordManager.isRecording);
		// The microphone and the speaker are let go.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, RecordPlayThread.audioRecord.getState());
		assertEquals(AudioTrack.STATE_UNINITIALIZED, RecordPlayThread.audioTrack.getState());
	}

	@Test
	public void shortReadsCountAsTheyAreAndAFailedReadEndsTheRecording() throws Exception {
		speak(5, true);
		DonutGameActivity.startRecord();
		assertTrue(GameSupport.waitFor(() -> GameSupport.logged("game", "audioRecorderDidFinishRecording")));
		// The failed 11th read leaves calibration unchanged, and half-length reads give the same
		// level as full ones.
		assertEquals(48.22f, RecordManager.heightFB, 0.01f);
		// Reads 0 to 35: loud 25 to 29, quiet 30 to 34, and the failure at 35 ends the recording
		// before 17 quiet reads could.
		assertEquals(36, reads.get());
	}

	@Test
	public void forcedExitEndsRecordingWithoutTellingTheEngine() throws Exception {
		// Loud without end, so only the forced exit can stop this recording.
		speak(Integer.MAX_VALUE, false);
		DonutGameActivity.startRecord();
		// Past read 30 the recording has begun, since loud reads start at 25.
		assertTrue(GameSupport.waitFor(() -> reads.get() > 30));
		DonutGameActivity.foceExit();
		assertTrue(GameSupport.waitFor(() -> !RecordManager.isRecording));
		GameSupport.idle();
		assertFalse(GameSupport.logged("game", "audioRecorderDidFinishRecording"));
		assertEquals(0, played.size());

		// The next recording works again.
		reads.set(0);
		speak(5, false);
		DonutGameActivity.startRecord();
		assertTrue(GameSupport.waitFor(() -> GameSupport.logged("game", "audioRecorderDidFinishRecording")));
	}

	@Test
	public void calibrationIsKeptReadBackAndCleared() {
		RecordManager.isRecording = true; // a recording under way: keepdb starts no other
		RecordManager.heightFB = 60f;
		RecordManager.lowFB = 55f;
		// keepdb stores heightFB and lowFB; readdb loads them back, and istest turns true once
		// stored values are read.
		RecordManager.keepdb(game);
		RecordManager.heightFB = RecordManager.lowFB = 0f;
		RecordManager.readdb(game);
		assertEquals(60f, RecordManager.heightFB, 0);
		assertEquals(55f, RecordManager.lowFB, 0);
		assertTrue(RecordManager.istest);

		RecordManager.clear(game);
		RecordManager.readdb(game);
		// With nothing stored, readdb falls back to 52 and 48 and clears istest.
		assertEquals(52f, RecordManager.heightFB, 0);
		assertEquals(48f, RecordManager.lowFB, 0);
		assertFalse(RecordManager.istest);
	}
}
