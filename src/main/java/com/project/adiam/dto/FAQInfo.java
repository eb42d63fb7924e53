/*
 * Static, app-wide list of FAQ strings, empty until other code fills it.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class FAQInfo {
	public static ArrayList<String> faqlist = new ArrayList<String>();
}
