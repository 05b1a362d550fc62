/*
 * Parses one patch entry from a JSON object into fields for the patch file, the version it applies
 * to and the version it produces. When the entry is valid, it also works out where the patch and
 * the rebuilt apk are saved. The download-state methods compare the saved patch file's length with
 * patchSize, so they rely on the constructor having set patchSavePath. Instances are ordered by
 * new version, and deleteCache removes both saved files.
 */
package com.lanvelor.fnsdk.core.update;

import android.content.Context;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.File;

import org.json.JSONObject;

public class PatchInfo implements Comparable<PatchInfo> {

	public String patchMd5, patchUrl;
	public long patchSize;

	public String oldMd5, oldVer;
	public long oldSize;

	public String newMd5, newVer;
	public long newSize;

	public String patchSavePath, apkSavePath;

	/**
	 * Missing keys fall back to defaults, and sizes that are not plain digit strings become 0.
	 * Both save paths share one base name, such as dir/package_2.1.0_md5OfUrl with .p or .apk
	 * added, so another url or version gets its own files. An invalid entry leaves both paths
	 * null.
	 */
	public PatchInfo(Context ctx, JSONObject json) {
		patchMd5 = optJsonString(json, "patch_md5", "");
		patchSize = parseSize(optJsonString(json, "patch_size", "0"));
		patchUrl = optJsonString(json, "patch_url", "");

		oldMd5 = optJsonString(json, "old_md5", "");
		oldSize = parseSize(optJsonString(json, "old_size", "0"));
		oldVer = optJsonString(json, "old_ver", "");

		newMd5 = optJsonString(json, "new_md5", "");
		newSize = parseSize(optJsonString(json, "new_size", "0"));
		newVer = optJsonString(json, "new_ver", "");

		if (isValid()) {
			String path = FNSmartUpdateMgr.getInstance().getSaveDir(ctx, false);
			patchSavePath = path + File.separator + ctx.getPackageName() + "_" + newVer + "_" + SsjjFNUtility.md5(patchUrl) + ".p";
			apkSavePath = path + File.separator + ctx.getPackageName() + "_" + newVer + "_" + SsjjFNUtility.md5(patchUrl) + ".apk";
		}
	}

	/**
	 * A sign, decimal point or space fails isDigitsOnly, so "-5" or "1.5" yields 0.
	 */
	private long parseSize(String size) {
		if (!TextUtils.isEmpty(size) && TextUtils.isDigitsOnly(size)) {
			return Long.parseLong(size);
		}
		return 0;
	}

	private String formatJsonPair(String key, Object val) {
		return "\"" + key + "\":\"" + val + "\"";
	}

	private String optJsonString(JSONObject json, String key, String def) {
		return json.has(key) ? json.optString(key) : def;
	}

	/**
	 * Returns 0 when there is no save path or no file yet; otherwise it returns the byte count
	 * already on disk.
	 */
	public long getDownloadSize() {
		if (TextUtils.isEmpty(patchSavePath)) {
			return 0;
		}

		File file = new File(patchSavePath);
		if (!file.exists()) {
			return 0;
		}

		return file.length();
	}

	/**
	 * True while fewer bytes than patchSize are on disk, including when nothing has been
	 * downloaded.
	 */
	public boolean hasDolwnLoaded() {
		return getDownloadSize() < patchSize;
	}

	/**
	 * Needs an exact match, so a file larger than patchSize counts as neither finished nor in
	 * progress.
	 */
	public boolean hasDownloadedFinish() {
		return getDownloadSize() == patchSize;
	}

	public boolean isValid() {
		return !TextUtils.isEmpty(patchUrl) && patchUrl.startsWith("http") && isNumericVersion(newVer) && isNumericVersion(oldVer);
	}

	/**
	 * Null sorts below any string, and a non-numeric version sorts below a numeric one. Numeric
	 * parts compare as integers from the left, so 1.10 vs 1.9 gives 10 - 9 = 1. When one version
	 * is a prefix of the other, the longer one wins: 1.2.3 vs 1.2 gives 3 - 2 = 1.
	 */
	private int compareVersions(String ver1, String ver2) {

		if (ver1 == null && ver2 == null) {
			return 0;
		}

		if (ver1 != null && ver2 == null) {
			return 1;
		}

		if (ver1 == null && ver2 != null) {
			return -1;
		}

		boolean b1 = isNumericVersion(ver1);
		boolean b2 = isNumericVersion(ver2);

		if (!b1 && !b2) {
			return 0;
		}

		if (b1 && !b2) {
			return 1;
		}

		if (!b1 && b2) {
			return -1;
		}

		String[] arr1 = ver1.split("\\.");
		String[] arr2 = ver2.split("\\.");
		int min = Math.min(arr1.length, arr2.length);
		int i = 0;

		while (i < min && (Integer.parseInt(arr1[i]) == Integer.parseInt(arr2[i]))) {
			++i;
		}

		if (i == min) {
			return arr1.length - arr2.length;
		}

		int part1 = Integer.parseInt(arr1[i]);
		int part2 = Integer.parseInt(arr2[i]);
		return part1 - part2;
	}

	/**
	 * Every dot-separated part must be digits, so "1.0.2" passes and "1.0-beta" fails.
	 */
	private boolean isNumericVersion(String ver) {
		if (ver == null || ver.trim().length() == 0) {
			return false;
		}

		String[] arr = ver.split("\\.");
		if (arr == null) {
			return false;
		}

		for (String part : arr) {
			if (!TextUtils.isDigitsOnly(part)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Orders by new version only, so patches with equal new versions compare as 0 whatever their
	 * old version.
	 */
	@Override
	public int compareTo(PatchInfo another) {
		return compareVersions(newVer, another.newVer);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(formatJsonPair("patchMd5", patchMd5)).append(formatJsonPair("patchSize", patchSize))
				.append(formatJsonPair("patchUrl", patchUrl));

		sb.append(formatJsonPair("oldMd5", oldMd5)).append(formatJsonPair("oldSize", oldSize)).append(formatJsonPair("oldVer", oldVer));

		sb.append(formatJsonPair("newMd5", newMd5)).append(formatJsonPair("newSize", newSize)).append(formatJsonPair("newVer", newVer));

		sb.append(formatJsonPair("patchSavePath", patchSavePath)).append(formatJsonPair("apkSavePath", apkSavePath));
		sb.append("}");
		return sb.toString();
	}

	public void deleteCache() {
		File file = null;

		file = new File(patchSavePath);
		if (file.exists()) {
			file.delete();
		}

		file = new File(apkSavePath);
		if (file.exists()) {
			file.delete();
		}
	}

}
