/*
 * Collects a user's history in one static list of Object that mixes four record types: earned ads,
 * phone refunds, cash refunds and store purchases. Each record is set once by its constructor and
 * read through getters, so code reading MyAdList has to check each entry's class with instanceof
 * before casting.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class MyAdInfo {
	/**
	 * Typed as Object so entries of any of the four classes below can share one list; casting an
	 * entry to the wrong class throws ClassCastException.
	 */
	public static ArrayList<Object> MyAdList = new ArrayList<Object>();
	
	/**
	 * Record of one earned ad: id, thumbnail, title, cash amount and time, all kept as text except
	 * id.
	 */
	public static class EarnAD {
		int id;
		String thumbnail, title, cash, time;
		public EarnAD(
				int _id,
				String _thumbnail,
				String _title,
				String _cash,
				String _time
				) {
			
			id = _id;
			thumbnail = _thumbnail;
			title = _title;
			cash = _cash;
			time = _time;
		}
		
		public int getId() { return id; }
		public String getThumbnail() { return thumbnail; }
		public String getTitle() { return title; }
		public String getCash() { return cash; }
		public String getTime() { return time; }
	}

	/**
	 * Adds completion status, carrier and phone number to the fields shared with EarnAD.
	 */
	public static class MyRefundPhone {
		int id;
		String thumbnail, title, cash, time, complete, carrier, phone;
		public MyRefundPhone(
				int _id,
				String _thumbnail,
				String _title,
				String _cash,
				String _time,
				String _complete,
				String _carrier,
				String _phone
				) {
			id = _id;
			thumbnail = _thumbnail;
			title = _title;
			cash = _cash;
			time = _time;
			complete = _complete;
			carrier = _carrier;
			phone = _phone;
		}

		public String getCarrier() { return carrier; }
		public String getPhone() { return phone; }
		public String getComplete() { return complete; }
		public int getId() { return id; }
		public String getThumbnail() { return thumbnail; }
		public String getTitle() { return title; }
		public String getCash() { return cash; }
		public String getTime() { return time; }
	}

	/**
	 * Adds completion status and the bank, name and bank_num fields to the EarnAD set; every value
	 * except id is a String.
	 */
	public static class MyRefundCash {
		int id;
		String thumbnail, title, cash, time, complete, bank, name, bank_num;
		public MyRefundCash(
				int _id,
				String _thumbnail,
				String _title,
				String _cash,
				String _time,
				String _complete,
				String _bank,
				String _name,
				String _bank_num
				) {
			id = _id;
			thumbnail = _thumbnail;
			title = _title;
			cash = _cash;
			time = _time;
			complete = _complete;
			bank = _bank;
			name = _name;
			bank_num = _bank_num;
		}
		
		public String getBankNum() { return bank_num; }
		public String getName() { return name; }
		public String getBank() { return bank; }
		public String getComplete() { return complete; }
		public int getId() { return id; }
		public String getThumbnail() { return thumbnail; }
		public String getTitle() { return title; }
		public String getCash() { return cash; }
		public String getTime() { return time; }
	}
	
	/**
	 * Adds completion status, phone, brand_name and tr_id to the EarnAD set; getTr_id returns
	 * tr_id unchanged.
	 */
	public static class MyStore {
		int id;
		String thumbnail, title, cash, time, complete, phone, brand_name, tr_id;
		public MyStore(
				int _id,
				String _thumbnail,
				String _title,
				String _cash,
				String _time,
				String _complete,
				String _phone,
				String _brand_name,
				String _tr_id
				) {
			id = _id;
			thumbnail = _thumbnail;
			title = _title;
			cash = _cash;
			time = _time;
			complete = _complete;
			phone = _phone;
			brand_name = _brand_name;
			tr_id = _tr_id;
		}

		public String getTr_id() { return tr_id; }
		public String getBrandName() { return brand_name; }
		public String getPhone() { return phone; }
		public String getComplete() { return complete; }
		public int getId() { return id; }
		public String getThumbnail() { return thumbnail; }
		public String getTitle() { return title; }
		public String getCash() { return cash; }
		public String getTime() { return time; }
	}
}
