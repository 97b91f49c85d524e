/*
 * Fixed-capacity FIFO queue of 1024 objects kept in a circular array. take blocks while the queue
 * is empty and put blocks while it is full, and all access goes through the object's monitor.
 */
package com.mirevo.date.util;

public final class BlockingQueue {
	private Object[] buffer;
	private int head;
	private int tail;
	private int count;

	public BlockingQueue() {
		this.buffer = new Object[1024];
		this.head = 0;
		this.tail = 0;
		this.count = 0;
	}

	public final synchronized Object take() throws InterruptedException {
		while (true) {
			if (this.count != 0) {
				Object result = this.buffer[this.head];
				this.buffer[this.head] = null;
				++this.head;
				--this.count;
				if (this.head == this.buffer.length) {
					this.head = 0;
				}
				// notifyAll rather than notify, because producers and consumers wait on the same
				// monitor and a single wake-up could reach the wrong side.
				notifyAll();
				return result;
			} else {
				wait();
			}
		}
	}

	public final synchronized void put(Object item) throws InterruptedException {
		while (true) {
			if (this.count != this.buffer.length) {
				this.buffer[this.tail] = item;
				++this.tail;
				++this.count;
				if (this.tail == this.buffer.length) {
					this.tail = 0;
				}
				notifyAll();
				return;
			} else {
				wait();
			}
		}
	}

	public final synchronized int size() {
		return this.count;
	}
}
