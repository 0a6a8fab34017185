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

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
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
  public static final int W = 160;
  public static final int H = 240;

  // Test-side stand-in for the display: lockCanvas() draws into a bitmap instead of returning null
  @Implements(SurfaceView.class)
  public static class Screen extends ShadowSurfaceView
  {
    static Bitmap sPixels;

    private final FakeSurfaceHolder mHolder = new FakeSurfaceHolder()
    {
      @Override
      public Canvas lockCanvas()
      {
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

  protected ActivityController<MainActivity> mController;
  protected MainActivity mActivity;
  protected PaintView mView;
  protected ShadowSurfaceView.FakeSurfaceHolder mHolder;

  @Before
  public void launch()
  {
    Screen.sPixels = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
    mController = Robolectric.buildActivity(MainActivity.class).setup();
    mActivity = mController.get();
    mView = ReflectionHelpers.getField(mActivity, "mView");
    mHolder = (ShadowSurfaceView.FakeSurfaceHolder) mView.getHolder();
    mHolder.emitSurfaceChanged(PixelFormat.RGBA_8888, W, H);
    createSurface();
  }

  @After
  public void finish()
  {
    for (SurfaceHolder.Callback cb : mHolder.getCallbacks())
    {
      cb.surfaceDestroyed(mHolder);
    }
    mController.pause().stop().destroy();
  }

  protected void createSurface()
  {
    for (SurfaceHolder.Callback cb : mHolder.getCallbacks())
    {
      cb.surfaceCreated(mHolder);
    }
  }

  protected ShadowSoundPool sounds()
  {
    SoundPool sp = ReflectionHelpers.getField(SoundMan.getMan(), "mSP");
    return shadowOf(sp);
  }

  // Waits until the sound resource has played, or the time runs out
  protected boolean waitForSound(int res, long ms) throws Exception
  {
    long end = System.currentTimeMillis() + ms;
    while (!sounds().wasResourcePlayed(res) && System.currentTimeMillis() < end)
    {
      Thread.sleep(20);
    }
    return sounds().wasResourcePlayed(res);
  }

  // The colour at the top-left corner of the first frame in an asset folder
  protected static int colourOf(String path) throws Exception
  {
    return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path)).getPixel(2, 2);
  }

  /**
   * Waits until the screen shows a frame of the given asset (any frame of its folder, since they
   * share the background), or the time runs out.
   */
  protected boolean waitForFrame(String path, long ms) throws Exception
  {
    int colour = colourOf(path);
    long end = System.currentTimeMillis() + ms;
    while (System.currentTimeMillis() < end)
    {
      if (Screen.sPixels.getPixel(2, 2) == colour)
      {
        return true;
      }
      Thread.sleep(20);
    }
    return false;
  }
}
