/*
 * Keeps one shared SoundPool that preloads each raw sound listed in Res and plays them by index.
 * The ID constants are positions in Res, and initialize loads each resource into the matching slot
 * of mSoundIDs, so play(ID_x) turns a constant into the pool's own sound ID. initialize must run
 * before play or stop, because mSP is only created there. The pool is built with a single stream,
 * so at most one clip sounds at a time.
 */
package com.obdera.times.dino1.all;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundMan
{
  /**
   * Each ID is an index into both Res and mSoundIDs, so its value must equal the position of its
   * resource in Res; inserting a sound means renumbering every constant after it.
   */
  public static final int ID_guandeng005 = 0;
  public static final int ID_guandeng035 = 1;
  public static final int ID_guandeng037 = 2;
  public static final int ID_guandeng059 = 3;
  public static final int ID_guandeng089 = 4;
  public static final int ID_guandeng091 = 5;
  public static final int ID_guandeng113 = 6;
  public static final int ID_guandeng117 = 7;
  public static final int ID_guandeng127 = 8;
  public static final int ID_kaichang004 = 9;
  public static final int ID_moduzi000 = 10;
  public static final int ID_motou000 = 11;
  public static final int ID_moyoujiao000 = 12;
  public static final int ID_yaoweiba002 = 13;
  public static final int ID_yaoweiba034 = 14;
  public static final int ID_yaoweiba053 = 15;
  public static final int ID_youhuaping000 = 16;
  public static final int ID_zhangzui001 = 17;
  public static final int ID_zhangzui024 = 18;
  public static final int ID_zhangzui043 = 19;
  public static final int ID_zhangzui059 = 20;
  public static final int ID_zhuanquan004 = 21;
  public static final int ID_zhuanquan016 = 22;
  public static final int ID_zhuanquan061 = 23;


  /**
   * Raw resources in ID order; its length also sizes mSoundIDs.
   */
  private static final int[] Res =
  {
    R.raw.guandeng005,            // ID_guandeng005
    R.raw.guandeng035,            // ID_guandeng035
    R.raw.guandeng037,            // ID_guandeng037
    R.raw.guandeng059,            // ID_guandeng059
    R.raw.guandeng089,            // ID_guandeng089
    R.raw.guandeng091,            // ID_guandeng091
    R.raw.guandeng113,            // ID_guandeng113
    R.raw.guandeng117,            // ID_guandeng117
    R.raw.guandeng127,            // ID_guandeng127
    R.raw.kaichang004,            // ID_kaichang004
    R.raw.moduzi000,              // ID_moduzi000
    R.raw.motou000,               // ID_motou000
    R.raw.moyoujiao000,           // ID_moyoujiao000
    R.raw.yaoweiba002,            // ID_yaoweiba002
    R.raw.yaoweiba034,            // ID_yaoweiba034
    R.raw.yaoweiba053,            // ID_yaoweiba053
    R.raw.youhuaping000,          // ID_youhuaping000
    R.raw.zhangzui001,            // ID_zhangzui001
    R.raw.zhangzui024,            // ID_zhangzui024
    R.raw.zhangzui043,            // ID_zhangzui043
    R.raw.zhangzui059,            // ID_zhangzui059
    R.raw.zhuanquan004,
    R.raw.zhuanquan016,
    R.raw.zhuanquan061,
  };

  private static SoundMan mThis = null;

  /**
   * Slot i holds the pool sound ID that load returned for Res[i]; empty until initialize runs.
   */
  private int[] mSoundIDs = new int[Res.length];
  private SoundPool mSP = null;

  private SoundMan()
  {
  }

  /**
   * Creates the single instance on first call; later calls return that same object.
   */
  public static SoundMan getMan()
  {
    if (mThis == null)
    {
      mThis = new SoundMan();
    }
    return mThis;
  }

  public void initialize(Context ctx)
  {
    // Arguments: at most one simultaneous stream, music audio stream, and a sample-rate quality of
    // 0.
    mSP = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);

    for (int i = 0; i < Res.length; i++)
    {
      // SoundPool loads asynchronously, so a clip played before its load has finished may not be
      // heard.
      mSoundIDs[i] = mSP.load(ctx, Res[i], 0);
    }

    mSP.setVolume(0, 1, 1);
  }

  public void play(int idx)
  {
    mSP.stop(0);
    // Plays once at full left and right volume, priority 1, no looping, normal rate; idx must be
    // an ID constant from 0 to 23, or the array lookup throws.
    mSP.play(mSoundIDs[idx], 1, 1, 1, 0, 1);
  }

  public void stop()
  {
      mSP.play(mSoundIDs[ID_guandeng005], 0, 0, 1, 0, 1);
      mSP.stop(0);
  }
}
