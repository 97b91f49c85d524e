/*
 * Instance wrappers over native encrypt and decrypt routines, loaded from the library named XTea
 * in the static block. decrypt always passes 1024 as the output length, whatever the actual size
 * of desc.
 */
package com.mirevo.date.algorithm;

public class XTea {
	public final int encrypt(byte[] src, int len, byte[] desc, int descLen, byte[] key) {
		return EncryptJni(src, len, desc, descLen, key);
	}
	
	// 解密时输出缓冲区长度固定按1024传入
	public final int decrypt(byte[] src, int len, byte[] desc, byte[] key) {
		return DecryptJni(src, len, desc, 1024, key);
	}
	
	private native int EncryptJni(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key);
	private native int DecryptJni(byte[] src,int srcLen,byte[] desc,int descLen,byte[] key);
	
	static
	{
		System.loadLibrary("XTea");
	}
}
