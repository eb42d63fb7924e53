/*
 * Keeps a static, app-wide list of brands, each holding a key, a category id and a logo URL that
 * are set once by the constructor and read through getters.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class BrandInfo {
	public static ArrayList<Brand> BrandList = new ArrayList<Brand>();
	
	public static class Brand {
		int key, category_id;
		String logourl;
		public Brand(
			int _key,
			int _category_id,
			String _logourl
			) {
			key = _key;
			category_id = _category_id;
			logourl = _logourl;
		}
		
		public int getCategoryId() { return category_id; }
		public String getLogourl() { return logourl; }
		public int getKey() { return key; }
	}
}
