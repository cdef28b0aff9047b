package com.dallaren.szyslib.doctor;

import com.dallaren.szyslib.util.MyUtils;

/**
 * 请求签名
 */
public class SHA {

	/**
	 * 文字（UTF-8）的 SHA-1 摘要，40 位小写十六进制。
	 */
	public static String encryptToSHA(String info) {
		return MyUtils.hexDigest("SHA-1", info);
	}
}
