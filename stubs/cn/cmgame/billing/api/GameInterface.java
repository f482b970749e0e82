/*
 * Stand-in for the carrier billing service, which cannot be had here: only the members the game
 * calls. It answers every purchase unpaid.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class GameInterface {
	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex, Object arg);
	}

	public static void initializeApp(Activity activity) {
	}

	public static void doBilling(Context context, boolean useSms, boolean isRepeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		Log.i("GameInterface", "doBilling " + billingIndex + ": unpaid");
		// 2: not paid
		callback.onResult(2, billingIndex, null);
	}
}
