/*
 * Base for the activity tests. Before each test it installs a screen bitmap and a paced
 * microphone, launches MainActivity through its lifecycle and brings up the surface. After each
 * test it tears both down and joins the drawing and talk threads. Tests watch the screen through
 * waitForFrame and the SoundPool through sounds, and they poll because the app works on its own
 * threads.
 */
package com.obdera.times.dino1.all;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.media.SoundPool;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.times.dino1.all.g2d.PaintView;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * Launches MainActivity under Robolectric with a screen that ViewThread can really draw on, and
 * tells which animation is on it by the placeholder colour of its asset folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = DinoTest.Screen.class)
public abstract class DinoTest
{
  /**
   * The screen is 160 x 240, so TouchTest picks its tap points against the thirds of this height,
   * 80 and 160.
   */
  public static final int W = 160;
  public static final int H = 240;

  // Test-side stand-in for the display: lockCanvas() draws into a bitmap instead of returning null
  @Implements(SurfaceView.class)
  public static class Screen extends ShadowSurfaceView
  {
    /**
     * This is static so the tests can read what the drawing thread drew, and launch gives it a
     * fresh bitmap for each test.
     */
    static Bitmap sPixels;

    private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder()
    {
      @Override
      public Canvas lockCanvas()
      {
        // Every lock draws on the same shared bitmap.
        return new Canvas(sPixels);
      }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder()
    {
      return mHolder;
    }
  }

  // Test-side stand-in for the microphone: a square wave of mLevel, 8000 samples a second
  public static class Mic implements ShadowAudioRecord.AudioRecordSource
  {
    /**
     * The field is volatile because the test thread sets it while TalkThread's reads use it.
     */
    volatile int mLevel = 0;

    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean blocking)
    {
      try
      {
        // The rate is 8 samples per ms, so a read of 800 samples takes 100 ms, as it would from an
        // 8 kHz microphone.
        Thread.sleep(size / 8);
      }
      catch (InterruptedException ignored)
      {
      }
      for (int i = 0; i < size; i++)
      {
        // The sign flips every 10 samples: samples 0 to 9 are +mLevel and 10 to 19 are -mLevel, so
        // every buffer's peak is exactly mLevel.
        data[offset + i] = (short) ((i / 10 % 2 == 0) ? mLevel : -mLevel);
      }
      return size;
    }
  }

  protected Mic mMic = new Mic();
  protected ActivityController<MainActivity> mController;
  protected MainActivity mActivity;
  protected PaintView mView;
  protected ShadowSurfaceView.FakeSurfaceHolder mHolder;

  @Before
  public void launch()
  {
    // The bitmap and the source must both be in place before setup, which runs onCreate and
    // onResume and so starts TalkThread's recorder.
    Screen.sPixels = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
    ShadowAudioRecord.setSource(mMic);
    mController = Robolectric.buildActivity(MainActivity.class).setup();
    mActivity = mController.get();
    mView = ReflectionHelpers.getField(mActivity, "mView");
    mHolder = (ShadowSurfaceView.FakeSurfaceHolder) mView.getHolder();
    // The surface gets its W x H size before its callbacks hear that it was created.
    mHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, W, H);
    createSurface();
  }

  @After
  public void finish() throws Exception
  {
    // The surface goes first so the drawing thread stops, then pause stops TalkThread. Joining
    // both keeps them from running on into the next test.
    destroySurface();
    mController.pause().stop().destroy();
    ((Thread) ReflectionHelpers.getField(mView, "mThread")).join(1000);
    ((Thread) ReflectionHelpers.getField(mActivity, "mTalk")).join(1000);
  }

  protected void createSurface()
  {
    for (SurfaceHolder.Callback cb : mHolder.getCallbacks())
    {
      cb.surfaceCreated(mHolder);
    }
  }

  protected void destroySurface()
  {
    for (SurfaceHolder.Callback cb : mHolder.getCallbacks())
    {
      cb.surfaceDestroyed(mHolder);
    }
  }

  protected ShadowSoundPool sounds()
  {
    // SoundMan's mSP is read by reflection, so its shadow reports what the app played.
    SoundPool sp = ReflectionHelpers.getField(SoundMan.getMan(), "mSP");
    return shadowOf(sp);
  }

  // Polls every 20 ms until the condition holds or the time runs out
  protected static boolean waitFor(long ms, BooleanSupplier condition) throws Exception
  {
    long end = System.currentTimeMillis() + ms;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < end)
    {
      Thread.sleep(20);
    }
    // The condition is checked once more after the deadline, so one that turns true on the last
    // poll still passes.
    return condition.getAsBoolean();
  }

  protected boolean waitForSound(int res, long ms) throws Exception
  {
    return waitFor(ms, () -> sounds().wasResourcePlayed(res));
  }

  /**
   * Waits until the screen shows a frame of the given asset's folder: its frames share the
   * placeholder colour at the top-left corner.
   */
  protected boolean waitForFrame(String path, long ms) throws Exception
  {
    // The expected colour is read from the asset itself, so the path must exist, and the match
    // must be exact on the ARGB value.
    int colour = BitmapFactory.decodeStream(mActivity.getAssets().open(path)).getPixel(2, 2);
    return waitFor(ms, () -> Screen.sPixels.getPixel(2, 2) == colour);
  }
}
