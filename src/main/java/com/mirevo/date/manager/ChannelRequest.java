/*
 * Carries one request for the selector thread's loop: a connection, an op code and the interest
 * bits applied to its channel.
 */
package com.mirevo.date.manager;

import com.mirevo.date.callback.Connection;

public final class ChannelRequest {
    /** 1: 注册通道, 2: 修改兴趣操作 */
    public int op;
    public int interestOps;
    public Connection channel;

    public ChannelRequest(final Connection channel, final int operator, final int interestOps) {
        this.channel = channel;
        this.op = operator;
        this.interestOps = interestOps;
    }
}
