/*
 * Keeps one process-wide list of connections, one per remote address, each with a reference count,
 * and hands socket work to a SelectorThread. connect reuses or creates a connection and queues it
 * for registration once the reactor runs. send queues messages per channel in the reactor's
 * attachment map and asks for write interest. register gives up one reference and schedules a
 * close when the count reaches zero. shutdown starts the reactor on its first call, and reset
 * forgets everything and stops it.
 */
package com.mirevo.date.manager;

import com.mirevo.date.callback.Connection;
import com.mirevo.date.packet.OutgoingMessage;
import com.mirevo.date.util.AppContext;
import com.mirevo.date.util.NetworkHelper;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ConnectionManager implements
		com.mirevo.date.callback.ConnectionManager {
	private static ConnectionManager instance; 
	private List connections; 
	/**
	 * Maps each connection to its Integer reference count. createConnection, register and reset
	 * change this map and the connection list together.
	 */
	private Map refCounts; 
	private SelectorThread reactor; 
	private boolean started; 

	/**
	 * Creates the single instance on the first call; later calls return that same object.
	 */
	public static ConnectionManager getInstance() {
		if (instance == null)
			instance = new ConnectionManager();
		return instance;
	}

	private ConnectionManager() {
		reactor = new SelectorThread();
		connections = new ArrayList();
		refCounts = new HashMap();
		started = false;
	}

	public final SelectorThread getReactor() {
		return reactor;
	}

	private synchronized List getConnections() {
		return connections;
	}

	/**
	 * Linear search by address equality that returns the first match, or null if nothing matches.
	 */
	private Connection findConnection(InetSocketAddress number) {
		Connection c = null;
		Iterator iter = getConnections().iterator();
		while (iter.hasNext()) {
			c = (Connection) iter.next();
			if (c.getAddress().equals(number))
				return c;
		}

		return null;
	}

	/**
	 * Raises an existing count by one; a connection with no entry is left unchanged.
	 */
	private synchronized void addRef(Connection c) {
		Integer count = (Integer) refCounts.get(c);
		if (count != null) {
			Integer nc = new Integer(count.intValue() + 1);
			refCounts.put(c, nc);
		}
	}

	/**
	 * Gives up one reference. For example, a count of 2 becomes 1 and is stored. A count of 1
	 * becomes 0, so the connection leaves both collections and the reactor schedules its close. A
	 * null or unknown connection is ignored.
	 */
	@Override
	public final synchronized void register(Connection c) {
		if (c != null) {
			Integer count = (Integer) refCounts.get(c);
			if (count != null) {
				Integer nc = new Integer(count.intValue() - 1);
				if (nc.intValue() <= 0) {
					refCounts.remove(c);
					connections.remove(c);
					if (reactor != null) {
						if (c instanceof TcpConnection) {
							String str = (new Integer(((TcpConnection) c)
									.getChannel().hashCode())).toString();
						}
						reactor.scheduleClose(c);
					}
				} else {
					refCounts.put(c, nc);
				}
			}
		}
	}

	/**
	 * Returns the existing connection for this address with its count raised. Otherwise it builds
	 * a new connection, lists it with a count of 1 and returns it. It returns null when opening
	 * the channel throws IOException.
	 */
	private Connection createConnection(InetSocketAddress address) {
		boolean isconnected = findConnection(address) != null;

		Connection c = null;
		if (isconnected) {
			c = findConnection(address);
			addRef(c);
		} else {
			TcpConnection conn;
			// Go through the WAP proxy when the network requires it.
			if (NetworkHelper.getInstance(AppContext.getInstance().getContext())
					.usesWapProxy()) {
				try {
					// The port arrives as a string and is parsed. The socket targets the proxy,
					// and the real address is kept for the tunnel request.
					InetSocketAddress proxy = new InetSocketAddress(
							NetworkHelper.getInstance(AppContext.getInstance().getContext())
									.getProxyHost(),
							Integer
									.parseInt(NetworkHelper
											.getInstance(AppContext.getInstance().getContext())
											.getProxyPort()));
					conn = new HttpProxyConnection(proxy, address);
				} catch (IOException e) {
					return c;
				}
			} else {
				try {
					conn = new TcpConnection(address);
				} catch (IOException e) {
					return c;
				}
			}
			c = conn;

			// The manager is set first because the connection's selector callbacks reach the
			// reactor through getManager().
			conn.setManager(this);
			getConnections().add(c);
			refCounts.put(c, new Integer(1));
		}
		return c;
	}

	@Override
	public final synchronized Connection connect(InetSocketAddress number) {
		Connection c = createConnection(number);
		// Before shutdown() has started the reactor, a new connection is only listed; shutdown
		// later queues every listed connection that is not yet connected.
		if (started && reactor != null) {
			reactor.enqueueRegistration(c);
			reactor.getSelector().wakeup();
		}

		String strIP = number.getHostName();
		return c;
	}

	/**
	 * Binds the message to the connection and asks for write interest only if the connection
	 * already reports connected. It then appends the message to this channel's list in the reactor
	 * attachments, creating the list on first use. A message sent before connecting waits there
	 * until TcpConnection.onReadable finds a non-empty list and sets OP_WRITE.
	 */
	@Override
	public final synchronized void send(Connection c, OutgoingMessage p) {
		if (c != null) {
			p.setListener(c);
			if (reactor != null) {

				if (p.getListener().isConnected()) {
					try {
						reactor.getRequestQueue().put(
								new ChannelRequest(p.getListener(), 2,
										SelectionKey.OP_WRITE));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Locked on the map itself because TcpConnection reads and drains these same lists
				// under this lock.
				synchronized (reactor.getAttachments()) {
					List pls = (List) reactor.getAttachments().get(
							p.getListener().getChannel());
					if (pls == null) {
						pls = new ArrayList();
						reactor.getAttachments().put(
								p.getListener().getChannel(), pls);
					}
					pls.add(p);
				}

				if (reactor != null)
					reactor.getSelector().wakeup();
			}
		}
	}

	/**
	 * On the first call, or after reset, it creates the reactor if needed, sets this manager as
	 * its handler and starts it. On every call it queues the connections not yet connected and
	 * wakes the selector.
	 */
	@Override
	public final synchronized void shutdown() {
		if (!started) {
			if (reactor == null)
				reactor = new SelectorThread();
			reactor.setHandler(this);
			reactor.start();
		}

		if (reactor != null) {
			for (int i = 0; i < getConnections().size(); i++) {
				Connection c = (Connection) getConnections().get(i);
				if (c != null && !c.isConnected()) {
					reactor.enqueueRegistration(c);
				}
			}

			reactor.getSelector().wakeup();
		}

		started = true;
	}

	/**
	 * Drops all connections and counts without closing their channels, then stops and discards the
	 * reactor. A later shutdown() builds a fresh SelectorThread.
	 */
	@Override
	public final synchronized void reset() {
		getConnections().clear();
		refCounts.clear();
		if (reactor != null) {
			reactor.shutdownLoop();
			started = false;
			reactor = null;
		}
	}
}
