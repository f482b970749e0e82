/*
 * Tests the billing path: a purchase type picks a pay code for GameInterface.doBilling, which logs
 * it under the GameInterface tag and answers unpaid. PayCallback then sets systools.sstl.payResult
 * and clears BillingManager.billingBusy, and for a paid, known pack it reports to UMGameAgent.pay,
 * which PayRecorder captures.
 */
package tangram.engine.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.umeng.analytics.game.UMGameAgent;
import com.zdkj.yxwd.mobile.YayoGameMidlet;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BillingTest.PayRecorder.class, instrumentedPackages = "com.umeng.analytics.game")
public class BillingTest {
	/** Records what reaches UMGameAgent.pay. */
	@Implements(UMGameAgent.class)
	public static class PayRecorder {
		static List<String> pays = new ArrayList<String>();

		@Implementation
		protected static void pay(double money, String item, int number, double price, int source) {
			pays.add(money + " " + item + " " + number + " " + price + " " + source);
		}
	}

	@Before
	public void start() {
		Robolectric.buildActivity(YayoGameMidlet.class).setup();
		PayRecorder.pays.clear();
		// -1 matches no result, so a test can tell whether any callback ran at all.
		systools.sstl.payResult = -1;
	}

	private String billed() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("GameInterface");
		// Gives the most recent pay code billed, or null when nothing was billed.
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	@Test
	public void buysAPackUnpaid() {
		BillingManager.handler.sendEmptyMessage(4);
		shadowOf(Looper.getMainLooper()).idle();
		// Type 4 bills 005; the unpaid answer gives payResult 0 and frees billingBusy again.
		assertEquals("doBilling 005: unpaid", billed());
		assertEquals(0, systools.sstl.payResult);
		assertFalse(BillingManager.billingBusy);

		// Types 5 and 6 bill 006 and 001; called directly rather than through the handler, they
		// complete without running the looper.
		BillingManager.purchase(5);
		assertEquals("doBilling 006: unpaid", billed());
		BillingManager.purchase(6);
		assertEquals("doBilling 001: unpaid", billed());
		assertFalse(BillingManager.billingBusy);
	}

	@Test
	public void purchaseWhileBusyReachesNoBilling() {
		// While busy, purchase bills nothing and leaves payResult and the flag as they were.
		BillingManager.billingBusy = true;
		BillingManager.purchase(1);
		assertNull(billed());
		assertEquals(-1, systools.sstl.payResult);
		assertTrue(BillingManager.billingBusy);
	}

	@Test
	public void paidResultReportsThePack() {
		BillingManager.billingBusy = true;
		// Code 1 on 003 counts as paid: it is reported as money 10.0, item 03, one unit, price
		// 110.0, source 5.
		new PayCallback().onResult(1, "003", null);
		assertEquals("[10.0 03 1 110.0 5]", PayRecorder.pays.toString());
		assertEquals(1, systools.sstl.payResult);
		assertFalse(BillingManager.billingBusy);
	}

	@Test
	public void unknownPayCodeAndFailedResult() {
		// An unknown pay code still sets paid but reports nothing to analytics; result code 3
		// counts as unpaid.
		new PayCallback().onResult(1, "999", null);
		assertTrue(PayRecorder.pays.isEmpty());
		assertEquals(1, systools.sstl.payResult);

		BillingManager.billingBusy = true;
		new PayCallback().onResult(3, "002", null);
		assertTrue(PayRecorder.pays.isEmpty());
		assertEquals(0, systools.sstl.payResult);
		assertFalse(BillingManager.billingBusy);
	}
}
