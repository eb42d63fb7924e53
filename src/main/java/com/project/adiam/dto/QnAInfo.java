/*
 * Static, app-wide list of questions, each QnA pairing its text with whether it has been answered;
 * both fields are private and fixed after construction.
 */
package com.project.adiam.dto;

import java.util.ArrayList;

public class QnAInfo {
	public static ArrayList<QnA> qnalist = new ArrayList<QnA>();
	
	public static class QnA {
		private String question;
		private boolean isAnswered;
		public QnA(
				String _question,
				boolean _isAnswered
				) {
			question = _question;
			isAnswered = _isAnswered;
		}
		
		public String getQuestion() { return question; }
		public boolean getIsAnswered() { return isAnswered; }
		
	}
}
