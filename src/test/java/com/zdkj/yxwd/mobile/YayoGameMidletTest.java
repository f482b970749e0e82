/*
 * Starts the activity, checks that it published itself and built a sound manager, then sends
 * purchase type 2 through BillingManager.handler.
 */
package com.zdkj.yxwd.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tangram.engine.tools.BillingManager;
import tangram.engine.tools.systools;

@RunWith(RobolectricTestRunner.class)
public class YayoGameMidletTest {
	@Test
	public void startsAndBillsThroughTheHandler() {
		YayoGameMidlet activity = Robolectric.buildActivity(YayoGameMidlet.class).setup().get();
		assertSame(activity, YayoGameMidlet.ygm);
		assertNotNull(activity.soundManager);

		// -1 is no result, so reading 0 proves the unpaid callback ran once the idled main looper
		// handled the message.
		systools.sstl.payResult = -1;
		BillingManager.handler.sendEmptyMessage(2);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, systools.sstl.payResult);
	}
}
