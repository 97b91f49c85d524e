package com.mirevo.date.callback;

import com.mirevo.date.packet.OutgoingMessage;

import java.net.InetSocketAddress;
import java.nio.channels.SelectableChannel;

/**
 * An endpoint of a socket channel.
 */
public interface Connection {
	
	public InetSocketAddress getAddress();
	
	/**
	 * Assigns the decoder that processes incoming data.
	 * 
	 * @param decoder
	 */
	public void setDecoder(PacketDecoder decoder);
	
	/**
	 * Exposed as a SelectableChannel so that it can be registered with a java.nio selector.
	 */
	public SelectableChannel getChannel();
	
	public boolean isConnected();

	public void sendPacket(OutgoingMessage message);
	
	public void flush();

	public void connect();
}
