/*
 * Keeps a static, app-wide list of categories, each holding a key, a name and a list of brand
 * keys; the brand key list is stored by reference, so edits to it show through getBrandKey.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class CategoryInfo {
	public static ArrayList<Category> CategoryList = new ArrayList<Category>();
	
	public static class Category {
		int key;
		ArrayList<Integer> brand_key;
		String name;
		public Category(
				int _key,
				String _name,
				ArrayList<Integer> _brand_key
			) {
			key = _key;
			name = _name;
			brand_key = _brand_key;
		}
		
		public ArrayList<Integer> getBrandKey() { return brand_key; }
		public String getName() { return name; }
		public int getKey() { return key; }
	}
}
