/* Replacement, written for this project, for the missing native library libBlowfish.so used by
 * com.mirevo.date.algorithm.Blowfish; hands on to OpenSSL's libcrypto. Blowfish ECB, key = the
 * whole key array. EncodeJni zero-pads to a multiple of 8 and returns that length (0 for 0 bytes,
 * -1 if it does not fit). DecodeJni decrypts the whole 8-byte blocks of min(srcLen, descLen) bytes
 * into desc; a trailing partial block is copied unchanged. */
#define OPENSSL_SUPPRESS_DEPRECATED
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/blowfish.h>

static int nulls(JNIEnv *env, jbyteArray a, jbyteArray b, jbyteArray c)
{
	if (a && b && c) return 0;
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), NULL);
	return 1;
}

static void setkey(JNIEnv *env, jbyteArray key, BF_KEY *bk)
{
	jsize n = (*env)->GetArrayLength(env, key);
	jbyte *k = (*env)->GetByteArrayElements(env, key, NULL);
	BF_set_key(bk, n, (const unsigned char *)k);
	(*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
}

static void ecb(unsigned char *buf, int len, BF_KEY *bk, int mode)
{
	for (int i = 0; i + 8 <= len; i += 8)
		BF_ecb_encrypt(buf + i, buf + i, bk, mode);
}

JNIEXPORT jint JNICALL Java_com_mirevo_date_algorithm_Blowfish_EncodeJni(JNIEnv *env, jclass cls,
		jbyteArray src, jint srcLen, jbyteArray desc, jint descLen, jbyteArray key)
{
	BF_KEY bk;
	if (nulls(env, src, desc, key)) return -1;
	jsize cap = (*env)->GetArrayLength(env, desc);
	int out = (srcLen + 7) / 8 * 8;
	if (srcLen < 0 || srcLen > (*env)->GetArrayLength(env, src) || out > descLen || out > cap) return -1;
	unsigned char *buf = calloc(out ? out : 1, 1);
	(*env)->GetByteArrayRegion(env, src, 0, srcLen, (jbyte *)buf);
	setkey(env, key, &bk);
	ecb(buf, out, &bk, BF_ENCRYPT);
	(*env)->SetByteArrayRegion(env, desc, 0, out, (jbyte *)buf);
	free(buf);
	return out;
}

JNIEXPORT void JNICALL Java_com_mirevo_date_algorithm_Blowfish_DecodeJni(JNIEnv *env, jclass cls,
		jbyteArray src, jint srcLen, jbyteArray desc, jint descLen, jbyteArray key)
{
	BF_KEY bk;
	if (nulls(env, src, desc, key)) return;
	int len = srcLen < descLen ? srcLen : descLen;
	jsize a = (*env)->GetArrayLength(env, src), b = (*env)->GetArrayLength(env, desc);
	if (len > a) len = a;
	if (len > b) len = b;
	if (len <= 0) return;
	unsigned char *buf = malloc(len);
	(*env)->GetByteArrayRegion(env, src, 0, len, (jbyte *)buf);
	setkey(env, key, &bk);
	ecb(buf, len, &bk, BF_DECRYPT);
	(*env)->SetByteArrayRegion(env, desc, 0, len, (jbyte *)buf);
	free(buf);
}
