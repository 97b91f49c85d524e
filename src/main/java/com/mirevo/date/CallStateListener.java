/*
 * Tracks whether a phone call is active: idle clears the static inCall flag, while ringing or
 * off-hook sets it. ExteriorMonitor reads the flag to cancel its alarm during calls.
 */
package com.mirevo.date;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public final class CallStateListener extends PhoneStateListener {
    
    private static CallStateListener instance;
    public static boolean inCall;  

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        if(state==TelephonyManager.CALL_STATE_IDLE){  
            inCall = false;
        }else if(state==TelephonyManager.CALL_STATE_OFFHOOK||
            state==TelephonyManager.CALL_STATE_RINGING){  
            inCall = true;
        }  
    }
}
