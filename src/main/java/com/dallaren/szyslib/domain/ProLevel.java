/*
 * Pairs a professional level id and name with a click flag.
 */
package com.dallaren.szyslib.domain;

public class ProLevel {
	private Integer proLevelId;//职称级别id
	
	private String proLevelName;
	
	/**
	 * Starts false; setClick changes it with no link to the id or name.
	 */
	private boolean isClick;
	
	
	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}

	public Integer getProLevelId() {
		return proLevelId;
	}

	public void setProLevelId(Integer proLevelId) {
		this.proLevelId = proLevelId;
	}

	public String getProLevelName() {
		return proLevelName;
	}

	public void setProLevelName(String proLevelName) {
		this.proLevelName = proLevelName;
	}
	
	

}
