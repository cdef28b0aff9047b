/*
 * Holds one organization tag read from the tagList reply: its display text, a pinyin form and an
 * id; the shown screens read only the text.
 */
package com.dallaren.szyslib.doctor;

public class Target {
	
	private String tag;
	private String tagPinyin;
	private String organizationTagId;
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public String getTagPinyin() {
		return tagPinyin;
	}
	public void setTagPinyin(String tagPinyin) {
		this.tagPinyin = tagPinyin;
	}
	public String getOrganizationTagId() {
		return organizationTagId;
	}
	public void setOrganizationTagId(String organizationTagId) {
		this.organizationTagId = organizationTagId;
	}
}
