/*
 * Plays game audio from the app's assets, keyed by slot indexes 0 to 99 that load sets up. Music
 * slots share one MediaPlayer, so starting another track releases the current one. Effect slots
 * are decoded into a SoundPool of five streams and played by stream id. stopMusic and resumeMusic
 * release and rebuild the player for the looping track that play recorded. volumeUp and volumeDown
 * step the device music volume by one.
 */
package tangram.engine.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zdkj.yxwd.mobile.YayoGameMidlet;

import java.util.HashMap;

public final class SoundManager {
	/**
	 * Last SoundPool stream id for each slot; 0 means none has played since load.
	 */
	private int[] streamIds = new int[100];
	// 1 = music streamed through MediaPlayer, 0 = effect loaded into the SoundPool
	private int[] types = new int[100];
	/**
	 * Set to 1 when stop pauses the slot's stream, and cleared by play.
	 */
	private int[] pausedFlags = new int[100];
	private final int maxStreams = 5;	
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundIds;
	private Context context;
	/**
	 * Read from the device music stream at construction and on each volume step, then passed to
	 * SoundPool.play for both channels.
	 */
	int volume;
	private String[] assetPaths = new String[100];
	/**
	 * Slot of the looping track, or -1 when there is none.
	 */
	private int currentMusicIndex = -1;
	
	public MediaPlayer musicPlayer;

	public SoundManager(Context context) {
		this.context = context;
		soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap<Integer, Integer>();
		AudioManager am = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public final void volumeUp() {
		AudioManager am = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume < am.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
			volume++;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public final void volumeDown() {
		AudioManager am = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);
		volume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		if (volume > 0)
			volume--;
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
	}

	public final void stopMusic() {
		// Unlike stop, this keeps currentMusicIndex, so resumeMusic can rebuild the same track.
		if (currentMusicIndex >= 0 && musicPlayer != null) {
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}

	public final void resumeMusic() {
		// Rebuilds only when stopMusic has left no player, so a call while music is playing does
		// nothing.
		if (currentMusicIndex >= 0 && types[currentMusicIndex] == 1 && musicPlayer == null) {
			try {
				musicPlayer = new MediaPlayer();
				AssetFileDescriptor assetFileDescriptor = YayoGameMidlet.ygm
						.getAssets().openFd(assetPaths[currentMusicIndex]);
	
				musicPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
						assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				assetFileDescriptor.close();
	
				musicPlayer.prepare();
	
				musicPlayer.setLooping(true);
				musicPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void play(int index, int loop) {
		if (types[index] == 1) {
			// Only the recorded looping track keeps its player. Any other music slot replaces it,
			// including a repeat of a non-looping track, since that track never set
			// currentMusicIndex.
			if (musicPlayer != null && currentMusicIndex != index) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
			}

			try {
				if (musicPlayer == null) {
					musicPlayer = new MediaPlayer();
					AssetFileDescriptor assetFileDescriptor = YayoGameMidlet.ygm
							.getAssets().openFd(assetPaths[index]);

					musicPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(),
							assetFileDescriptor.getStartOffset(),
							assetFileDescriptor.getLength());
					assetFileDescriptor.close();

					musicPlayer.prepare();

					// -1 loops forever and remembers the track for resumeMusic
					if (loop == -1) {
						musicPlayer.setLooping(true);
						currentMusicIndex = index;
					} else {
						musicPlayer.setLooping(false);						
					}
					musicPlayer.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			// A stream paused by stop, or one that loops forever, is resumed rather than restarted,
			// unless loop is 0; a finite stream not paused may have ended and plays anew. Playing
			// needs a sound id for index, set by load.
			if (streamIds[index] > 0 && loop != 0 && (loop == -1 || pausedFlags[index] == 1))
				soundPool.resume(streamIds[index]);
			else
				streamIds[index] = soundPool
						.play(soundIds.get(index), volume, volume, 1, loop, 1);
			// Cleared on every call, so a resume happens only when a stop comes directly before
			// play.
			pausedFlags[index] = 0;
		}
	}

	public final void stop(int index) {
		if (types[index] == 1) {
			if (musicPlayer != null) {
				musicPlayer.stop();
				musicPlayer.release();
				musicPlayer = null;
				// Forgets the track, so resumeMusic will not bring it back after an explicit stop.
				currentMusicIndex = -1;
			}

		} else {
			// Pauses rather than stops, which lets play resume the same stream.
			soundPool.pause(streamIds[index]);
			pausedFlags[index] = 1;
		}

	}

	/**
	 * A music slot only records its path, and the player opens that path on each play. Effects are
	 * loaded now, and SoundPool loads them asynchronously.
	 */
	public final void load(String filepath, byte type, short idx) {
		types[idx] = type;
		assetPaths[idx] = filepath;
		if (type == 0) {
			try {
				AssetFileDescriptor assetFileDescriptor = YayoGameMidlet.ygm
						.getResources().getAssets().openFd(assetPaths[idx]);
				soundIds.put((int) idx, soundPool
						.load(assetFileDescriptor, 1));
				assetFileDescriptor.close();
				// Resets the stream id so that play starts fresh instead of resuming an older
				// stream.
				streamIds[idx] = 0;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public final void release() {
		for (int i = 0; i < 100; i++) {
			// Stops each effect slot's last stream before the pool is freed. Music is released
			// separately below.
			if (types[i] == 0) {
				soundPool.stop(streamIds[i]);				
			}
		}
		soundPool.release();
		if(musicPlayer != null){
			musicPlayer.stop();
			musicPlayer.release();
			musicPlayer = null;
		}
	}
}
