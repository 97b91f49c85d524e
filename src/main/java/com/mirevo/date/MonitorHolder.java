/*
 * Wraps one ExteriorMonitor with mutable enabled, mode and state fields.
 */
package com.mirevo.date;

final class MonitorHolder {
	private ExteriorMonitor	monitor;
	boolean			enabled;
	public int		mode;
	public int		state;

	MonitorHolder(ExteriorMonitor monitor)
	{
		this.monitor = monitor;
	}
}
