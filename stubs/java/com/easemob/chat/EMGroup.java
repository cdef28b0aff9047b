/*
 * Stand-in for the Easemob chat SDK's EMGroup: a chat group kept by id by the local
 * EMGroupManager, with its name and its members.
 */
package com.easemob.chat;

import java.util.LinkedHashSet;
import java.util.Set;

public class EMGroup {

	private final String groupId;
	String groupName;
	final Set<String> members = new LinkedHashSet<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	/** The name the group was created with, else its id. */
	public String getGroupName() {
		return groupName == null ? groupId : groupName;
	}
}
