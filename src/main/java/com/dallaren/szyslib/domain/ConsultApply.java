/*
 * Serializable record of one consultation application that links a patient user to a doctor. It
 * also holds a handling status, a message, a nickname, an avatar and a default patient id. It
 * carries data only: every field has a plain getter and setter, and nothing is checked or derived.
 */
package com.dallaren.szyslib.domain;

import java.io.Serializable;

/**
 * 申请实体类
 */
public class ConsultApply implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible edits.
	 * Changing it makes older serialized forms fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -1175199142808339861L;

	/**
	 * 会诊Id.
	 */
	private Integer consultId;
	/**
	 * 患者Id.
	 */
	private Integer userId; 
	// 医生Id
	private Integer doctorId;
	
	
	/**
	 * 处理状态.
	 */
	private Integer dealStatus;
	
	private String nickName;
	
	/**
	 * 处理信息.
	 */
	private String applyMessage;

	/**
	 * 头像.
	 */
	private String mavatar;
	
	private Integer defaultPatientId;
	

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public String getMavatar() {
		return mavatar;
	}

	public void setMavatar(String mavatar) {
		this.mavatar = mavatar;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getConsultId() {
		return consultId;
	}

	public void setConsultId(Integer consultId) {
		this.consultId = consultId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public Integer getDealStatus() {
		return dealStatus;
	}

	public void setDealStatus(Integer dealStatus) {
		this.dealStatus = dealStatus;
	}

	public String getApplyMessage() {
		return applyMessage;
	}

	public void setApplyMessage(String applyMessage) {
		this.applyMessage = applyMessage;
	}

	public Integer getDefaultPatientId() {
		return defaultPatientId;
	}

	public void setDefaultPatientId(Integer defaultPatientId) {
		this.defaultPatientId = defaultPatientId;
	}
	
}
