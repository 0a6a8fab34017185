/*
 * Runs the dinosaur as a state machine over PaintView: every playAnimation call carries a state
 * that getState reads back, and onAnimationEnd picks the next run from it. Blank leads to the
 * prologue, any other non-idle state leads to Idle1, and idle rotates through three animations.
 * Taps and flings reach a GestureDetector, and the layout's buttons call onAction. TalkThread is
 * made anew on each resume and stopped on pause, and it switches the view between listening,
 * speaking and idle from its own thread.
 */
package com.obdera.times.dino1.all;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.times.dino1.all.g2d.Animation;
import com.obdera.times.dino1.all.g2d.PaintView;

/**
 * The app's start: a still of the opening's first frame, then the opening, then the idle cycle.
 * Taps, swipes and the action buttons make the dinosaur react, and TalkThread makes it listen and
 * speak. Every animation that is not idle returns to idle when it ends.
 */
public class MainActivity extends Activity implements PaintView.Listener
{
  public static final int STATE_BLANK = 0;
  public static final int STATE_PROLOGUE = 1;
  public static final int STATE_IDLE = 2;
  public static final int STATE_TOUCH = 3;
  public static final int STATE_ACTION = 4;
  public static final int STATE_LISTEN = 5;
  public static final int STATE_SPEAK = 6;

  // How long one idle animation repeats before the next one takes over, in ms
  public static final long IDLE_SPAN = 3000;

  private PaintView mView;
  /**
   * Index of the current idle animation: 0, 1 or 2 for Idle1, Idle2 and Idle3.
   */
  private int mIdle = 0;
  private GestureDetector mGestures;
  private TalkThread mTalk;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    SoundMan.getMan().initialize(this);

    mView = new PaintView(this, this);
    // The view goes in at index 0 of the inflated frame, so the layout's action buttons are drawn
    // over it.
    setContentView(R.layout.main);
    ((FrameLayout) findViewById(R.id.main)).addView(mView, 0);

    // When this run ends, onAnimationEnd starts the prologue.
    mView.playAnimation(Animation.get_Blank(), STATE_BLANK);

    mGestures = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener()
    {
      // The view is split in thirds: head, belly, then the feet, left and right
      @Override
      public boolean onSingleTapUp(MotionEvent e)
      {
        Animation a;
        // These are integer thirds of the static height. With a height of 240, y below 80 is the
        // head, y below 160 is the belly, and the rest is the feet, which are split at half the
        // width.
        if (e.getY() < PaintView.mHeight / 3)
        {
          a = Animation.get_TouchHead();
        }
        else if (e.getY() < PaintView.mHeight * 2 / 3)
        {
          a = Animation.get_TouchBelly();
        }
        else if (e.getX() < PaintView.mWidth / 2)
        {
          a = Animation.get_TouchFeet2();
        }
        else
        {
          a = Animation.get_TouchFeet();
        }
        mView.playAnimation(a, STATE_TOUCH);
        return true;
      }

      // Only a mostly horizontal swipe turns the dinosaur
      @Override
      public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
      {
        // Equal speeds on both axes count as vertical, and the fling is consumed either way.
        if (Math.abs(velocityX) > Math.abs(velocityY))
        {
          mView.playAnimation((velocityX < 0) ? Animation.get_TurnLeft() : Animation.get_TurnRight(), STATE_TOUCH);
        }
        return true;
      }
    });
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    // A new thread is made on each resume, since a Java thread cannot be started twice.
    mTalk = new TalkThread(mView);
    mTalk.setRunning(true);
    mTalk.start();
  }

  @Override
  protected void onPause()
  {
    // This only clears the flag: the thread ends after its current read and is not joined here.
    mTalk.setRunning(false);
    super.onPause();
  }

  // The action buttons' android:onClick
  public void onAction(View v)
  {
    Animation a;
    switch (v.getId())
    {
      case R.id.action1:
        a = Animation.get_Action1();
        break;
      case R.id.action2:
        a = Animation.get_Action2();
        break;
      case R.id.action3:
        a = Animation.get_Action3();
        break;
      // Any other id plays Action4.
      default:
        a = Animation.get_Action4();
        break;
    }
    mView.playAnimation(a, STATE_ACTION);
  }

  // PaintView hands on every touch, so taps and swipes on it arrive here
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    return mGestures.onTouchEvent(event);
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
      // Leaving any non-idle state restarts the cycle from Idle1.
      mIdle = 0;
      mView.playAnimation(Animation.get_Idle1(), STATE_IDLE);
    }
    else if (mView.isExpired(IDLE_SPAN))
    {
      // Idle1, Idle2, Idle3, then Idle1 again
      mIdle = (mIdle + 1) % 3;
      // For example, from mIdle 2, (2 + 1) % 3 is 0 and Idle1 plays again. An idle run that ends
      // before IDLE_SPAN has passed starts nothing here.
      Animation a = (mIdle == 0) ? Animation.get_Idle1() : (mIdle == 1) ? Animation.get_Idle2() : Animation.get_Idle3();
      mView.playAnimation(a, STATE_IDLE, false, true);
    }
  }
}
