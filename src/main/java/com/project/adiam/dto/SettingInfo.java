/*
 * Static shared settings: the RecOn flag, which starts true, and two integer lists that start
 * empty.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class SettingInfo {
	public static boolean RecOn=true;
	public static ArrayList<Integer> moneyOfReward = new ArrayList<Integer>();
	public static ArrayList<Integer> numberOfFriend = new ArrayList<Integer>();
}
