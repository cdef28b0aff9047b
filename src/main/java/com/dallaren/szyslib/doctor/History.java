/*
 * Data holder for one case-history entry: an id, its content and a datetime. All three are kept as
 * strings and exposed through getters and setters, with no parsing or checks.
 */
package com.dallaren.szyslib.doctor;

public class History {
	private String caseHistoryId;
	private String historyContent;
	private String datetime;

	public String getCaseHistoryId() {
		return caseHistoryId;
	}

	public void setCaseHistoryId(String caseHistoryId) {
		this.caseHistoryId = caseHistoryId;
	}

	public String getHistoryContent() {
		return historyContent;
	}

	public void setHistoryContent(String historyContent) {
		this.historyContent = historyContent;
	}

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

}
