/*
 * Reads the device id and SIM serial from TelephonyManager once, at construction, and returns them
 * through getters.
 */
package com.weldatra.paysdk.makchiu.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class MakDevice {

	private String deviceId;
	private String simSerialNumber;
	private String imei;
	private String hardwareSerial;
	private String uuid;

	public MakDevice(Context context) {
		// The TelephonyManager reads below need the phone-state permission.
		TelephonyManager tManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tManager.getDeviceId();
		// A device without a telephony id falls back to Build.SERIAL.
		if (deviceId == null) {
			deviceId = Build.SERIAL;
		}
		simSerialNumber = tManager.getSimSerialNumber();
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getImei() {
		return imei;
	}

	public String getHardwareSerial() {
		return hardwareSerial;
	}

	public String getUuid() {
		return uuid;
	}
}
