package com.mirevo.date.beans;

/**
 * A notice kept in the notice list: visitor (48), notice (49), friend request or its answer
 * (96..125) and mail (121). Stored as a blob in T_Notity by BeanCodec.
 */
public final class ChatMessage {
	public byte type;
	/** row id in T_Notity */
	public int id;
	public int uin;
	public int senderUin;
	public String name;
	public String text;
	public String link;
	public String image;
	/** seconds */
	public int time;
	/** read, or for a friend request: handled */
	public boolean read;
	/** for a handled friend request: accepted */
	public boolean flagged;
	public byte resultCode;
	public byte questionCount;
	public String question1;
	public String answer1;
	public String question2;
	public String answer2;
	public String question3;
	public String answer3;
	public String question4;
	public String answer4;
	public String question5;
	public String answer5;
}
