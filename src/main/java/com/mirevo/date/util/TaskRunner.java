/*
 * Runs submitted callables one at a time, in submission order, on a single background thread
 * created lazily on the first submit.
 */
package com.mirevo.date.util;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public final class TaskRunner {
	private ScheduledExecutorService executor;
	private int counter = 0;

	public final Future submit(Callable callable) {
		if (this.executor == null) {
			this.executor = Executors.newSingleThreadScheduledExecutor();
		}
		return this.executor.submit(callable);
	}
}
