package com.project.adiam.dto;

//현재 앱의 버전을 저장하는 변수 
public class VersionInfo {
	/**앱의 버전 명*/
	public static String VersionName="1.0.0";
	/**로컬 데이터에 사용하는 버전 명*/
	public static String VersionName_local="1.0.0";
	
}
