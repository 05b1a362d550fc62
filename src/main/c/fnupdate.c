/*
 * libfnupdate: applies a bsdiff patch (BSDIFF40: header, then bzip2 ctrl/diff/extra blocks)
 * for FNUpdateJni. The old file may be read without its zip comment: mode is the comment
 * length to drop, and the comment-length field before it reads as 0 (as CommentHnadler.cleanComment).
 */
#include <jni.h>
#include <bzlib.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <limits.h>

static long long offtin(const unsigned char *buf)
{
	long long y = buf[7] & 0x7F;
	int i;
	for (i = 6; i >= 0; i--)
		y = y * 256 + buf[i];
	return (buf[7] & 0x80) ? -y : y;
}

/* opens a bzip2 stream at offset of the patch file */
static BZFILE *open_block(const char *path, long offset, FILE **f)
{
	int err;
	*f = fopen(path, "rb");
	if (*f == NULL || fseek(*f, offset, SEEK_SET) != 0)
		return NULL;
	return BZ2_bzReadOpen(&err, *f, 0, 0, NULL, 0);
}

static int read_fully(BZFILE *bz, unsigned char *buf, long long len)
{
	int err;
	while (len > 0) {
		int n = BZ2_bzRead(&err, bz, buf, len > INT_MAX ? INT_MAX : (int) len);
		if (n <= 0 || (err != BZ_OK && err != BZ_STREAM_END))
			return -1;
		buf += n;
		len -= n;
	}
	return 0;
}

static unsigned char *read_file(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	unsigned char *buf = NULL;
	if (f == NULL)
		return NULL;
	if (fseek(f, 0, SEEK_END) == 0 && (*size = ftell(f)) >= 0 && fseek(f, 0, SEEK_SET) == 0
			&& (buf = malloc(*size + 1)) != NULL && fread(buf, 1, *size, f) != (size_t) *size) {
		free(buf);
		buf = NULL;
	}
	fclose(f);
	return buf;
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath, int mode)
{
	unsigned char header[32], buf[8], *old = NULL, *out = NULL;
	long oldsize = 0;
	long long ctrllen, datalen, newsize, newpos = 0, oldpos = 0, ctrl[3], i;
	FILE *pf, *fc = NULL, *fd = NULL, *fe = NULL;
	BZFILE *bc = NULL, *bd = NULL, *be = NULL;
	int err, ret = 1;

	if ((pf = fopen(patchPath, "rb")) == NULL)
		return 2;
	if (fread(header, 1, 32, pf) != 32 || memcmp(header, "BSDIFF40", 8) != 0) {
		fclose(pf);
		return 3;
	}
	fclose(pf);
	ctrllen = offtin(header + 8);
	datalen = offtin(header + 16);
	newsize = offtin(header + 24);
	if (ctrllen < 0 || datalen < 0 || newsize < 0 || newsize > LONG_MAX - 1)
		return 3;

	if ((old = read_file(oldPath, &oldsize)) == NULL)
		return 4;
	if (mode > 0) {
		if (mode > oldsize - 2)
			goto done;
		oldsize -= mode;
		old[oldsize - 2] = 0;
		old[oldsize - 1] = 0;
	}
	if ((out = malloc(newsize + 1)) == NULL)
		goto done;

	bc = open_block(patchPath, 32, &fc);
	bd = open_block(patchPath, 32 + ctrllen, &fd);
	be = open_block(patchPath, 32 + ctrllen + datalen, &fe);
	if (bc == NULL || bd == NULL || be == NULL) {
		ret = 5;
		goto done;
	}

	ret = 6;
	while (newpos < newsize) {
		for (i = 0; i < 3; i++) {
			if (read_fully(bc, buf, 8) != 0)
				goto done;
			ctrl[i] = offtin(buf);
		}
		if (ctrl[0] < 0 || ctrl[1] < 0 || newpos + ctrl[0] > newsize)
			goto done;
		if (read_fully(bd, out + newpos, ctrl[0]) != 0)
			goto done;
		for (i = 0; i < ctrl[0]; i++)
			if (oldpos + i >= 0 && oldpos + i < oldsize)
				out[newpos + i] += old[oldpos + i];
		newpos += ctrl[0];
		oldpos += ctrl[0];
		if (newpos + ctrl[1] > newsize)
			goto done;
		if (read_fully(be, out + newpos, ctrl[1]) != 0)
			goto done;
		newpos += ctrl[1];
		oldpos += ctrl[2];
	}

	ret = 7;
	if ((pf = fopen(newPath, "wb")) != NULL) {
		if (fwrite(out, 1, newsize, pf) == (size_t) newsize)
			ret = 0;
		if (fclose(pf) != 0)
			ret = 7;
	}

done:
	if (bc) BZ2_bzReadClose(&err, bc);
	if (bd) BZ2_bzReadClose(&err, bd);
	if (be) BZ2_bzReadClose(&err, be);
	if (fc) fclose(fc);
	if (fd) fclose(fd);
	if (fe) fclose(fe);
	free(old);
	free(out);
	return ret;
}

JNIEXPORT jint JNICALL Java_com_lanvelor_fnsdk_core_update_FNUpdateJni_patchApk(JNIEnv *env, jclass clazz,
		jstring oldApkPath, jstring newApkPath, jstring patchPath, jint bsPatchParseMode)
{
	const char *o, *n, *p;
	jint ret;
	if (oldApkPath == NULL || newApkPath == NULL || patchPath == NULL)
		return 1;
	o = (*env)->GetStringUTFChars(env, oldApkPath, NULL);
	n = (*env)->GetStringUTFChars(env, newApkPath, NULL);
	p = (*env)->GetStringUTFChars(env, patchPath, NULL);
	ret = bspatch(o, n, p, bsPatchParseMode);
	(*env)->ReleaseStringUTFChars(env, oldApkPath, o);
	(*env)->ReleaseStringUTFChars(env, newApkPath, n);
	(*env)->ReleaseStringUTFChars(env, patchPath, p);
	return ret;
}

JNIEXPORT jboolean JNICALL Java_com_lanvelor_fnsdk_core_update_FNUpdateJni_init(JNIEnv *env, jclass clazz)
{
	return JNI_TRUE;
}
