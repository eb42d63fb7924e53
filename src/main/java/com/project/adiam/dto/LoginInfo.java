/*
 * Static session state for the signed-in user: userkey starts at -1 with isLogin false, and the
 * cash and rank values are kept as text.
 */
package com.project.adiam.dto;

public class LoginInfo {
	public static int userkey=-1;
	public static boolean isLogin=false;
	public static String email="Test@Test.com";
	public static String username="Test";
	public static String phone="00000000000";
	public static String cash_total="0";
	public static String cash_now="0";
	public static String rank="200000000";
	public static Object viewad;
	public static Object viewadkey;
	public static int friend_num = 0;
}
