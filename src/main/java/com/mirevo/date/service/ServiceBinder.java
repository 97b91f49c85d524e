/*
 * Binder that gives bound clients the DateService passed to its constructor.
 */
package com.mirevo.date.service;

import android.os.Binder;

public final class ServiceBinder extends Binder {
	
	private DateService service;

	public ServiceBinder(final DateService s) {
		super();
		this.service = s;
	}

	public final DateService getService() {
		return this.service;
	}
}
