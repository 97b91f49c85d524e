/* Replacement, written for this project, for the missing native library libXTea.so used by
 * com.mirevo.date.algorithm.XTea. XTEA (64-bit blocks, 128-bit key: the first 16 key bytes,
 * zero-filled if shorter; 32 cycles; big-endian words), ECB. Padding: 4 to 11 bytes, each equal to
 * the pad count, bringing the length to a multiple of 8, so encrypt returns srcLen+4 rounded up to
 * 8. Decrypt returns the plain length, or -1 if the padding check fails (a wrong key) or the
 * output does not fit. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#define DELTA 0x9E3779B9u
#define MINPAD 4

static void getkey(JNIEnv *env, jbyteArray key, uint32_t k[4])
{
	unsigned char b[16] = {0};
	jsize n = (*env)->GetArrayLength(env, key);
	if (n > 16) n = 16;
	(*env)->GetByteArrayRegion(env, key, 0, n, (jbyte *)b);
	for (int i = 0; i < 4; i++)
		k[i] = (uint32_t)b[4*i] << 24 | (uint32_t)b[4*i+1] << 16 | (uint32_t)b[4*i+2] << 8 | b[4*i+3];
}

static void block(unsigned char *p, const uint32_t k[4], int enc)
{
	uint32_t v0 = (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3];
	uint32_t v1 = (uint32_t)p[4] << 24 | (uint32_t)p[5] << 16 | (uint32_t)p[6] << 8 | p[7];
	uint32_t sum = enc ? 0 : DELTA * 32;
	for (int i = 0; i < 32; i++) {
		if (enc) {
			v0 += (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
			sum += DELTA;
			v1 += (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
		} else {
			v1 -= (((v0 << 4) ^ (v0 >> 5)) + v0) ^ (sum + k[(sum >> 11) & 3]);
			sum -= DELTA;
			v0 -= (((v1 << 4) ^ (v1 >> 5)) + v1) ^ (sum + k[sum & 3]);
		}
	}
	for (int i = 0; i < 4; i++) {
		p[i] = v0 >> (24 - 8*i);
		p[4+i] = v1 >> (24 - 8*i);
	}
}

static jint run(JNIEnv *env, jbyteArray src, jint srcLen, jbyteArray desc, jint descLen, jbyteArray key, int enc)
{
	uint32_t k[4];
	if (!src || !desc || !key) {
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/lang/NullPointerException"), NULL);
		return -1;
	}
	jsize n = (*env)->GetArrayLength(env, src), cap = (*env)->GetArrayLength(env, desc);
	if (srcLen < 0 || srcLen > n) return -1;
	if (descLen > cap) descLen = cap;
	int out = enc ? (srcLen + MINPAD + 7) / 8 * 8 : srcLen;
	if (out > descLen || (!enc && (out == 0 || out % 8))) return -1;
	unsigned char *buf = malloc(out ? out : 1);
	(*env)->GetByteArrayRegion(env, src, 0, srcLen, (jbyte *)buf);
	if (enc) memset(buf + srcLen, out - srcLen, out - srcLen);
	getkey(env, key, k);
	for (int i = 0; i < out; i += 8) block(buf + i, k, enc);
	if (!enc) {
		int pad = buf[out - 1];
		int ok = pad >= MINPAD && pad <= MINPAD + 7 && pad <= out;
		for (int i = 1; ok && i <= pad; i++) ok = buf[out - i] == pad;
		if (!ok) { free(buf); return -1; }
		out -= pad;
	}
	(*env)->SetByteArrayRegion(env, desc, 0, out, (jbyte *)buf);
	free(buf);
	return out;
}

JNIEXPORT jint JNICALL Java_com_mirevo_date_algorithm_XTea_EncryptJni(JNIEnv *env, jobject self,
		jbyteArray src, jint srcLen, jbyteArray desc, jint descLen, jbyteArray key)
{
	return run(env, src, srcLen, desc, descLen, key, 1);
}

JNIEXPORT jint JNICALL Java_com_mirevo_date_algorithm_XTea_DecryptJni(JNIEnv *env, jobject self,
		jbyteArray src, jint srcLen, jbyteArray desc, jint descLen, jbyteArray key)
{
	return run(env, src, srcLen, desc, descLen, key, 0);
}
