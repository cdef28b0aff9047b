/*
 * Stand-in for the Easemob chat SDK's EMGroup: a chat group kept by id by the local
 * EMGroupManager, with the users who have written to it.
 */
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

	private final String groupId;
	final Set<String> members = new LinkedHashSet<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}
}
