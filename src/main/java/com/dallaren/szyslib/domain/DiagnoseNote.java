/*
 * One entry in a merged list of doctor's orders and notes. The type string says which kind the
 * entry is, and the id is read according to it. Text, time and the image list carry the content,
 * and isFirst marks the first row of a day's group.
 */
package com.dallaren.szyslib.domain;

import java.util.List;

/**
 * 医嘱和备注列表的一条记录
 */
public class DiagnoseNote {

	// 医嘱Id(diagnoseId)或备注Id(hDDSPNoteId)
	private int id;
	// 类型:diagnose医嘱,note备注
	private String type;
	// 内容
	private String text;
	// 时间
	private String time;
	// 图片
	private List<FileInfo> images;
	// 是否为当天分组里的第一条
	private boolean isFirst;

	/**
	 * 医嘱记录的类型值,备注为"note"
	 */
	public static final String TYPE_DIAG = "diagnose";

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * Compare this with TYPE_DIAG to tell an order from a note; the meaning of getId depends on
	 * the answer.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this entry; it is null if
	 * setImages was never called.
	 */
	public List<FileInfo> getImages() {
		return images;
	}

	public void setImages(List<FileInfo> images) {
		this.images = images;
	}

	/**
	 * Set to true on the first entry of a day's group; every other entry keeps the default of
	 * false.
	 */
	public void setFirst(boolean isFirst) {
		this.isFirst = isFirst;
	}
}
