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
        MessageDispatcher.pendingCount++;
        // pendingCount and idleTicks are static, so they count ticks across instances. While a ping
        // waits for its answer (tickEnabled cleared), the heartbeat beats every 10 ticks and after
        // 10 beats without an answer the heartbeat handling runs without a packet.
        if(!owner.tickEnabled && MessageDispatcher.pendingCount % 10 == 0)
        {
            MessageDispatcher.idleTicks++;
            if(owner.heartbeat != null)
                owner.heartbeat.beat();
            if(MessageDispatcher.idleTicks % 10 == 0)
                MessageDispatcher.notifyHeartbeat(owner);
        }
        if(DataManager.getInstance().getUser() != null && DataManager.getInstance().getUser().getState() == 3)
        {
            // While logged in, unanswered team and friend list requests are resent every 20 ticks,
            // the settings request every 50, and the head loader ticks.
            if(owner.teamsLoading && MessageDispatcher.pendingCount % 20 == 0)
                owner.requestSequence(0);
            if(owner.friendsLoading && MessageDispatcher.pendingCount % 20 == 0)
                owner.requestShortList(0);
            if(owner.offlinePending && MessageDispatcher.pendingCount % 50 == 0)
                owner.sendSettings();
            if(owner.headLoader != null)
                owner.headLoader.tick();
        }
        owner.handler.postDelayed(this, 100L);
    }

    PeriodicTask(MessageDispatcher e_)
    {
        owner = e_;
    }

    private MessageDispatcher owner;
}
