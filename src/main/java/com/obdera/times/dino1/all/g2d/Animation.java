/*
 * Describes a sequence of numbered image assets shown one per frame, plus the frames at which
 * sound clips start. Each static factory builds a fresh instance with a frame count, a format path
 * and, for animations with sound, parallel arrays of key frames and SoundMan IDs. PaintView asks
 * getImagePath for each frame number and calls playSound with that number as it advances.
 * playSound walks the key frames with a forward-only cursor, so the factories list them in
 * ascending order.
 */
package com.obdera.times.dino1.all.g2d;

import com.obdera.times.dino1.all.SoundMan;

public class Animation
{
  /**
   * Format pattern taking one int; %03d pads the frame number to three digits.
   */
  private String     mAssetPath;
  private int        mTotalFrames     = 0;
  /**
   * Added to each frame number before formatting; every factory leaves it at 0, so frame n uses
   * image n.
   */
  private int        mFrameOffset     = 0;
  /**
   * Frame numbers paired by index with mSounds; when null the animation is silent.
   */
  private int[]      mKeyFrames       = null;
  private int[]      mSounds          = null;
  /**
   * Index of the next key frame to wait for; it starts at 0 in each new instance and never moves
   * back.
   */
  private int        mCurSound        = 0;

  private Animation()
  {
    mFrameOffset = 0;
  }

  public int getTotalFrames()
  {
    return mTotalFrames;
  }

  public String getImagePath(int no)
  {
    // Example: Action2 frame 5 gives action2/guandeng005.jpg. The Listen path has no format
    // specifier, so String.format ignores the argument and every frame maps to listen/ting.jpg.
    return String.format(mAssetPath, mFrameOffset + no);
  }

  public void playSound(int frameNo)
  {
    if (mKeyFrames != null)
    {
      // Only the entry at the cursor is compared, so a later key frame cannot fire before the
      // earlier ones have.
      if (mKeyFrames[mCurSound] == frameNo)
      {
        SoundMan.getMan().play(mSounds[mCurSound]);
        mCurSound++;
        // Keeps the cursor on the last entry instead of running past the arrays. Example with
        // Action1 keys {2, 34, 53}: frame 2 plays yaoweiba002 and moves the cursor to 1, frame 34
        // moves it to 2, and frame 53 plays yaoweiba053 and the cursor stays at 2, so frame 53
        // fires again on a later pass.
        if (mCurSound >= mSounds.length)
        {
          mCurSound = mSounds.length - 1;
        }
      }
    }
  }

  public void stopSound()
  {
    // Silent animations skip SoundMan entirely; otherwise SoundMan.stop is called once per listed
    // sound.
    if (mSounds != null)
    {
      for (int i = 0; i < mSounds.length; i++)
      {
        SoundMan.getMan().stop();
      }
    }
  }

  public static Animation get_Blank()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 1;
    retval.mAssetPath = "prologue/kaichang%03d.jpg";
    return retval;
  }

  public static Animation get_Prologue()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 46;
    retval.mAssetPath = "prologue/kaichang%03d.jpg";
    retval.mKeyFrames = new int[] { 4 };
    retval.mSounds = new int[] { SoundMan.ID_kaichang004 };
    return retval;
  }

  public static Animation get_Idle1()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 18;
    retval.mAssetPath = "idle1/kongxian%03d.jpg";
    return retval;
  }

  public static Animation get_Idle2()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 30;
    retval.mAssetPath = "idle2/kongxian%03d.jpg";
    return retval;
  }

  public static Animation get_Idle3()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 20;
    retval.mAssetPath = "idle3/kaichang%03d.jpg";
    return retval;
  }

  public static Animation get_Listen()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 1;
    retval.mAssetPath = "listen/ting.jpg";
    return retval;
  }

  public static Animation get_Speak()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "speak/shuohua%03d.jpg";
    return retval;
  }

  public static Animation get_TouchFeet()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "feet/moyoujiao%03d.jpg";
    retval.mKeyFrames = new int[] { 1 };
    retval.mSounds = new int[] { SoundMan.ID_moyoujiao000 };
    return retval;
  }

  public static Animation get_TouchFeet2()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "feet2/mozuojiao%03d.jpg";
    retval.mKeyFrames = new int[] { 1 };
    retval.mSounds = new int[] { SoundMan.ID_moyoujiao000 };
    return retval;
  }

  public static Animation get_TouchHead()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "head/motou%03d.jpg";
    retval.mKeyFrames = new int[] { 1 };
    retval.mSounds = new int[] { SoundMan.ID_motou000 };
    return retval;
  }

  public static Animation get_Action1()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 72;
    retval.mAssetPath = "action1/yaoweiba%03d.jpg";
    retval.mKeyFrames = new int[] { 2, 34, 53 };
    retval.mSounds = new int[] { SoundMan.ID_yaoweiba002, SoundMan.ID_yaoweiba034, SoundMan.ID_yaoweiba053 };
    return retval;
  }

  public static Animation get_Action2()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 137;
    retval.mAssetPath = "action2/guandeng%03d.jpg";
    // Nine key frames and nine sounds; both arrays must keep the same length and order, because
    // playSound indexes them with one cursor.
    retval.mKeyFrames = new int[] { 5, 35, 37, 59, 89, 91, 113, 117, 127 };
    retval.mSounds = new int[] { SoundMan.ID_guandeng005, SoundMan.ID_guandeng035, SoundMan.ID_guandeng037,
                                 SoundMan.ID_guandeng059, SoundMan.ID_guandeng089, SoundMan.ID_guandeng091,
                                 SoundMan.ID_guandeng113, SoundMan.ID_guandeng117, SoundMan.ID_guandeng127 };
    return retval;
  }

  public static Animation get_Action3()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 69;
    retval.mAssetPath = "action3/zhangzui%03d.jpg";
    retval.mKeyFrames = new int[] { 1, 24, 43, 59 };
    retval.mSounds = new int[] { SoundMan.ID_zhangzui001, SoundMan.ID_zhangzui024, SoundMan.ID_zhangzui043, SoundMan.ID_zhangzui059 };
    return retval;
  }

  public static Animation get_Action4()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 80;
    retval.mAssetPath = "action4/zhuanquan%03d.jpg";
    retval.mKeyFrames = new int[] { 4, 16 };
    retval.mSounds = new int[] { SoundMan.ID_zhuanquan004, SoundMan.ID_zhuanquan016 };
    return retval;
  }

  public static Animation get_TouchBelly()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "belly/moduzi%03d.jpg";
    retval.mKeyFrames = new int[] { 1 };
    retval.mSounds = new int[] { SoundMan.ID_moduzi000 };
    return retval;
  }

  public static Animation get_TurnLeft()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "turnl/zuohuaping%03d.jpg";
    // Key frame 0 fires on the first advance, since PaintView passes the frame number to playSound
    // before incrementing it.
    retval.mKeyFrames = new int[] { 0 };
    retval.mSounds = new int[] { SoundMan.ID_youhuaping000 };
    return retval;
  }

  public static Animation get_TurnRight()
  {
    Animation retval = new Animation();
    retval.mTotalFrames = 12;
    retval.mAssetPath = "turnr/youhuaping%03d.jpg";
    retval.mKeyFrames = new int[] { 0 };
    retval.mSounds = new int[] { SoundMan.ID_youhuaping000 };
    return retval;
  }
}
