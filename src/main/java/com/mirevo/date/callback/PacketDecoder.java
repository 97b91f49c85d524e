package com.mirevo.date.callback;

import com.mirevo.date.packet.TokenException;

import java.nio.ByteBuffer;

/**
 * A decoder is attached to a Connection through setDecoder to process the bytes it receives.
 */
public interface PacketDecoder {
	/**
	 * Processes an amount of bytes of a buffer and returns if successful or not.
	 * 
	 * @param readBuffer
	 * @param amount
	 * @return
	 * @throws TokenException 
	 */
	public boolean decode(ByteBuffer readBuffer, int amount) throws TokenException;
}
