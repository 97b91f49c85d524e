/*
 * Orders uins by the id of their MailItem in conversationsByUin, largest id first.
 */
package com.mirevo.date.activity;

import java.util.Comparator;

final class MailComparator implements Comparator {
	private MailActivity activity;
	
	MailComparator(MailActivity mActivity){
		this.activity = mActivity;
	}
	
	public final int compare(Object a, Object b){
		Integer uinA = (Integer) a;
		Integer uinB = (Integer) b;
		// Both uins must be keys in the map; a missing key gives null, and reading its id then
		// throws.
		MailItem convA = (MailItem) activity.conversationsByUin.get(uinA);
		MailItem convB = (MailItem) activity.conversationsByUin.get(uinB);
		int idA = convA.id;
		int idB = convB.id;
		// For example, ids 9 and 4 return -1, so the uin with id 9 sorts first.
		if (idA > idB){
			return -1;
		} else if (idA == idB){
			return 0;
		} else {
			return 1;
		}
	}
}
