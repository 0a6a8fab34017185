/*
 * A SurfaceView that plays one Animation at a time: a ViewThread started in surfaceCreated calls
 * advanceFrame and doDraw in a loop, while other code switches animations through playAnimation.
 * Those calls lock on the view, so the render thread and callers never change the frame fields at
 * once. Each frame is decoded from assets and stretched to the surface size recorded in
 * surfaceChanged. A non-looping animation reports its end to the Listener, and the stored state
 * and timestamp let callers ask through isExpired how long a state has lasted.
 */
package com.obdera.times.dino1.all.g2d;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.BufferedInputStream;

public class PaintView extends SurfaceView implements SurfaceHolder.Callback
{
  /**
   * Static; set by the latest surfaceChanged and used as the draw target size.
   */
  public static float mWidth;
  public static float mHeight;

  private Listener mListener = null;
  private ViewThread mThread;

  // The current Animation object
  private Animation mAnimation = null;

  // The current frame no
  private int mCurrentFrame = 0;

  private Paint mPaint = new Paint();

  private boolean bRunning = false;
  private boolean bLoop = false;
  private int mState = -1;
  private long mLastPlay = 0;

  private AssetManager mAm;

  public PaintView(Context context, Listener l)
  {
    super(context);

    mListener = l;

    // register our interest in hearing about changes to our surface
    SurfaceHolder holder = getHolder();
    holder.addCallback(this);

    // not started here; surfaceCreated() replaces it with a fresh running thread
    mThread = new ViewThread(this);

    mPaint.setColor(Color.WHITE);

    mAm = context.getAssets();
  }

  public void doDraw(Canvas canvas)
  {
    synchronized (PaintView.this)
    {
      Bitmap bmp = loadImage(mCurrentFrame);
      if (bmp != null)
      {
        RectF dst = new RectF(0, 0, mWidth, mHeight);
        canvas.drawBitmap(bmp, null, dst, null);
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
  {
    mWidth = width;
    mHeight = height;
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder)
  {
    // A finished Thread cannot be started again, so a new ViewThread is made whenever the last one
    // has ended.
    if (!mThread.isAlive())
    {
      mThread = new ViewThread(this);
      mThread.setRunning(true);
      mThread.start();
    }
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder)
  {
    if (mThread.isAlive())
    {
      // Only clears the flag; the loop exits after its current frame.
      mThread.setRunning(false);
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    synchronized (PaintView.this)
    {
    }

    return super.onTouchEvent(event);
  }

  // Advances the current animation by one frame, playing its sound for that frame
  public void advanceFrame()
  {
    synchronized (PaintView.this)
    {
      if (mAnimation != null && bRunning)
      {
        mAnimation.playSound(mCurrentFrame);
        mCurrentFrame++;

        // Wraps to frame 0 while bRunning stays true, so the same animation keeps cycling until
        // playAnimation swaps it.
        if (mCurrentFrame >= mAnimation.getTotalFrames())
        {
          mCurrentFrame = 0;
          if (!bLoop)
          {
            // Runs on the render thread under the view's lock; the listener may call playAnimation
            // because the lock is reentrant, and stopSound then acts on whatever mAnimation is set
            // after the callback.
            mListener.onAnimationEnd();
            mAnimation.stopSound();
          }
        }
      }
    }
  }

  public void playAnimation(Animation a, int state)
  {
    synchronized (PaintView.this)
    {
      mAnimation = a;
      mCurrentFrame = 0;
      bRunning = true;
      bLoop = false;

      // The timestamp resets only when the state changes, so replaying the same state keeps timing
      // from when it was first entered.
      if (mState != state)
      {
        mLastPlay = System.currentTimeMillis();
      }

      mState = state;
    }
  }

  public void playAnimation(Animation a, int state, boolean bLoop, boolean bResetTimer)
  {
    synchronized (PaintView.this)
    {
      mAnimation = a;
      mCurrentFrame = 0;
      bRunning = true;
      this.bLoop = bLoop;

      if (mState != state || bResetTimer)
      {
        mLastPlay = System.currentTimeMillis();
      }

      mState = state;
    }
  }

  public boolean isExpired(long span)
  {
    boolean retval = false;

    long curr = System.currentTimeMillis();
    // Example: entering state 2 at 1000 ms and replaying it at 5000 ms keeps mLastPlay at 1000, so
    // isExpired(3000) is true at 5000 ms.
    if (curr - mLastPlay > span)
    {
      retval = true;
    }

    return retval;
  }

  public int getState()
  {
    return mState;
  }

  private Bitmap loadImage(int no)
  {
    Bitmap src = null;
    BufferedInputStream buf = null;

    try
    {
      // Throws while no animation has been set; the catch turns that into a null bitmap, so
      // nothing is drawn.
      String fname = mAnimation.getImagePath(no);
      buf = new BufferedInputStream(mAm.open(fname));
      src = BitmapFactory.decodeStream(buf);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      src = null;
    }
    finally
    {
      if (buf != null)
      {
        try
        {
          buf.close();
        }
        catch (Exception ee)
        {
          // Ignored.
        }
      }
    }

    return src;
  }

  // The listener interface
  public interface Listener
  {
    public void onAnimationEnd();
  }
}
