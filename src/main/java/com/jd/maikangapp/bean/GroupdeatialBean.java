/*
 * Holds one GroupBean together with two separate lists of GroupmemberBean, each with a getter and
 * setter and no logic. All three fields stay null until set.
 */
package com.jd.maikangapp.bean;

import java.util.List;

public class GroupdeatialBean {
	GroupBean groupInformation;

	public GroupBean getGroupInformation() {
		return groupInformation;
	}
	public void setGroupInformation(GroupBean groupInformation) {
		this.groupInformation = groupInformation;
	}
	/**
	 * Independent of groupMembers: setting one list leaves the other unchanged.
	 */
	List<GroupmemberBean> groupMemberList;

	public List<GroupmemberBean> getGroupMemberList() {
		return groupMemberList;
	}
	public void setGroupMemberList(List<GroupmemberBean> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}
	List<GroupmemberBean> groupMembers;
	public List<GroupmemberBean> getGroupMembers() {
		return groupMembers;
	}
	public void setGroupMembers(List<GroupmemberBean> groupMembers) {
		this.groupMembers = groupMembers;
	}

	
}
