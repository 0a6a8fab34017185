/*
 * Sends taps and swipes through the activity's dispatchTouchEvent so they reach the
 * GestureDetector. Each one's first frame, STATE_TOUCH and sound are then checked.
 */
package com.obdera.times.dino1.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

/**
 * Taps on the dinosaur and swipes, dispatched to the activity as the window would.
 */
public class TouchTest extends DinoTest
{
  // Presses at the first point and lifts at the last, 10 ms a step
  private void touch(float... xy)
  {
    // xy holds x, y pairs: four pairs make DOWN, two MOVEs and UP over 30 ms, and two pairs make a
    // plain tap.
    int last = xy.length / 2 - 1;
    for (int i = 0; i <= last; i++)
    {
      int action = (i == 0) ? MotionEvent.ACTION_DOWN : (i == last) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
      MotionEvent e = MotionEvent.obtain(0, i * 10, action, xy[2 * i], xy[2 * i + 1], 0);
      mActivity.dispatchTouchEvent(e);
      e.recycle();
    }
  }

  private void assertReacts(String frame, int sound) throws Exception
  {
    assertTrue(frame, waitForFrame(frame, 1000));
    assertEquals(MainActivity.STATE_TOUCH, mView.getState());
    assertTrue(frame, waitForSound(sound, 1000));
    // The record is cleared so the next call needs a fresh play of its sound.
    sounds().clearPlayed();
  }

  @Test
  public void tapsPickHeadBellyAndEachFootThenIdle() throws Exception
  {
    touch(80, 40, 80, 40);
    assertReacts("head/motou000.jpg", R.raw.motou000);
    touch(80, 120, 80, 120);
    assertReacts("belly/moduzi000.jpg", R.raw.moduzi000);
    // x 40 is in the left half of 160, so the left foot plays feet2, yet with the same sound as
    // the right foot.
    touch(40, 200, 40, 200);
    assertReacts("feet2/mozuojiao000.jpg", R.raw.moyoujiao000);
    touch(120, 200, 120, 200);
    assertReacts("feet/moyoujiao000.jpg", R.raw.moyoujiao000);
    assertTrue(waitForFrame("idle1/kongxian000.jpg", 1500));
    assertEquals(MainActivity.STATE_IDLE, mView.getState());
  }

  @Test
  public void horizontalSwipesTurnAndVerticalOnesDoNothing() throws Exception
  {
    assertTrue(waitForFrame("prologue/kaichang000.jpg", 1000));
    // A 150 px upward drag is neither a tap nor a horizontal fling, so the prologue goes on.
    touch(80, 200, 80, 150, 80, 100, 80, 50);
    assertEquals(MainActivity.STATE_PROLOGUE, mView.getState());
    // Decreasing x gives a negative horizontal speed, which is a left turn.
    touch(140, 120, 110, 120, 80, 120, 50, 120);
    assertReacts("turnl/zuohuaping000.jpg", R.raw.youhuaping000);
    touch(20, 120, 50, 120, 80, 120, 110, 120);
    assertReacts("turnr/youhuaping000.jpg", R.raw.youhuaping000);
  }
}
