/*
 * Receives the result of each purchase started by BillingManager and clears its busy flag so that
 * another purchase can start. On result code 1 it reports the order to UMGameAgent by pay code,
 * then calls yayoCallback(1). Any other code calls yayoCallback(0).
 */
package tangram.engine.tools;

import cn.cmgame.billing.api.GameInterface;

import com.umeng.analytics.game.UMGameAgent;

final class PayCallback implements GameInterface.IPayCallback {
    public final void onResult(int resultCode, String ordername, Object arg) {
        switch (resultCode) {
        case 1: {
                BillingManager.billingBusy = false;
                
            	// Pay codes match the ones BillingManager.purchase sends. An unmatched code skips
            	// the report but still calls back with 1.
            	if (ordername.equals("001")) {
            		UMGameAgent.pay(5.0, "01", 1, 0.0, 5);
            		
            	}else if (ordername.equals("002")) {
            		UMGameAgent.pay(5.0, "02", 1, 50.0, 5);

            	}else if (ordername.equals("003")) {
            		UMGameAgent.pay(10.0, "03", 1, 110.0, 5);
            		
            	}else if (ordername.equals("004")) {
            		UMGameAgent.pay(15.0, "04", 1, 180.0, 5);
            		
            	}else if (ordername.equals("005")) {
            		UMGameAgent.pay(20.0, "05", 1, 280.0, 5);
            		
            	}else if (ordername.equals("006")) {
            		UMGameAgent.pay(18.0, "06", 1, 0.0, 5);
            		
            	}

            	systools.sstl.yayoCallback(1);
        	
                break;
            }
            default: {
                BillingManager.billingBusy = false;
                
        		systools.sstl.yayoCallback(0);
                break;
            }
        }
    }
}
