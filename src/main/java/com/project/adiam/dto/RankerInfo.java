/*
 * Holds ranking data as static shared state: a list of Ranker entries, each with an id, a username
 * and a point kept as text, plus a flag that starts false.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class RankerInfo {
	
	public static boolean isRanker = false;
	public static ArrayList<Ranker> RankerList = new ArrayList<Ranker>();
	
	public static class Ranker{

		private int id=0;
		private String username="";
		private String point="";
		
		public Ranker(int _id, String _username, String _point) {
			id=_id;
			username=_username;
			point=_point;
		}
		public int getId(){
			return id;
		}
		public String getUsername(){
			return username;
		}
		public String getPoint(){
			return point;
		}
		
	}
}
