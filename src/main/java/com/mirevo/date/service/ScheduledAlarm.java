/*
 * Holds a time, a Clock and a PendingIntent as public fields.
 */
package com.mirevo.date.service;

import android.app.PendingIntent;

final class ScheduledAlarm {    
    public long time;    
    public Clock clock;    
    public PendingIntent intent;    
}
