/*
 * Drives TalkThread through the Mic. A level below THRESHOLD leaves the dinosaur idle, and a loud
 * second followed by silence leads through listening to speaking. The bytes handed to the
 * AudioTrack are then checked for a faster rate, the voice's length and the trailing silence.
 */
package com.obdera.times.dino1.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Talk: the microphone is the test's Mic, read at its real pace.
 */
public class TalkTest extends DinoTest
{
  private volatile byte[] mPlayed;
  private volatile int mPlayRate;

  @Test
  public void quietStaysIdleAndAVoiceIsSaidBackHigher() throws Exception
  {
    // The listener runs off the test thread, which is why the fields it fills are volatile.
    ShadowAudioTrack.addAudioDataListener((track, data, format) ->
    {
      mPlayed = data;
      mPlayRate = format.getSampleRate();
    });
    assertTrue(waitForFrame("idle1/kongxian000.jpg", 5000));

    mMic.mLevel = 300;
    Thread.sleep(600);
    assertEquals(MainActivity.STATE_IDLE, mView.getState());

    mMic.mLevel = 8000;
    assertTrue(waitForFrame("listen/ting.jpg", 1000));
    assertEquals(MainActivity.STATE_LISTEN, mView.getState());
    Thread.sleep(1000);
    mMic.mLevel = 0;
    Thread.sleep(500);
    // Half a second of quiet is still under SILENCE, so the dinosaur keeps listening.
    assertEquals(MainActivity.STATE_LISTEN, mView.getState());

    assertTrue(waitForFrame("speak/shuohua000.jpg", 1500));
    assertEquals(MainActivity.STATE_SPEAK, mView.getState());
    assertTrue(mPlayRate > 8000);
    // About 1 s of the voice, then the silence heard while listening
    ShortBuffer played = ByteBuffer.wrap(mPlayed).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
    assertEquals(8000, Math.abs(played.get(0)));
    int loud = 0;
    for (int i = 0; i < played.limit(); i++)
    {
      loud += (Math.abs(played.get(i)) == 8000) ? 1 : 0;
    }
    // About a second at 8000 samples a second gives 8000 loud samples. The upper bound leaves room
    // for buffers read around the level changes.
    assertTrue(loud >= 8000 && loud <= 10000);
    assertEquals(0, played.get(played.limit() - 1));

    assertTrue(waitForFrame("idle1/kongxian000.jpg", 3000));
    assertEquals(MainActivity.STATE_IDLE, mView.getState());
  }
}
