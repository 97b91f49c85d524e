/*
 * Empties the dispatcher's queue on call, passing each polled EncryptedMessage to onPacket until
 * poll returns null, then returns null.
 */
package com.mirevo.date;

import com.mirevo.date.packet.EncryptedMessage;

import java.util.concurrent.Callable;

public final class TaskDrainer implements Callable {
	private MessageDispatcher owner;
	public TaskDrainer(MessageDispatcher owner) {
		this.owner = owner;		
	}
	@Override
	public final Object call() {
		EncryptedMessage msg = owner.poll();
		for (; msg != null; msg = owner.poll())
			owner.onPacket(msg);	
		return null;
	}	
}
