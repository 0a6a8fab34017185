/*
 * Render loop for a PaintView: while mRun is set it locks the surface canvas, advances and draws
 * one frame, posts it, then sleeps out the rest of an 80 ms period, about 12.5 frames per second.
 */
package com.obdera.times.dino1.all.g2d;

import android.graphics.Canvas;
import android.view.SurfaceHolder;

public class ViewThread extends Thread
{
  private PaintView mPanel;
  private SurfaceHolder mHolder;

  private volatile boolean mRun = false;

  public ViewThread(PaintView panel)
  {
    mPanel = panel;
    mHolder = mPanel.getHolder();
  }

  public void setRunning(boolean run)
  {
    mRun = run;
  }

  @Override
  public void run()
  {
    while (mRun)
    {
      long startTime = System.currentTimeMillis();
      
      Canvas c = mHolder.lockCanvas();
      // lockCanvas returns null while the surface is unavailable; the frame is skipped but the
      // loop still waits.
      if (c != null)
      {
        mPanel.advanceFrame();
        mPanel.doDraw(c);
        mHolder.unlockCanvasAndPost(c);
      }

      long endTime = System.currentTimeMillis();
      // Example: a frame that took 30 ms sleeps 50 ms; one taking 80 ms or more does not sleep.
      long wait = 80 - (endTime - startTime);

      if (wait > 0)
      {
        try
        {
          Thread.sleep(wait);
        }
        catch (InterruptedException ignored)
        {
        }
      }
    }
  }
}
