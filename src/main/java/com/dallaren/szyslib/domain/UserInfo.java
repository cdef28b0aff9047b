/*
 * Holds a user's birthday, gender, avatar, phone number and name, and defines equality and hashing
 * over four of them.
 */
package com.dallaren.szyslib.domain;

public class UserInfo {
	private String birthdayP;
	
	private Integer gender;
	
	private String mAvatar;
	
	private String phoneNumP;
	
	private String userNameP;
	
	/**
	 * Two objects are equal when birthday, gender, phone number and name all match, with null
	 * matching null; mAvatar is ignored, so users differing only in avatar are equal. Null or any
	 * non-UserInfo object is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (!(o instanceof UserInfo)) {
			return isEqual;
		}

		UserInfo u = (UserInfo)o;
		if (eq(this.birthdayP, u.getBirthdayP()) && 
				eq(this.gender, u.getGender()) &&  
				eq(this.phoneNumP, u.getPhoneNumP()) &&
			  eq(this.userNameP, u.userNameP) 
				) {
			isEqual = true;
		}

		return isEqual;
	}

	/**
	 * Combines the same four fields as equals with the 31 multiplier and 0 for null, leaving out
	 * mAvatar so equal objects get equal hashes.
	 */
	@Override
	public int hashCode() {
		int h = birthdayP == null ? 0 : birthdayP.hashCode();
		h = 31 * h + (gender == null ? 0 : gender.hashCode());
		h = 31 * h + (phoneNumP == null ? 0 : phoneNumP.hashCode());
		h = 31 * h + (userNameP == null ? 0 : userNameP.hashCode());
		return h;
	}

	/**
	 * Null-aware comparison: two nulls are equal, a null and a non-null are not.
	 */
	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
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
