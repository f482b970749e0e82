/*
 * Activity that, when created, stores itself in the static ygm, starts analytics and billing, and
 * builds the SoundManager; pausing stops the music, resuming brings it back, and destroying
 * releases every sound.
 */
package com.zdkj.yxwd.mobile;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.game.UMGameAgent;

import tangram.engine.tools.BillingManager;
import tangram.engine.tools.SoundManager;

/**
 * The game's activity: starts analytics and billing, and owns the game's sound.
 */
public class YayoGameMidlet extends Activity {
	/**
	 * Static handle to the running activity, replaced on each onCreate.
	 */
	public static YayoGameMidlet ygm;

	public SoundManager soundManager;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ygm = this;
		UMGameAgent.init(this);
		BillingManager.init();
		soundManager = new SoundManager(this);
	}

	protected void onPause() {
		super.onPause();
		soundManager.stopMusic();
	}

	protected void onResume() {
		super.onResume();
		soundManager.resumeMusic();
	}

	protected void onDestroy() {
		super.onDestroy();
		soundManager.release();
	}
}
