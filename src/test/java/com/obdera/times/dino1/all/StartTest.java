/*
 * Checks that the prologue shows with its sound coming a little later, and that idle changes
 * animation only after IDLE_SPAN and cycles back to Idle1. It also checks that the drawing thread
 * dies with the surface and is replaced when the surface comes back.
 */
package com.obdera.times.dino1.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start, the idle cycle and the drawing thread's life with the surface.
 */
public class StartTest extends DinoTest
{
  @Test
  public void opensWithItsSoundThenIdles() throws Exception
  {
    assertTrue(waitForFrame("prologue/kaichang000.jpg", 1000));
    assertEquals(MainActivity.STATE_PROLOGUE, mView.getState());
    // The sound has not played yet when the prologue's frame first shows, but it plays within 600
    // ms after.
    assertFalse(sounds().wasResourcePlayed(R.raw.kaichang004));
    assertTrue(waitForSound(R.raw.kaichang004, 600));
    assertTrue(waitForFrame("idle1/kongxian000.jpg", 4500));
    assertEquals(MainActivity.STATE_IDLE, mView.getState());
  }

  @Test
  public void idleChangesOnceItsSpanIsOver() throws Exception
  {
    assertTrue(waitForFrame("idle1/kongxian000.jpg", 5000));
    long start = System.currentTimeMillis();
    assertTrue(waitForFrame("idle2/kongxian000.jpg", MainActivity.IDLE_SPAN + 3000));
    // The 100 ms of slack covers the 20 ms polling and the frame timing.
    assertTrue(System.currentTimeMillis() - start >= MainActivity.IDLE_SPAN - 100);
    assertTrue(waitForFrame("idle3/kaichang000.jpg", MainActivity.IDLE_SPAN + 3000));
    assertTrue(waitForFrame("idle1/kongxian000.jpg", MainActivity.IDLE_SPAN + 3000));
  }

  @Test
  public void surfaceDestroyedStopsTheThreadAndCreatedStartsAnew() throws Exception
  {
    assertTrue(waitForFrame("prologue/kaichang000.jpg", 1000));
    Thread first = ReflectionHelpers.getField(mView, "mThread");
    destroySurface();
    first.join(1000);
    assertFalse(first.isAlive());

    // The bitmap is cleared to 0, so only drawing by the new thread can make the corner non-zero.
    Screen.sPixels.eraseColor(0);
    createSurface();
    assertNotSame(first, ReflectionHelpers.getField(mView, "mThread"));
    assertTrue(waitFor(1000, () -> Screen.sPixels.getPixel(2, 2) != 0));
  }
}
