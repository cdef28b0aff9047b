/*
 * Plain holder for one image or voice file of a case, filled once through the constructor. Only
 * getters are exposed. The primitive int arguments are boxed into the Integer fields, so these
 * fields are never null here.
 */
package com.dallaren.szyslib.doctor;

/**
 * 描述:病历的图片或录音
 */
public class CaseMedia {

	// 病历媒体Id
	private Integer caseMediaId;
	// 文件地址(相对路径)
	private String url;
	// 类型:image图片,audio录音
	private String type;
	// 录音时长(秒)
	private Integer duration;
	// 上传时间
	private String datetime;

	public CaseMedia(int caseMediaId, String url, String type, int duration,
			String datetime) {
		super();
		this.caseMediaId = caseMediaId;
		this.url = url;
		this.type = type;
		this.duration = duration;
		this.datetime = datetime;
	}

	public Integer getCaseMediaId() {
		return caseMediaId;
	}

	public String getUrl() {
		return url;
	}

	public String getType() {
		return type;
	}

	/**
	 * Unboxes the Integer field. It cannot be null because the constructor always assigns it from
	 * an int.
	 */
	public int getDuration() {
		return duration;
	}
}
