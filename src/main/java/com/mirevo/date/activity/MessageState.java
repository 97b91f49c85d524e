/*
 * Groups a message group id, a position and a flags value, created together with the owning
 * MessageActivity.
 */
package com.mirevo.date.activity;

final class MessageState {
    public int flags;
    public int groupId;

    public int position;
    
    private MessageActivity activity;
    
    public MessageState(MessageActivity activity, int groupId, int position, int flags)
    {
    	this.activity = activity;
    	this.groupId = groupId;
    	this.position = position;
    	this.flags = flags;
    }
}
