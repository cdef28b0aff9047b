/*
 * Holds the parts of an organization's home data that OrganizationDoctorMangeActivity parses from
 * its launch json: detail, creator, actor list, notice and article. Fields are set by the
 * constructor or by setters and are returned as stored, with no checks. The detail's organization
 * id is read as a string and parsed to an int by the code that uses it.
 */
package com.dallaren.szyslib.doctor;

import com.dallaren.szyslib.domain.OrganizationNotice;
import java.util.List;

public class OrganizationHomeBean {
	private OrganizationDetal detail;
	private OrganizationCreater creater;
	/**
	 * Filled from the "actorList" key of the same json.
	 */
	private List<OrganizationDoctorOne> actorList;
	private OrganizationNotice notice;
	private OrganizationArticle article;
	/**
	 * The no-argument constructor leaves every part null.
	 */
	public OrganizationHomeBean() {
		super();
	}
	public OrganizationHomeBean(OrganizationDetal detail,
			OrganizationCreater creater,
			List<OrganizationDoctorOne> actorList,
			OrganizationNotice notice, OrganizationArticle article) {
		super();
		this.detail = detail;
		this.creater = creater;
		this.actorList = actorList;
		this.notice = notice;
		this.article = article;
	}
	public OrganizationDetal getDetail() {
		return detail;
	}
	public void setDetail(OrganizationDetal detail) {
		this.detail = detail;
	}
	public OrganizationCreater getCreater() {
		return creater;
	}
	public void setCreater(OrganizationCreater creater) {
		this.creater = creater;
	}
	public List<OrganizationDoctorOne> getActorList() {
		return actorList;
	}
	public void setActorList(List<OrganizationDoctorOne> actorList) {
		this.actorList = actorList;
	}
	public OrganizationNotice getNotice() {
		return notice;
	}
	public void setNotice(OrganizationNotice notice) {
		this.notice = notice;
	}
	public OrganizationArticle getArticle() {
		return article;
	}
	public void setArticle(OrganizationArticle article) {
		this.article = article;
	}
	@Override
	public String toString() {
		// Each part is printed through its own toString, and a null part prints as null.
		return "OrganizationHomeBean [detail=" + detail + ", creater="
				+ creater + ", actorList=" + actorList + ", notice=" + notice
				+ ", article=" + article + "]";
	}
	
	
}
