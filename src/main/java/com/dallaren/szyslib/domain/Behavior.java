/*
 * Pairs a date-time string with an integer behavior type for one step of a behavior trail. Both
 * values can be given to the constructor or set later through the setters.
 */
package com.dallaren.szyslib.domain;

/**
 * 行为轨迹实体类
 */
public class Behavior {

	
	
	private String dateTime;
	
	private Integer behaviorType;
    
	public Behavior(String dateTime,Integer behaviorType){
		this.dateTime    = dateTime;
		this.behaviorType = behaviorType;
	}
	public Behavior(){
		
	}
	
	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getBehaviorType() {
		return behaviorType;
	}

	public void setBehaviorType(Integer behaviorType) {
		this.behaviorType = behaviorType;
	}
	
	
	
}
