/*
 * On each broadcast, asks ConnectionDetector whether the device is connecting to the internet and
 * passes the result to the native networkStatus method.
 */
package com.jalvitix.saima;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver{
	
	@Override 
	public void onReceive(final Context context, final Intent intent)
	{
		checkConnectivity(context);
	}
	
	    private boolean checkConnectivity(Context context){   
    	
    	boolean isOnline = true;
    	ConnectionDetector cd = new ConnectionDetector(context);
    	if(!cd.isConnectingToInternet())
    	{
    		isOnline = false;
    	}
    	networkStatus(isOnline);
    	return isOnline;
    }
	    
	    /**
	     * Declared native, so its body comes from a loaded native library; calling it before that
	     * library is loaded throws UnsatisfiedLinkError.
	     */
	    public static native void networkStatus(boolean value);
}
