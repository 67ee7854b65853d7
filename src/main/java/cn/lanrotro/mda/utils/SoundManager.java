/*
 * Preloads short sounds into a SoundPool under integer indexes chosen by the caller, and plays
 * them at a volume scaled to the current music stream level. initSounds must run before addSound
 * and the play methods, which use the pool, map and AudioManager it creates.
 */
package cn.lanrotro.mda.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;

import cn.lanrotro.mda.User;

import java.io.IOException;
import java.util.HashMap;

public class SoundManager
{
	private SoundPool mSoundPool; 
	private HashMap<Integer, Integer> mSoundPoolMap; 
	private AudioManager  mAudioManager;
	private Context mContext;
	
	
	public void initSounds(Context theContext)
	{
		mContext = theContext;
		// Up to 10 sounds can play at once on the music stream.
		mSoundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
		mSoundPoolMap = new HashMap<Integer, Integer>();
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	}
	
	
	public void addSound(int Index,AssetFileDescriptor afd) throws IOException
	{
		// Adding an index again replaces its mapped sound id, while the earlier sound stays loaded
		// in the pool.
		mSoundPoolMap.put(Index, mSoundPool.load(afd, 1));
		// SoundPool keeps its own copy of the descriptor, so the caller's is closed here.
		afd.close();
	}
	
	
	public void playSound(int index)
	{
        if(!User.soundEffectOn)
            return;
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		// Float division gives a ratio from 0 to 1; for example, level 6 of a maximum of 15 plays
		// at 0.4 on both channels.
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// The index must have been added first, since the map lookup is unboxed into the sound id.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, 0, 1.0f);
	}
	
	
	public void playLoopedSound(int index)
	{
		float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		streamVolume = streamVolume / mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		// A loop value of -1 repeats the sound without end.
		mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 1, -1, 1.0f);
	}
}
