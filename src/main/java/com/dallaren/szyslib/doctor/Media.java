/*
 * Value object for one image or audio clip attached to a course of illness. The four-argument
 * constructor fills every field. The no-argument constructor leaves all fields null, so
 * getDuration needs duration set first.
 */
package com.dallaren.szyslib.doctor;

/**
 * 描述:病程的图片或录音
 */
public class Media {

	// 病程媒体Id
	private Integer courseMediaId;
	// 文件地址(相对路径)
	private String url;
	// 类型:image图片,audio录音
	private String type;
	// 录音时长(秒)
	private Integer duration;

	public Media() {
		super();
	}

	public Media(int courseMediaId, String url, String type, int duration) {
		super();
		this.courseMediaId = courseMediaId;
		this.url = url;
		this.type = type;
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
