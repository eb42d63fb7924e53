/*
 * Holds the gift store's products in one static, app-wide list. Each GiftStore is a read-only
 * record whose fields are set once by its constructor and exposed through getters.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class GiftStoreInfo {
	public static ArrayList<GiftStore> StoreList = new ArrayList<GiftStore>();
	
	public static class GiftStore {
		int key, category_id, band_key;
		String productname, brand_name, price, image_url, information;
		boolean hot, special, won;
		public GiftStore(
				int _key,
				String _productname,
				int _category_id,
				int _brand_key,
				String _brand_name,
				boolean _hot,
				boolean _special,
				boolean _won,
				String _price,
				String _image_url,
				String _information
				) {
			key = _key;
			productname = _productname;
			category_id = _category_id;
			// The _brand_key argument is stored in the field band_key, which getBrandKey returns.
			band_key = _brand_key;
			brand_name = _brand_name;
			hot = _hot;
			special = _special;
			won = _won;
			// Price stays text, so sorting or summing prices requires the caller to parse it
			// first.
			price = _price;
			image_url = _image_url;
			information = _information;
		}
		
		public String getInformation() { return information; }
		public String getImageUrl() { return image_url; }
		public String getPrice() { return price; }
		public boolean getWon() { return won; }
		public boolean getSpecial() { return special; }
		public boolean getHot() { return hot; }
		public String getBrandName() { return brand_name; }
		public int getBrandKey() { return band_key; }
		public int getCategoryId() { return category_id; }
		public String getProductName() { return productname; }
		public int getKey() { return key; }
	}
}
