/*
 * Handler for NIO selection events. Reading may throw IOException and writing may throw
 * TokenException, and there are separate disconnect and error notifications.
 */
package com.mirevo.date.callback;

import com.mirevo.date.packet.TokenException;

import java.io.IOException;
import java.nio.channels.SelectionKey;

public interface SelectionHandler {

	public void onReadable(SelectionKey key) throws IOException;

	
	public void onWritable(SelectionKey key) throws TokenException;

	public void onDisconnect();

	public void onError(SelectionKey key);
	
}
