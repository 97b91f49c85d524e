/*
 * Base class for connections. It holds the owning manager, the remote address and the decoder that
 * receives incoming bytes. It also holds two fixed 8192-byte buffers, one for outgoing data and
 * one for incoming data, which subclasses reuse on every call.
 */
package com.mirevo.date.manager;

import com.mirevo.date.callback.Connection;
import com.mirevo.date.callback.PacketDecoder;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

public abstract class AbstractConnection implements Connection {
	protected com.mirevo.date.callback.ConnectionManager manager;
	protected InetSocketAddress address;
	protected PacketDecoder handler;
	protected ByteBuffer writeBuffer;
	protected ByteBuffer readBuffer;

	public AbstractConnection() {
		// Each buffer is allocated once per connection and never grows, so one serialized message
		// or the unread input must fit in 8192 bytes.
		writeBuffer = ByteBuffer.wrap(new byte[8192]);
		readBuffer = ByteBuffer.wrap(new byte[8192]);
	}

	@Override
	public final void setDecoder(PacketDecoder d) {
		handler = d;
	}

	public final com.mirevo.date.callback.ConnectionManager getManager() {
		return manager;
	}

	public final void setManager(com.mirevo.date.callback.ConnectionManager m) {
		manager = m;
	}

	@Override
	public final InetSocketAddress getAddress() {
		return address;
	}

	/**
	 * Empty hook here; TcpConnection overrides it to signal the decoder.
	 */
	public void onDisconnect() {
	}
}
