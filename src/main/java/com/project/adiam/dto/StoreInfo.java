/*
 * Holds store data as static shared state: one list of Store products, one list of SpecialStore
 * entries, and the isStore flag, which starts false. Other code adds entries to the lists and
 * reads them back through the getters. Both entry types take every value in their constructor and
 * expose only getters, so an entry cannot change after it is built.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class StoreInfo {
	
	public static ArrayList<Store> StoreList = new ArrayList<Store>();
	public static ArrayList<SpecialStore> SpecialStoreList = new ArrayList<SpecialStore>();
	
	public static boolean isStore = false;
	
	/*true : 스페셜  false : 일반*/
	public static class Store{

		int key=0;
		String productname="";
		int category_id=0;
		int band_key=0;
		String brand_name="";
		boolean hot=false;
		/**
		 * Set from the constructor's _special argument and returned by getSpecial.
		 */
		boolean special=false;
		boolean won=false;
		/**
		 * The price is kept as a string, and nothing here parses or formats it.
		 */
		String price="";
		String image_url="";
		String information="";
		
		public Store(int _key,String _productname, int _category_id, int _brand_key, String _brand_name,	boolean _hot, boolean _special, boolean _won,
				String _price, String _image_url, String _information) {
			key = _key;
			productname=_productname;
			category_id=_category_id;
			// The _brand_key argument is stored in band_key, and getBrandKey returns it.
			band_key=_brand_key;
			brand_name=_brand_name;
			hot=_hot;
			special=_special;
			won=_won;
			price=_price;
			image_url=_image_url;
			information=_information;
		}
		public String getInformation(){
			return information;
		}
		public String getImageUrl(){
			return image_url;
		}
		public String getPrice(){
			return price;
		}
		public boolean getWon(){
			return won;
		}
		public boolean getSpecial(){
			return special;
		}
		public boolean getHot(){
			return hot;
		}
		public String getBrandName(){
			return brand_name;
		}
		public int getBrandKey(){
				return band_key;
		}
		public int getCategoryId(){
			return category_id;
		}
		public String getProductName(){
			return productname;
		}
		public int getKey(){
			return key;
		}
	}
	
	/**
	 * An entry for SpecialStoreList with an id and four strings: title, subtitle, thumbnail and
	 * content. It is a separate type from Store and shares no fields with it.
	 */
	public static class SpecialStore{
		
		int id=0;
		String title="";
		String sub_title="";
		String thumnail="";
		String content="";
		
		public SpecialStore(int _id, String _title, String _sub_title, String _thumnail, String _content){
			id=_id;
			title=_title;
			sub_title=_sub_title;
			thumnail=_thumnail;
			content=_content;
		}
		public String getThumnail(){
			return thumnail;
		}
		public String getContent(){
			return content;
		}
		public String getSubTitle(){
			return sub_title;
		}
		public String getTitle(){
			return title;
		}
		public int getId(){
			return id;
		}
	}
}
