/*
 * Wraps the GameInterface billing API. init registers the game activity. purchase maps a purchase
 * type to a pay code and starts a billing request whose result reaches PayCallback. The public
 * billingBusy flag allows one request at a time, and PayCallback clears it.
 */
package tangram.engine.tools;

import android.os.Handler;

import cn.cmgame.billing.api.GameInterface;

import com.zdkj.yxwd.mobile.YayoGameMidlet;

public final class BillingManager {
	public static boolean billingBusy = false;
	private static BillingManager instance;

	public static Handler handler = new BillingHandler();

	private static int payIndex;

	public static void init() {
		GameInterface.initializeApp(YayoGameMidlet.ygm);
		instance = new BillingManager();
		billingBusy = false;
	}

	public static void purchase(int type) {
		// A call made while a request is pending is dropped, not queued.
		if (!billingBusy) {
			billingBusy = true;
			payIndex = type;
			// purchase type 0..5 maps to billing pay codes "001".."006"
			String paycode = "001";
			switch (type) {
			case 0:
				paycode = "001";
				break;
			case 1:
				paycode = "002";
				break;
			case 2:
				paycode = "003";
				break;
			case 3:
				paycode = "004";
				break;
			case 4:
				paycode = "005";
				break;
			case 5:
				paycode = "006";
				break;
			// Any other type keeps the default "001".
			default:
				break;
			}
			GameInterface.doBilling(YayoGameMidlet.ygm, true, true, paycode,
					null, new PayCallback());

		}

	}

}
