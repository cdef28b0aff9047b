/*
 * Device activation data that is filled only through setters and then sent as a whole. It carries
 * the app and OS versions, device model, device identity, platform, role and user id. Fields that
 * are never set stay null in what is sent.
 */
package com.dallaren.szyslib.domain;

/**
 * 设备激活信息
 * 注意:提交时用ParseJsonOut按声明的字段原样转成json
 */
public class UserActivate {

	// 应用版本
	private String appVersion;
	// 设备型号
	private String device;
	// 设备标识
	private String identity;
	// 系统版本
	private String OSVersion;
	// 平台
	private String platform;
	// 角色,2医生3患者
	private Integer roleId;
	// 用户Id,未登录为-1
	private Integer userId;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setDevice(String device) {
		this.device = device;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	/**
	 * The field name keeps the capital OS, and since fields are sent as declared, that spelling is
	 * what goes out.
	 */
	public void setOSVersion(String OSVersion) {
		this.OSVersion = OSVersion;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/**
	 * No check is made on the role; any int is stored.
	 */
	public void setRoleId(int roleId) {
		this.roleId = roleId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public String toString() {
		return "UserActivate [appVersion=" + appVersion + ", device=" + device + ", identity="
				+ identity + ", OSVersion=" + OSVersion + ", platform=" + platform
				+ ", roleId=" + roleId + ", userId=" + userId + "]";
	}
}
