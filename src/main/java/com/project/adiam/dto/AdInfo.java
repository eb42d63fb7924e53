/*
 * Holds ad and news entries in static lists shared by the whole app, each entry an AD value built
 * once through its constructor and then read back through getters. The eight lists and two
 * counters are plain mutable statics with no accessors, so any code may fill, clear or count them,
 * and the same AD type serves both ads and news.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class AdInfo {

	public static boolean isAd = false;
	
	public static ArrayList<AD> AdList1 = new ArrayList<AD>();
	public static ArrayList<AD> AdList2 = new ArrayList<AD>();
	public static ArrayList<AD> AdList3 = new ArrayList<AD>();	// 참여광고를 위한 리스트
	public static ArrayList<AD> AdList4 = new ArrayList<AD>();	// 완료광고를 위한 리스트
	public static ArrayList<AD> NewsList1 = new ArrayList<AD>();
	public static ArrayList<AD> NewsList2 = new ArrayList<AD>();
	public static ArrayList<AD> NewsList3 = new ArrayList<AD>(); // 참여뉴스를 위한 리스트
	public static ArrayList<AD> NewsList4 = new ArrayList<AD>(); // 완료뉴스를 위한 리스트	
	/**
	 * Both counters start at zero and are not derived from the sizes of the lists above, so code
	 * that fills a list must set the matching count itself.
	 */
	public static int NewsCount = 0;
	public static int AdCount = 0;

	/**
	 * One ad or news item. Its fields are package-private and set only by the constructor, except
	 * file, which setFile replaces.
	 */
	public static class AD {
		ArrayList<String> quiz_answer = new ArrayList<String>();
		/**
		 * The constructor leaves this empty list in place; only setFile swaps it for another list.
		 */
		ArrayList<String> file = new ArrayList<String>();
		int key, status,flag, now, total, quiz_correct, cpilevel;
		String thumnail, title, cash, adtype, adtypestring , simpletext, date, informationtext, quiz_title, content, landing, packagename, market_url;
		boolean reply;
		public AD(
				int _key			// 키
				,String _thumnail	// 섬네일 주소
				,String _title		// 광고명
				,int _status		// 상태
				,String _cash		// 적립금
				,String _adtype		// 광고타입
				,String _adtypestring		// 광고타입
				,String _simpletext	// 간단설명
				,int _flag
				,String _date		// 적립일
				,String _informationtext // 광고 설명
				,boolean _reply		// 처리상태
				,int _now			// 현재인원
				,int _total			// 최대인원
				,String _quiz_title // 퀴즈 제목
				,int _quiz_correct 	// 퀴즈 정답
				,ArrayList<String> _quiz_answer // 퀴즈 보기 리스트
				,String _content // 컨텐츠 첨부파일 주소 
				,String _landing		// 간편설문 : 랜딩 질문
				,String _packagename	// 어플다운: 패키지 명
				,int _cpilevel					// 공통: CPI 진행여부
				,String _market_url // 광고 플레이스토어 주소
				) {
			key = _key;
			thumnail = _thumnail;
			title = _title;
			status = _status;
			cash = _cash;
			adtype = _adtype;
			adtypestring = _adtypestring;
			simpletext = _simpletext;
			flag = _flag;
			date = _date;
			informationtext = _informationtext;
			reply = _reply;
			now = _now;
			total = _total;
			quiz_title = _quiz_title;
			quiz_correct = _quiz_correct;
			// The caller's list reference is stored as is, so later edits to that list show up
			// through getQuizanswer.
			quiz_answer = _quiz_answer;
			content = _content;
			landing = _landing;
			packagename = _packagename;
			cpilevel = _cpilevel;
			market_url = _market_url;
		}
		public ArrayList<String> getFile() {
			return file;	
		}
		/**
		 * Keeps the given reference itself, so later changes to the caller's list show through
		 * getFile; a null argument is stored as given.
		 */
		public void setFile(ArrayList<String> _file) {
			file= _file;
		}
		public int getCpilevel() {
			return cpilevel;	
		}
		public String getPackagename() {
			return packagename;	
		}
		public String getLanding() {
			return landing;	
		}
		public String getContent() {
			return content;	
		}
		/**
		 * Returns the stored list rather than a copy, so adding or removing entries here changes
		 * this AD's answer choices.
		 */
		public ArrayList<String> getQuizanswer() {
			return quiz_answer;	
		}
		public int getQuizcorrect() {
			return quiz_correct;	
		}
		public String getQuiztitle() {
			return quiz_title;	
		}
		public int getTotal() {
			return total;	
		}
		public int getNow() {
			return now;	
		}
		public boolean getReply() {
			return reply;	
		}
		public String getInformationtext() {
			return informationtext;	
		}
		public String getDate() {
			return date;	
		}
		public int getFlag() {
			return flag;	
		}
		public String getSimpleText() {
			return simpletext;			
		}
		public int getKey() {
			return key;
		}
		public String getThumbnail() {
			return thumnail;
		}
		public String getTitle() {
			return title;		
		}
		public int getStatus() {
			return status;		
		}
		/**
		 * The amount stays as the text it was given; no numeric parsing happens here.
		 */
		public String getCash() {
			return cash;
		}
		public String getAdtype() {
			return adtype;			
		}
		public String getAdtypestring() {
			return adtypestring;			
		}
		public String getMarketUrl() {
			return market_url;
		}
	}
}
