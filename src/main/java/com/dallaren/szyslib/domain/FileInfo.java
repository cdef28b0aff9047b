/*
 * Describes one attached image or audio clip by its relative path, with an audio duration, a
 * general url and an isLocal marker. The one-argument constructor sets only imageFile and leaves
 * every other field null. Every declared field, including those nulls, goes into the submitted
 * payload.
 */
package com.dallaren.szyslib.domain;

/**
 * 文件信息(图片或音频)实体类
 * 注意:提交时用ParseJsonOut按声明的字段原样转成json,所以这里的每个字段都会发给服务器
 */
public class FileInfo {

	// 图片(相对路径)
	private String imageFile;
	// 音频(相对路径)
	private String audioFile;
	// 音频时长(秒)
	private Integer duration;
	// 文件地址(相对路径)
	private String url;
	// 1为服务器的图库图片,0为上传的文件
	private Integer isLocal;

	public FileInfo() {
		super();
	}

	public FileInfo(String imageFile) {
		super();
		this.imageFile = imageFile;
	}

	public String getImageFile() {
		return imageFile;
	}

	public void setImageFile(String imageFile) {
		this.imageFile = imageFile;
	}

	public String getAudioFile() {
		return audioFile;
	}

	/**
	 * Unboxes duration, so a FileInfo built for an image alone, whose duration stays null, throws
	 * NullPointerException here.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Takes an int and boxes it, so once this has been called the field can no longer be null.
	 */
	public void setIsLocal(int isLocal) {
		this.isLocal = isLocal;
	}

	@Override
	public String toString() {
		return "FileInfo [imageFile=" + imageFile + ", audioFile=" + audioFile + ", duration="
				+ duration + ", url=" + url + ", isLocal=" + isLocal + "]";
	}
}
