/*
 * Static switch and URL for a front ad, off and empty at start.
 */
package com.project.adiam.dto;

public class FrontAdInfo {
	public static boolean frontAdIsOn=false;
	public static String frontAdUrl="";
}
