/*
 * Holds a login account: user name and password, user id and role id, and flags for automatic
 * login and first login. The no-argument constructor keeps the field defaults; the other sets all
 * six fields.
 */
package com.dallaren.szyslib.domain;

public class SysUser {
	/**
	 * Leaves userPassWord out, so printing or logging the object does not show the password.
	 */
	@Override
	public String toString() {
		return "SysUser [userName=" + userName
				+ ", userId=" + userId + ", roleId=" + roleId
				+ ", isAUTOLogin=" + isAUTOLogin + ", isFirstLogin="
				+ isFirstLogin + "]";
	}

	private String userName;// 登陆名

	private String userPassWord;// 登陆密码

	private Integer userId;

	private Integer roleId;

	/**
	 * False by default, so automatic login is off until set.
	 */
	private boolean isAUTOLogin = false;

	/**
	 * Defaults to true; the all-arguments constructor overwrites it with its argument.
	 */
	private boolean isFirstLogin = true;// 默认是开启引导页


	public SysUser(){
	}

	public  SysUser(String userName, String userPassWord, Integer userId,
			Integer roleId, boolean isAUTOLogin, boolean isFirstLogin) {
		this.userName = userName;
		this.userPassWord = userPassWord;
		this.userId = userId;
		this.roleId = roleId;
		this.isAUTOLogin = isAUTOLogin;
		this.isFirstLogin = isFirstLogin;
	}



	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPassWord() {
		return userPassWord;
	}

	public void setUserPassWord(String userPassWord) {
		this.userPassWord = userPassWord;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getRoleId() {
		return roleId;
	}

	public void setRoleId(Integer roleId) {
		this.roleId = roleId;
	}

	public boolean isAUTOLogin() {
		return isAUTOLogin;
	}

	public void setAUTOLogin(boolean isAUTOLogin) {
		this.isAUTOLogin = isAUTOLogin;
	}

	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

}
