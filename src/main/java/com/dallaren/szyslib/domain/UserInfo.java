package com.dallaren.szyslib.domain;

public class UserInfo {
	private String birthdayP;
	
	private Integer gender;
	
	private String mAvatar;
	
	private String phoneNumP;
	
	private String userNameP;
	
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == null) {
			return isEqual;
		}

		UserInfo u = (UserInfo)o;
		if (this.birthdayP.equals(u.getBirthdayP()) && 
				this.gender.equals(u.getGender()) &&  
				this.phoneNumP.equals(u.getPhoneNumP()) &&
			  this.userNameP.equals(u.userNameP) 
				) {
			isEqual = true;
		}

		return isEqual;
	}

	public String getmAvatar() {
		return mAvatar;
	}

	public void setmAvatar(String mAvatar) {
		this.mAvatar = mAvatar;
	}

	public String getUserNameP() {
		return userNameP;
	}

	public void setUserNameP(String userNameP) {
		this.userNameP = userNameP;
	}

	public String getBirthdayP() {
		return birthdayP;
	}

	public void setBirthdayP(String birthdayP) {
		this.birthdayP = birthdayP;
	}

	public String getPhoneNumP() {
		return phoneNumP;
	}

	public void setPhoneNumP(String phoneNumP) {
		this.phoneNumP = phoneNumP;
	}

	public Integer getGender() {
		return gender;
	}

	public void setGender(Integer gender) {
		this.gender = gender;
	}
	
	
}
