/*
 * TcpConnection variant whose socket goes to an HTTP proxy and then tunnels to the real server
 * with a CONNECT request. After the socket connects, onReadable sends the request and switches to
 * read interest. onWritable then reads the proxy reply until it contains a 200 status. It then
 * marks the tunnel ready and writes the queued messages, and after that it defers to the parent.
 * isConnected stays false until then, so the manager does not request write interest early.
 */
package com.mirevo.date.manager;

import com.mirevo.date.packet.TokenException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.SelectionKey;

public final class HttpProxyConnection extends TcpConnection {
	/**
	 * Becomes true once the proxy reply contains " 200 ". It gates isConnected and the switch to
	 * the parent's onWritable.
	 */
	private boolean proxyReady;
	private InetSocketAddress proxyAddress;

	public HttpProxyConnection(InetSocketAddress addr,
			InetSocketAddress realserver) throws IOException {
		super(addr);

		proxyReady = false;
		// Real server address used in the CONNECT request; the inherited address is the proxy.
		proxyAddress = realserver;
	}

	@Override
	public final void onReadable(SelectionKey selectionkey) throws IOException {

		// Polls every 30 ms until the connection completes, blocking the caller. An interrupt only
		// prints a trace, and the loop keeps waiting.
		channel.finishConnect();
		while (!channel.isConnected()) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			channel.finishConnect();
		}

		// Ask the proxy to open a tunnel to the real server.
		StringBuilder request = new StringBuilder();
		// The request line names the real server as host:port, and the request ends with the blank
		// line that closes HTTP headers.
		request.append("CONNECT ").append(proxyAddress.getHostName()).append(
				":").append(proxyAddress.getPort()).append(" ").append(
				"HTTP/1.1\r\nUser-Agent:Rainbow/1.0\r\nHost: CONNECT ")
				.append(proxyAddress.getHostName()).append(":").append(
						proxyAddress.getPort()).append("\r\n\r\n");
		write(ByteBuffer.wrap(request.toString().getBytes()));

		// Replaces all interest with OP_READ, so the next event is the proxy's reply.
		selectionkey.interestOps(SelectionKey.OP_READ);
	}

	@Override
	public final void onWritable(SelectionKey selectionkey)
			throws TokenException {
		if (proxyReady) {
			super.onWritable(selectionkey);
			return;
		}

		// readDone is set when a read adds no bytes; the next call then only releases one manager
		// reference.
		if (this.readDone) {
			getManager().register(this);
		} else {
			int readNum = 0;
			int pos_old = readBuffer.position();

			try {
				readNum = this.channel.read(readBuffer);
				if (-1 == readNum) {

					getManager().register(this);
					new Exception("SvrClosedException");
					this.onDisconnect();
				}

				StringBuffer sb = new StringBuffer();
				sb.append((new Integer(this.getChannel().hashCode())).toString());
				sb.append("_channelID+_num");
				sb.append((new Integer(readNum)).toString());
				sb.toString();
				sb = null;

			} catch (ClosedChannelException e) {

				new Exception("ClosedChannelException");
				this.onDisconnect();
			} catch (IOException e) {

				new Exception("if an I/O error occurs");
				this.onDisconnect();
			}

			int pos = readBuffer.position();
			readBuffer.flip();
			// No new bytes: input is marked done and writePending is cleared, which connect()
			// checks.
			if (pos == pos_old) {
				this.readDone = true;
				this.writePending = false;
			} else {
				// The tunnel is ready once the proxy answers with status 200.
				byte[] readbuff = new byte[pos + 1];
				readBuffer.get(readbuff, 0, pos);
				try {
					String msgFromServer = new String(readbuff, 0, pos,
							"UTF-8");
					int sIndex = msgFromServer.indexOf(" 200 ");
					if (sIndex >= 0) {
						readBuffer.clear();
						proxyReady = true;

						// Calls the write routine directly so that messages queued during the
						// handshake are sent; isConnected is now true.
						onError(selectionkey); 
					} else {
						readBuffer.limit(readBuffer.capacity());
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final boolean isConnected() {
		// True only after the proxy accepted the tunnel and while the socket stays connected.
		return proxyReady && channel != null && channel.isConnected();
	}
}
