/*
 * Runs a daemon thread that owns one NIO selector for all connections. Other threads feed it
 * through enqueueRegistration, register2, scheduleClose and the request queue, and register2 and
 * scheduleClose also wake the selector. Each pass of run applies queued register and
 * interest-change requests, selects, and handles pending closes. It then hands selected keys to
 * the SelectionHandler attached at registration and registers at most one queued connection.
 * shutdownLoop makes run close the selector and stop once select returns.
 */
package com.mirevo.date.manager;

import com.mirevo.date.callback.Connection;
import com.mirevo.date.callback.SelectionHandler;
import com.mirevo.date.packet.TokenException;
import com.mirevo.date.util.BlockingQueue;

import java.io.IOException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class SelectorThread extends Thread {
    /**
     * Set by shutdownLoop on other threads and read by run, hence volatile; run puts it back to
     * false when it exits.
     */
    private volatile boolean shutdown = false;
    private boolean forceRead = false;
    private ConnectionManager connection;
    private Selector selector;
    private Queue pendingRegistrations = new LinkedList();
    /**
     * Guarded by locking the queue object itself, in both scheduleClose and processCloses.
     */
    private Queue pendingCloses = new LinkedList();
    /**
     * Connections handed to queueChannelOp; processCloses cancels and flushes only connections
     * found here.
     */
    private List connections = new ArrayList();

    /**
     * Keyed by channel; processCloses drops each closed connection's entry.
     */
    private Map attachments = new HashMap();

    /**
     * 待处理的通道注册及兴趣操作修改请求
     */
    private BlockingQueue requestQueue = new BlockingQueue();

    /**
     * Daemon, so this thread alone does not keep the process alive; a selector open failure
     * reaches the caller as a RuntimeException.
     */
    public SelectorThread() {
        this.setDaemon(true);
        try {
            this.selector = Selector.open();
        } catch(final IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public final Selector getSelector() {
        return this.selector;
    }

    public final Map getAttachments() {
        return this.attachments;
    }

    /**
     * Requests put here are applied only when run next drains the queue, so a producer that skips
     * selector.wakeup may wait as long as select blocks.
     */
    public final BlockingQueue getRequestQueue() {
        return requestQueue;
    }

    public final void setHandler(final com.mirevo.date.callback.ConnectionManager handler) {
        this.connection = (ConnectionManager)handler;
    }

    /**
     * Test for pending registrations.
     *
     * @return <code>true</code> if there are pending registrations, otherwise
     * <code>false</code>.
     */
    private synchronized boolean hasPendingRegistrations() {
        return this.pendingRegistrations.isEmpty() == false;
    }

    /**
     * Enqueue a connection for initialization and registration.
     *
     * @param conn
     *                session connection.
     */
    public final synchronized void enqueueRegistration(final Connection conn) {
        // Does not wake the selector, so the connection waits until select next returns; run then
        // registers it through register2.
        this.pendingRegistrations.add(conn);
    }

    /**
     * Dequeue a connection for initialization and registration.
     *
     * @return a session connection.
     */
    private synchronized Connection dequeueRegistration() {
        return (Connection) this.pendingRegistrations.remove();
    }

    public final synchronized void register2(final Connection conn)  {
        // Chooses the first interest op by channel type: OP_CONNECT for a socket, OP_READ for a
        // datagram channel; any other type gets no request, connect or wakeup.
        SelectableChannel channel = conn.getChannel();
        if(channel instanceof SocketChannel) {
            queueChannelOp(conn, SelectionKey.OP_CONNECT);
        } else if(channel instanceof DatagramChannel) {
            queueChannelOp(conn, SelectionKey.OP_READ);
        }
    }

    /**
     * 向请求队列中添加一个通道注册请求，并唤醒选择器
     *
     * @param conn
     *                要注册的连接
     * @param operation
     *                注册时的兴趣操作
     */
    private void queueChannelOp(final Connection conn, final int operation) {
        SelectableChannel channel =  conn.getChannel();

        if(channel instanceof SocketChannel) {
            try {
                // 1: 注册通道
                this.requestQueue.put(new ChannelRequest(conn, 1, operation));
            } catch(final InterruptedException ex) {
                ex.printStackTrace();
            }
        } else if(channel instanceof DatagramChannel) {
            try {
                this.requestQueue.put(new ChannelRequest(conn, 1, operation));
            } catch(final InterruptedException ex) {
                ex.printStackTrace();
            }
        }

        // Listed once even if registered again, so processCloses later finds it and cancels its
        // key.
        if(this.connections.contains(conn) == false) {
            this.connections.add(conn);
        }
        // connect runs before run has necessarily applied the request; when register2 is called
        // from run itself, the wakeup makes the next select return at once so the following pass
        // registers the channel.
        conn.connect();
        if(this.selector != null) {
            this.selector.wakeup();
        }
    }

    public final void scheduleClose(final Connection conn) {
        // The offer and wakeup happen under the lock processCloses drains with, and the wakeup
        // lets run reach processCloses without waiting for channel activity.
        synchronized(this.pendingCloses) {
            this.pendingCloses.offer(conn);
            if(this.selector != null) {
                this.selector.wakeup();
            }
        }
    }

    public final void shutdownLoop() {
        // Once run has exited the selector is null and this does nothing; otherwise run sees the
        // flag right after select returns.
        if(this.selector != null) {
            this.shutdown = true;
            this.selector.wakeup();
        }
    }

    private void processCloses() {
        // A key cancelled here is deregistered at the next select, and flush runs while this lock
        // is held, so scheduleClose callers wait for it.
        synchronized(this.pendingCloses) {
            while(this.pendingCloses.isEmpty() == false) {
                Connection conn = (Connection)this.pendingCloses.poll();
                if(conn != null) {
                    this.attachments.remove(conn.getChannel());
                    if(this.connections.remove(conn)) {
                        SelectionKey key = conn.getChannel().keyFor(this.selector);
                        if(key != null) {
                            key.cancel();
                        }
                        if(conn instanceof TcpConnection) {
                            new Integer(((TcpConnection)conn)
                                    .getChannel().hashCode()).toString();
                        }
                        conn.flush();
                    }
                }
            }
        }
    }

    @Override
    public final void run() {
        int count = 0;
        while(shutdown == false)
        {
            try {
                // Drained on this thread before select, because SelectableChannel.register can
                // block while another thread is inside select on the same selector.
                while (this.requestQueue.size() > 0) {
                    ChannelRequest req = (ChannelRequest) this.requestQueue
                            .take();
                    switch (req.op) {
                        case 1: // 注册通道
                            // The connection itself becomes the key's attachment, which dispatch
                            // casts to SelectionHandler.
                            req.channel.getChannel().register(this.selector,
                                    req.interestOps, req.channel);
                            break;
                        case 2: // 修改兴趣操作
                            req.channel.getChannel().keyFor(this.selector)
                                    .interestOps(req.interestOps);
                            break;
                    }
                }
            } catch(final Exception ex) {
                // Any failure, for example an op 2 request whose channel has no key, ends this
                // drain; requests still queued wait for the next pass.
                if(ex.getMessage() != null) {
                    ex.getMessage();
                }
            }

            try {
                if(count == 0) {
                    // With no timeout, select blocks until a channel is ready or wakeup is called.
                    count = this.selector.select(0);
                } else {
                    count = this.selector.select(500);
                }

                if(shutdown) {
                    this.selector.close();
                    break;
                }
            } catch(final IOException ex) {
            }

            // Runs before dispatch, so keys cancelled here are already invalid and the isValid
            // check below skips them.
            processCloses();

            if(count > 0) {
                Iterator iter = this.selector.selectedKeys().iterator();
                while(iter.hasNext()) {
                    SelectionKey key = (SelectionKey)iter.next();
                    // The selector never empties its selected set itself; without this removal the
                    // key would be reported again.
                    iter.remove();

                    if(key.isValid() == false) {
                        continue;
                    }

                    SelectionHandler handler = (SelectionHandler)key.attachment();
                    try {
                        if(key.isConnectable())
                            handler.onReadable(key);
                        else if(key.isWritable())
                            handler.onError(key);
                        else if(key.isReadable())
                            handler.onWritable(key);
                    } catch(final IOException ex) {
                        // An I/O failure disconnects that one handler; the loop goes on with the
                        // remaining keys.
                        handler.onDisconnect();
                    }catch(final TokenException ex) {
                        ex.printStackTrace();
                    }catch(final RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
                count = 0;
            }
            if(this.forceRead) {
                Iterator iter = this.selector.keys().iterator();
                while(iter.hasNext()) {
                    SelectionKey key = (SelectionKey)iter.next();
                    if(key.isValid() == false) {
                        continue;
                    }
                    SelectionHandler handler = (SelectionHandler)key.attachment();
                    try {
                        if(key.isReadable())
                            handler.onWritable(key);
                    }catch(final TokenException ex) {
                        ex.printStackTrace();
                    }catch(final RuntimeException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            if(hasPendingRegistrations()) {
                Connection conn = dequeueRegistration();
                if(conn != null) {
                    register2(conn);
                }
            }
        }
        // Cleared so later scheduleClose, queueChannelOp and shutdownLoop calls skip wakeup on the
        // closed selector.
        this.selector = null;
        this.shutdown = false;
    }
}
