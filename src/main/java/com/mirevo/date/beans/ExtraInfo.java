package com.mirevo.date.beans;

/**
 * Questions that come with a greeting: the answer to one's own greet (type is the result; text
 * the smart question, url the verify page) and a friend request's questions with their answers.
 */
public final class ExtraInfo {
	public int uin;
	public byte type;
	public byte value;
	public String text;
	public String url;
	public byte count;
	public String question1;
	public String question2;
	public String question3;
	public String question4;
	public String question5;
	public String answer1;
	public String answer2;
	public String answer3;
	public String answer4;
	public String answer5;
}
