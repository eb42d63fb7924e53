package com.project.adiam.dto;

//장치 스펙에 대한 정보를 보관
public class ViewInfo {
	/**디바이스 너비*/
	public static int deviceWidth = 0;
	/**디바이스 높이*/
	public static int deviceHeight = 0;
	/**상단 상태바의 높이*/
	public static int statusBarHeight = 0;
	/**컨텐트의 시작지점*/
	public static int contentTopHeight = 0;
	/**타이틀 바 높이*/
	public static int titleBarHeight = 0;
	/**단말의 밀도*/
	public static float scaledDensity = 0;
	/**너비 비율*/
	public static float widthRatio = 0;
	/**높이 비율*/
	public static float heightRatio = 0;
}
