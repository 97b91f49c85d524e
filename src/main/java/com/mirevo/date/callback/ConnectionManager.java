/*
 * Contract for opening a connection to an address, registering connections, sending an outgoing
 * message over one, and shutting down or resetting the manager.
 */
package com.mirevo.date.callback;

import com.mirevo.date.packet.OutgoingMessage;

import java.net.InetSocketAddress;

public interface ConnectionManager{

	public void send(Connection connection, OutgoingMessage msg);
	
	public Connection connect(InetSocketAddress address);
	
	public void register(Connection connection);
	
	public void shutdown();

	public void reset();
}
