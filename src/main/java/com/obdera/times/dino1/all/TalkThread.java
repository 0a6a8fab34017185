/*
 * Reads the microphone in 8 kHz 16-bit mono buffers on its own thread and passes each one to hear,
 * which acts on the view's current state. A loud buffer in idle resets the recording and starts
 * listening, and every buffer heard while listening is kept. A second of quiet hands the kept
 * samples to speak. Speaking is timed against the playback length and then returns the view to
 * Idle1. The loop runs until setRunning(false), then frees the recorder and any track.
 */
package com.obdera.times.dino1.all;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.obdera.times.dino1.all.g2d.Animation;
import com.obdera.times.dino1.all.g2d.PaintView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the microphone while the activity is resumed. A voice heard in idle makes the dinosaur
 * listen; after a silence it says the voice back, higher and faster, while it speaks.
 */
public class TalkThread extends Thread
{
  private static final int RATE = 8000;
  // Playing back faster than recorded raises the voice
  private static final int PLAY_RATE = 12000;
  // A buffer whose loudest sample passes this holds a voice
  private static final int THRESHOLD = 2000;
  // The silence that ends listening, in ms
  private static final long SILENCE = 1000;

  private PaintView mView;
  private volatile boolean mRun = false;

  // At most 5 s of the voice is kept
  private short[] mVoice = new short[RATE * 5];
  private int mLength = 0;
  private AudioTrack mTrack = null;

  public TalkThread(PaintView view)
  {
    mView = view;
  }

  public void setRunning(boolean run)
  {
    mRun = run;
  }

  @Override
  public void run()
  {
    int size = AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
    AudioRecord rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                                      AudioFormat.ENCODING_PCM_16BIT, size);
    // getMinBufferSize counts bytes, and each 16-bit sample takes two of them.
    short[] buf = new short[size / 2];

    rec.startRecording();
    while (mRun)
    {
      hear(buf, rec.read(buf, 0, buf.length));
    }
    rec.stop();
    rec.release();

    if (mTrack != null)
    {
      mTrack.release();
    }
  }

  private void hear(short[] buf, int n)
  {
    int loudest = 0;
    for (int i = 0; i < n; i++)
    {
      loudest = Math.max(loudest, Math.abs(buf[i]));
    }

    int state = mView.getState();
    // The buffer's peak magnitude is tested against THRESHOLD. A voice heard in the touch, action
    // or speak states is ignored.
    if (loudest > THRESHOLD && (state == MainActivity.STATE_IDLE || state == MainActivity.STATE_LISTEN))
    {
      if (state == MainActivity.STATE_IDLE)
      {
        // Only a fresh start from idle drops the previous recording.
        mLength = 0;
      }
      // Starts listening, or restarts its silence timer
      mView.playAnimation(Animation.get_Listen(), MainActivity.STATE_LISTEN, true, true);
      // The local state is updated so that the buffer which set off listening is kept in this same
      // call.
      state = MainActivity.STATE_LISTEN;
    }

    if (state == MainActivity.STATE_LISTEN)
    {
      // Samples past the 5 s limit are dropped, while the silence check goes on.
      int keep = Math.min(n, mVoice.length - mLength);
      System.arraycopy(buf, 0, mVoice, mLength, keep);
      mLength += keep;

      // Each loud buffer restarts the timer, so this fires one second after the last voice. That
      // quiet second is kept in the recording too.
      if (mView.isExpired(SILENCE))
      {
        speak();
      }
    }
    else if (state == MainActivity.STATE_SPEAK && mView.isExpired(mLength * 1000L / PLAY_RATE))
    {
      // The view goes back to idle once playback has had time to end: 16000 samples at PLAY_RATE
      // 12000 take 16000 * 1000 / 12000 = 1333 ms.
      mView.playAnimation(Animation.get_Idle1(), MainActivity.STATE_IDLE);
    }
  }

  // Plays the kept voice once through a static track, written as 16-bit little-endian bytes
  private void speak()
  {
    byte[] bytes = new byte[mLength * 2];
    ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(mVoice, 0, mLength);

    if (mTrack != null)
    {
      // Only one track is held, so the previous one is released before a new one replaces it.
      mTrack.release();
    }
    mTrack = new AudioTrack(AudioManager.STREAM_MUSIC, PLAY_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bytes.length, AudioTrack.MODE_STATIC);
    // A static track needs its whole buffer written before play.
    mTrack.write(bytes, 0, bytes.length);
    mTrack.play();

    mView.playAnimation(Animation.get_Speak(), MainActivity.STATE_SPEAK, true, true);
  }
}
