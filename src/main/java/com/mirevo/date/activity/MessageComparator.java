/*
 * Sorts MessageState objects by position, largest first. For example, position 5 sorts ahead of 2,
 * and equal positions compare as 0.
 */
package com.mirevo.date.activity;

import java.util.Comparator;

final class MessageComparator implements Comparator {
	private MessageActivity activity;
	
	MessageComparator(MessageActivity mActivity){
		this.activity = mActivity;
	}
	
	public final int compare(Object a, Object b){
		MessageState conv_a = (MessageState) a;
		MessageState conv_b = (MessageState) b;
		if (conv_a.position > conv_b.position){
			return -1;
		} else if (conv_a.position < conv_b.position){
			return 1;
		}
		return 0;
	}
}
