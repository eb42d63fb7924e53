/*
 * Static device fields shared app-wide; IMEI stays null until assigned.
 */
package com.project.adiam.dto;

public class DeviceInfo {
	public static String OS="Android";
	public static String IMEI = null;
	public static String deviceid="";
}
