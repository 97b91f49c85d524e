package com.mirevo.date;

/**
 * Reschedules itself every 100 ms on the owner's handler.
 */
final class PeriodicTask implements Runnable
{

    @Override
    public final void run()
    {
        // Removing first leaves at most one pending copy of this runnable.
        owner.handler.removeCallbacks(this);
        MessageDispatcher.retryCount++;
        // retryCount and heartbeatCount are static, so they count ticks across instances. A
        // heartbeat comes every 10 ticks and periodicCheck every 10 heartbeats.
        if(!owner.stopping && MessageDispatcher.retryCount % 10 == 0)
        {
            MessageDispatcher.heartbeatCount++;
            if(owner.heartbeat != null)
                owner.heartbeat.beat();
            if(MessageDispatcher.heartbeatCount % 10 == 0)
                owner.periodicCheck();
        }
        if(DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getConnectState() == 3)
        {
            // While the connect state is 3, resends run every 20 ticks and refresh every 50.
            if(owner.resendPending && MessageDispatcher.retryCount % 20 == 0)
                owner.resendRequest(0);
            if(owner.reportPending && MessageDispatcher.retryCount % 20 == 0)
                owner.resendReport(0);
            if(owner.refreshPending && MessageDispatcher.retryCount % 50 == 0)
                owner.refresh();
            if(owner.drainSocket)
            {
                if(owner.socket != null && owner.socket.hasPending())
                    owner.socket.flush();
                // stop ticking once the socket is drained while stopping
                if(owner.socket != null && owner.socket.current() == null && owner.stopping)
                    return;
            }
        }
        owner.handler.postDelayed(this, 100L);
    }

    PeriodicTask(MessageDispatcher e_)
    {
        owner = e_;
    }

    private MessageDispatcher owner;
}
