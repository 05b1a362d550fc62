/*
 * Strategy for APKs that carry extension data. getSrcAppMd5 prefers a digest from FNApkExDatToolV2
 * for V2-signed files. Otherwise it hashes the file with its comment length passed to Md5Utils.
 * processChannel copies src's comment data onto dst, but only when isUpdUpd is set.
 */
package com.lanvelor.fnsdk.core.data.match;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.CommentHnadler;
import com.lanvelor.fnsdk.core.FNApkExDatToolV2;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;
import java.io.IOException;

public class YdSmartUpdMatch implements ISmartUpdMatch {
    @Override
    public String getSrcAppMd5(String src, String md5) {
        if(FNApkExDatToolV2.isV2Sign(src)) {
            String v2Md5 = FNApkExDatToolV2.getSrcApkMd5V2(src);
            // An empty V2 digest falls through to the comment-length path.
            if (!TextUtils.isEmpty(v2Md5)) {
                return v2Md5;
            }
        }
        File srcFile = new File(src);
        int len = (int) CommentHnadler.getCommentLength(srcFile);
        // A comment length of 0 reuses the raw digest instead of hashing the file again.
        return len == 0 ? md5 : Md5Utils.md5(new File(src), len);
    }

    @Override
    public String getPatApp(String srcApk) {
        return srcApk;
    }

    @Override
    public boolean processChannel(String src, String dst, boolean isUpdUpd) {
        if(!isUpdUpd) return true;
        try {
            LogUtil.i("Update comment");
            byte[] data = CommentHnadler.readComment(new File(src));
            // A missing comment on src is written to dst as empty data.
            if (data == null) {
                data = new byte[0];
            }
            CommentHnadler.updateComment(new File(dst), data);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure reports false instead of throwing.
            return false;
        }
    }

    @Override
    public int apkType(){
        return TYPE_YD;
    }
}
