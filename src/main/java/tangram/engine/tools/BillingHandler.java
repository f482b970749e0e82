/*
 * Built on the main looper rather than the creating thread's, so each sent message runs purchase
 * on the main thread, whatever thread sent it.
 */
package tangram.engine.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Lets the game ask for a purchase from its own thread: msg.what is the purchase type, bought on
 * the main thread.
 */
final class BillingHandler extends Handler {
	BillingHandler() {
		super(Looper.getMainLooper());
	}

	public void handleMessage(Message msg) {
		BillingManager.purchase(msg.what);
	}
}
