/*
 * Groups a list of DiagnoseNote entries under one date-time string. The setter stores the caller's
 * list and the getter returns that same list, so changes made through either are shared.
 */
package com.dallaren.szyslib.domain;

import java.util.List;

/**
 * 诊断单子组实体类
 */
public class DiagnoseNoteGroup {
	
	private String dateTime;
	
	private List<DiagnoseNote> diagnoseNotes;

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public List<DiagnoseNote> getDiagnoseNotes() {
		return diagnoseNotes;
	}

	public void setDiagnoseNotes(List<DiagnoseNote> diagnoseNotes) {
		this.diagnoseNotes = diagnoseNotes;
	}
	
	


}
