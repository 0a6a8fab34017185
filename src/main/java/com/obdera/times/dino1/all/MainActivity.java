package com.obdera.times.dino1.all;

import android.app.Activity;
import android.os.Bundle;

import com.obdera.times.dino1.all.g2d.Animation;
import com.obdera.times.dino1.all.g2d.PaintView;

/**
 * The app's start: a still of the opening's first frame, then the opening, then the idle cycle.
 * Every animation that is not idle returns to idle when it ends.
 */
public class MainActivity extends Activity implements PaintView.Listener
{
  public static final int STATE_BLANK = 0;
  public static final int STATE_PROLOGUE = 1;
  public static final int STATE_IDLE = 2;

  // How long one idle animation repeats before the next one takes over, in ms
  public static final long IDLE_SPAN = 3000;

  private PaintView mView;
  private int mIdle = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    SoundMan.getMan().initialize(this);

    mView = new PaintView(this, this);
    setContentView(mView);

    mView.playAnimation(Animation.get_Blank(), STATE_BLANK);
  }

  // Called on the drawing thread when a run that does not loop has shown its last frame
  @Override
  public void onAnimationEnd()
  {
    int state = mView.getState();
    if (state == STATE_BLANK)
    {
      mView.playAnimation(Animation.get_Prologue(), STATE_PROLOGUE);
    }
    else if (state != STATE_IDLE)
    {
      mIdle = 0;
      mView.playAnimation(Animation.get_Idle1(), STATE_IDLE);
    }
    else if (mView.isExpired(IDLE_SPAN))
    {
      // Idle1, Idle2, Idle3, then Idle1 again
      mIdle = (mIdle + 1) % 3;
      Animation a = (mIdle == 0) ? Animation.get_Idle1() : (mIdle == 1) ? Animation.get_Idle2() : Animation.get_Idle3();
      mView.playAnimation(a, STATE_IDLE, false, true);
    }
  }
}
