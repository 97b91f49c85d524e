/*
 * Owner object with no state, passed to header and packet constructors.
 */
package com.mirevo.date.beans;

public final class HeadPicProtocol {

	public HeadPicProtocol() {

	}
}
