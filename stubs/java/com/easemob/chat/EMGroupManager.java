/*
 * Stand-in for the Easemob chat SDK's EMGroupManager: the local chat stand-in's groups, kept in
 * memory by id. The app's server creates a group with its name and adds or removes members
 * (createGroup, join, leave); a user also becomes a member by sending a group message
 * (EMChatManager.sendMessage). The group lists hold the groups the logged-in user is a member of.
 */
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {

	private static final EMGroupManager instance = new EMGroupManager();

	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	private final List<GroupChangeListener> listeners = new ArrayList<GroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	/** Creates the group with its name (the app's server does, for an organization's patient). */
	public synchronized EMGroup createGroup(String groupId, String groupName) {
		EMGroup group = group(groupId);
		group.groupName = groupName;
		return group;
	}

	/** Adds the user to the group, creating the group on its first message. */
	public synchronized EMGroup join(String groupId, String user) {
		EMGroup group = group(groupId);
		group.members.add(user);
		return group;
	}

	public synchronized void leave(String groupId, String user) {
		group(groupId).members.remove(user);
	}

	private EMGroup group(String groupId) {
		EMGroup group = groups.get(groupId);
		if (group == null) {
			group = new EMGroup(groupId);
			groups.put(groupId, group);
		}
		return group;
	}

	/** The group with that id, or null. */
	public synchronized EMGroup getGroup(String groupId) {
		return groups.get(groupId);
	}

	public synchronized List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		String user = EMChatManager.getInstance().getCurrentUser();
		for (EMGroup group : groups.values()) {
			if (group.members.contains(user)) {
				list.add(group);
			}
		}
		return list;
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		if (EMChatManager.getInstance().getCurrentUser() == null) {
			throw new EaseMobException("not logged in");
		}
		return getAllGroups();
	}

	/** The groups are in memory already; nothing to load. */
	public void loadAllGroups() {
	}

	public synchronized void addGroupChangeListener(GroupChangeListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeGroupChangeListener(GroupChangeListener listener) {
		listeners.remove(listener);
	}
}
