/*
 * Describes a plan template applied to a patient: template id, doctor and patient ids, title,
 * alert flags, hours before alerting and a datetime, plus a list of dated entries of the nested
 * PlanTemplateList type. The nested class is static, so entries can be built without an outer
 * instance. Both classes have only getters and setters.
 */
package com.dallaren.szyslib.domain;

import java.util.List;

public class PlanTemplateDetail {
	private Integer planTemplateId;

	private Integer patientId;
	
	private Integer doctorId;
	
	private String title;
	
	/**
	 * Integer flags, so each may be null as well as a set value.
	 */
	private Integer isAlertSelf;
	
	private Integer isAlertPatient;
	
	private Integer beforeHours;
	
	private String datetime;
	
	/**
	 * Starts null; getPlanTemplateList returns null until a list is set, and the setter stores the
	 * caller's list object itself.
	 */
	private List<PlanTemplateList> planTemplateList;
	
	
	public Integer getPatientId() {
		return patientId;
	}

	public void setPatientId(Integer patientId) {
		this.patientId = patientId;
	}

	public Integer getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(Integer doctorId) {
		this.doctorId = doctorId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Integer getIsAlertSelf() {
		return isAlertSelf;
	}

	public void setIsAlertSelf(Integer isAlertSelf) {
		this.isAlertSelf = isAlertSelf;
	}

	public Integer getIsAlertPatient() {
		return isAlertPatient;
	}

	public void setIsAlertPatient(Integer isAlertPatient) {
		this.isAlertPatient = isAlertPatient;
	}

	public Integer getBeforeHours() {
		return beforeHours;
	}

	public void setBeforeHours(Integer beforeHours) {
		this.beforeHours = beforeHours;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public List<PlanTemplateList> getPlanTemplateList() {
		return planTemplateList;
	}

	public void setPlanTemplateList(List<PlanTemplateList> planTemplateList) {
		this.planTemplateList = planTemplateList;
	}

	public Integer getPlanTemplateId() {
		return planTemplateId;
	}

	public void setPlanTemplateId(Integer planTemplateId) {
		this.planTemplateId = planTemplateId;
	}

	/**
	 * Each entry has its own id, datetime, day offset, date string and note.
	 */
	public  static class PlanTemplateList{
		public Integer getPlanTemplateDetailId() {
			return planTemplateDetailId;
		}

		public void setPlanTemplateDetailId(Integer planTemplateDetailId) {
			this.planTemplateDetailId = planTemplateDetailId;
		}

		public String getDatetime() {
			return datetime;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public Integer getOffsetDays() {
			return offsetDays;
		}

		public void setOffsetDays(Integer offsetDays) {
			this.offsetDays = offsetDays;
		}

		public String getDateStr() {
			return dateStr;
		}

		public void setDateStr(String dateStr) {
			this.dateStr = dateStr;
		}

		public String getNote() {
			return note;
		}

		public void setNote(String note) {
			this.note = note;
		}

		private Integer planTemplateDetailId;
		
		private String datetime;
		
		/**
		 * Defaults to 0 while every other field in the entry starts null, so an entry without an
		 * offset reads as day 0.
		 */
		private Integer offsetDays = 0;
		
		/**
		 * Not derived from datetime or offsetDays; nothing here keeps the three in step.
		 */
		private String dateStr;
		
		private String note;
		
		
		
	}
}
