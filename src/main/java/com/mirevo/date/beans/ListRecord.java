/*
 * Plain record pairing a kind and an id with a text value.
 */
package com.mirevo.date.beans;

public final class ListRecord {

	public int kind;

	public int id;

	public String text;

}
