/*
 * Static wrappers over native encode and decode routines in the library named Blowfish. The static
 * block loads the library when the class is first initialised. encode returns the native routine's
 * int result, and decode returns nothing.
 */
package com.mirevo.date.algorithm;

public class Blowfish {
	private static native int EncodeJni(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key);
	private static native void DecodeJni(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key);
	
	public static int encode(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key) 
	{
		return EncodeJni(src,srcLen,desc,descLen,key);
	}
	public static void decode(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key)
	{
		DecodeJni(src,srcLen,desc,descLen,key);
	}
	
	static
	{
		System.loadLibrary("Blowfish");
	}
}
