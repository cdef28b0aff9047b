/*
 * Builds a UUID string from the hash codes of the TelephonyManager device id, the SIM serial and
 * the ANDROID_ID setting. Which values are mixed in depends on which of the first two are
 * non-empty.
 */
package com.dallaren.szyslib;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.dallaren.szyslib.util.StringUtil;

import java.util.UUID;

/** 
 * 设备唯一标识：把 DeviceId(IMEI)、SIM 序列号和 Android Id 合并生成一个 UUID
*/
public class AndroidId {

	public static String getDeviceUuid(Context mContext) {
		TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice,tmSerial,androidId;
		tmDevice = tm.getDeviceId();
		tmSerial = tm.getSimSerialNumber();
		androidId = Settings.Secure.getString(mContext.getContentResolver(),  Settings.Secure.ANDROID_ID);

		UUID deviceUuid ;
		if(StringUtil.notEmpty(tmSerial)&&StringUtil.notEmpty(tmDevice)) {
			// When both are present, the device hash is shifted left 32 bits and ORed with the
			// serial hash to form the most significant half. The ANDROID_ID hash forms the least
			// significant half.
			deviceUuid = new UUID(((long)tmDevice.hashCode() << 32 )|tmSerial.hashCode(),androidId.hashCode());
		}
		else if(!StringUtil.notEmpty(tmSerial)&&StringUtil.notEmpty(tmDevice)) {
			deviceUuid = new UUID(androidId.hashCode(),tmDevice.hashCode());
		}
		else if(StringUtil.notEmpty(tmSerial)&&!StringUtil.notEmpty(tmDevice)) {
			deviceUuid = new UUID(tmSerial.hashCode(),androidId.hashCode());
		}
		else {
			deviceUuid = new UUID(androidId.hashCode(),androidId.hashCode());
		}
		return deviceUuid.toString();

	}
}
