/*
 * Clicks each action button and checks its first frame and STATE_ACTION. It checks that the key
 * frames of actions 4 and 3 play their sounds before the dinosaur goes back to idle. It also
 * checks that every public SoundMan id plays the raw resource named after it.
 */
package com.obdera.times.dino1.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

/**
 * The action buttons and the sound table behind their key frames.
 */
public class ActionTest extends DinoTest
{
  private void click(int id, String frame) throws Exception
  {
    // performClick reaches MainActivity.onAction through the button's android:onClick.
    mActivity.findViewById(id).performClick();
    assertTrue(frame, waitForFrame(frame, 1000));
    assertEquals(MainActivity.STATE_ACTION, mView.getState());
  }

  @Test
  public void eachButtonStartsItsAction() throws Exception
  {
    click(R.id.action1, "action1/yaoweiba000.jpg");
    click(R.id.action2, "action2/guandeng000.jpg");
    click(R.id.action3, "action3/zhangzui000.jpg");
    click(R.id.action4, "action4/zhuanquan000.jpg");
  }

  @Test
  public void everyKeyFramePlaysItsOwnSoundThenIdle() throws Exception
  {
    click(R.id.action4, "action4/zhuanquan000.jpg");
    assertTrue(waitForSound(R.raw.zhuanquan016, 2000));
    assertTrue(sounds().wasResourcePlayed(R.raw.zhuanquan004));

    click(R.id.action3, "action3/zhangzui000.jpg");
    // Played sounds are not cleared between the two runs, so the checks below see both of them.
    // Action3 gets the longer wait.
    assertTrue(waitForSound(R.raw.zhangzui059, 6000));
    assertTrue(sounds().wasResourcePlayed(R.raw.zhangzui001));
    assertTrue(sounds().wasResourcePlayed(R.raw.zhangzui024));
    assertTrue(sounds().wasResourcePlayed(R.raw.zhangzui043));
    assertFalse(sounds().wasResourcePlayed(R.raw.zhuanquan061));
    assertTrue(waitForFrame("idle1/kongxian000.jpg", 1500));
    assertEquals(MainActivity.STATE_IDLE, mView.getState());
  }

  @Test
  public void eachSoundIdPlaysTheResourceOfItsName() throws Exception
  {
    for (Field f : SoundMan.class.getFields())
    {
      // The field name minus its first three characters must name an R.raw entry, or getField
      // throws.
      int res = R.raw.class.getField(f.getName().substring(3)).getInt(null);
      SoundMan.getMan().play(f.getInt(null));
      assertTrue(f.getName(), sounds().wasResourcePlayed(res));
      // The record is cleared each time, so the next field cannot pass on an earlier play.
      sounds().clearPlayed();
    }
  }
}
