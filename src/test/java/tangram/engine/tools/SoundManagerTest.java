/*
 * Tests the activity's own SoundManager: effects (type 0) go to a SoundPool whose native calls are
 * logged by the SoundPoolRecorder shadow, and music (type 1) is streamed by a MediaPlayer only
 * when it is played. Fake media info and a descriptor transform let the shadow player accept asset
 * descriptors, and each descriptor handed over is collected so a later check can confirm it was
 * closed.
 */
package tangram.engine.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.zdkj.yxwd.mobile.YayoGameMidlet;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundManagerTest.SoundPoolRecorder.class)
public class SoundManagerTest {
	/** Records the SoundPool calls that Robolectric's own shadow leaves silent. */
	@Implements(SoundPool.class)
	public static class SoundPoolRecorder extends ShadowSoundPool {
		static List<String> calls = new ArrayList<String>();
		static List<FileDescriptor> opened = new ArrayList<FileDescriptor>();

		@Implementation
		protected int _load(FileDescriptor fd, long offset, long length, int priority) {
			calls.add("load " + offset);
			opened.add(fd);
			// Every effect gets sound id 0 and every play gets stream 1, so pause, resume and stop
			// are logged with stream 1.
			return 0;
		}

		@Implementation
		protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int player) {
			calls.add("play " + loop);
			return 1;
		}

		@Implementation
		protected void pause(int stream) {
			calls.add("pause " + stream);
		}

		@Implementation
		protected void resume(int stream) {
			calls.add("resume " + stream);
		}

		@Implementation
		protected void stop(int stream) {
			calls.add("stop " + stream);
		}

		@Implementation
		protected void release() {
			calls.add("release");
		}
	}

	private ActivityController<YayoGameMidlet> game;
	private SoundManager sound;
	private List<String> calls = SoundPoolRecorder.calls;

	@Before
	public void start() {
		// Any data source is a 1000 ms clip that is ready with no delay, so preparing a player
		// succeeds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		// Descriptor sources become their start offset as a string, which offset() rebuilds so the
		// sources match, and each descriptor is kept for the closing check.
		DataSource.setFileDescriptorTransform((fd, offset) -> {
			SoundPoolRecorder.opened.add(fd);
			return "" + offset;
		});
		game = Robolectric.buildActivity(YayoGameMidlet.class).setup();
		sound = game.get().soundManager;
		// Cleared after setup so that only the test's own calls count.
		calls.clear();
		SoundPoolRecorder.opened.clear();
	}

	@After
	public void closesEveryAsset() {
		// Every descriptor handed to the pool or a player must be closed by the end of each test.
		for (FileDescriptor fd : SoundPoolRecorder.opened)
			assertFalse(fd.valid());
	}

	private String offset(String asset) throws Exception {
		return "" + game.get().getAssets().openFd(asset).getStartOffset();
	}

	private void assertPlaying(String asset, boolean looping) throws Exception {
		assertEquals(State.STARTED, shadowOf(sound.musicPlayer).getState());
		assertEquals(looping, sound.musicPlayer.isLooping());
		assertEquals(DataSource.toDataSource(offset(asset)), shadowOf(sound.musicPlayer).getDataSource());
	}

	@Test
	public void loadsEffectsAndKeepsMusicPaths() throws Exception {
		sound.load("effect.wav", (byte) 0, (short) 1);
		sound.load("music1.wav", (byte) 1, (short) 2);
		// Only the effect reaches the pool; loading music opens no player.
		assertEquals("[load " + offset("effect.wav") + "]", calls.toString());
		assertNull(sound.musicPlayer);
	}

	@Test
	public void playsStopsAndResumesAnEffect() {
		sound.load("effect.wav", (byte) 0, (short) 1);
		// play(1, 2) passes loop count 2; stop pauses stream 1 instead of stopping it; -1 on a
		// stopped effect resumes it; 0 and 2 start new plays; -1 on a playing effect still resumes
		// it. subList skips the load call at index 0.
		sound.play(1, 2);
		sound.stop(1);
		sound.play(1, -1);
		sound.stop(1);
		sound.play(1, 0);
		sound.play(1, 2);
		sound.play(1, -1);
		assertEquals("[play 2, pause 1, resume 1, pause 1, play 0, play 2, resume 1]", calls.subList(1, 8).toString());
	}

	@Test
	public void streamsSwitchesAndStopsMusic() throws Exception {
		sound.load("missing.wav", (byte) 1, (short) 4);
		sound.load("music1.wav", (byte) 1, (short) 2);
		sound.load("music2.wav", (byte) 1, (short) 3);
		// The missing asset starts nothing and throws nothing; -1 then streams music1 looping, and
		// replaying the same sound keeps its player.
		sound.play(4, -1);
		sound.play(2, -1);
		MediaPlayer first = sound.musicPlayer;
		assertPlaying("music1.wav", true);
		sound.play(2, -1);
		assertSame(first, sound.musicPlayer);

		// Switching track releases the old player and plays music2 once, since 0 means no loop.
		sound.play(3, 0);
		assertEquals(State.END, shadowOf(first).getState());
		assertPlaying("music2.wav", false);

		MediaPlayer second = sound.musicPlayer;
		sound.stop(3);
		assertEquals(State.END, shadowOf(second).getState());
		// Stopped music stays stopped across pause and resume.
		game.pause().resume();
		assertNull(sound.musicPlayer);
	}

	@Test
	public void pauseReleasesAndResumeReopensLoopingMusic() throws Exception {
		sound.load("music1.wav", (byte) 1, (short) 0);
		sound.play(0, -1);
		MediaPlayer player = sound.musicPlayer;
		// Pause releases the player; resume reopens the same asset, still looping.
		game.pause();
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(sound.musicPlayer);
		game.resume();
		assertPlaying("music1.wav", true);
	}

	@Test
	public void volumeMovesByOneWithinItsRange() {
		AudioManager audio = (AudioManager) game.get().getSystemService(Context.AUDIO_SERVICE);
		int music = AudioManager.STREAM_MUSIC, max = audio.getStreamMaxVolume(music);
		audio.setStreamVolume(music, max - 1, 0);
		// Starting from max - 1, two steps up stop at max, one step down sets the system stream to
		// max - 1, and at 0 a step down stays at 0.
		sound.volumeUp();
		sound.volumeUp();
		assertEquals(max, sound.volume);
		sound.volumeDown();
		assertEquals(max - 1, audio.getStreamVolume(music));

		audio.setStreamVolume(music, 0, 0);
		sound.volumeDown();
		assertEquals(0, sound.volume);
	}

	@Test
	public void destroyReleasesEffectsAndMusic() {
		sound.load("effect.wav", (byte) 0, (short) 1);
		sound.load("music1.wav", (byte) 1, (short) 2);
		sound.play(1, 1);
		sound.play(2, 0);
		MediaPlayer player = sound.musicPlayer;
		// Destroy stops the effect's stream, releases the pool last, and releases and clears the
		// music player.
		game.pause().stop().destroy();
		assertTrue(calls.contains("stop 1"));
		assertEquals("release", calls.get(calls.size() - 1));
		assertEquals(State.END, shadowOf(player).getState());
		assertNull(sound.musicPlayer);
	}
}
