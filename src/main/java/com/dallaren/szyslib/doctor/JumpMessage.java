package com.dallaren.szyslib.doctor;

/**
 * 分组跳转接口
 */
public interface JumpMessage {
	/**
	 * 跳转到组别下的小项
	 * 
	 * @param group
	 *            组别
	 * @param item
	 *            小项目录
	 */
	public void jump(int group, int item);
}
