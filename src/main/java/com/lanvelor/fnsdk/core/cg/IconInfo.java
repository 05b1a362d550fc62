/*
 * Describes one icon found in a package config: its path and file name, the raw file's MD5, its
 * size, and a compressed PNG copy. loadIcon decodes the caller-set inputStream, scales icons wider
 * than 96 pixels to 96x96, and saves the copy in a b folder under the app's files directory, named
 * by rawIconMd5, then records that copy's MD5. toJson and parseJson carry the same seven fields
 * under matching keys, so a record round-trips; inputStream is not stored. Instances sort by
 * iconSize.
 */
package com.lanvelor.fnsdk.core.cg;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.FileUtils;
import com.lanvelor.fnsdk.core.util.ImageUtils;
import com.lanvelor.fnsdk.core.util.JsonUitls;
import com.lanvelor.fnsdk.core.util.Md5Utils;

import java.io.File;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 功能:icon信息
 */
 class IconInfo implements Comparable<IconInfo> {

    public String rawIconMd5;
	public String compressMd5;
	public long iconSize;//icon图标文件大小
    public String iconPath;//icon图标文件路径
    public String iconName;//icon图标文件名称
    public InputStream inputStream;
    public String copyIconPath;//压缩后保存到本地的icon图片路径
    public String rawIconWidth;//原始icon宽度


    /**
     * Subtracts the sizes and narrows to int so the sign gives the order; 300 against 1200 returns
     * -900.
     */
    public int compareSize(IconInfo iconInfo) {
        int s = (int) (iconSize - iconInfo.iconSize);
        return s;
    }

    /**
     * Returns null for null input; missing keys become empty strings and size 0.
     */
    public IconInfo parseJson(JSONObject jsonObject){

        if(jsonObject==null){
            return null;
        }
        rawIconMd5 = JsonUitls.getString(jsonObject, "rawMd5", "");
        iconSize = JsonUitls.getLong(jsonObject, "size", 0L);
        iconPath = JsonUitls.getString(jsonObject, "path", "");
        iconName = JsonUitls.getString(jsonObject, "name", "");
        copyIconPath = JsonUitls.getString(jsonObject, "copyPath", "");
        compressMd5 = JsonUitls.getString(jsonObject, "compressMD5", "");
        rawIconWidth = JsonUitls.getString(jsonObject, "rawWidth", "");
        return this;

    }


    /**
     * Returns "" for an empty path, a null context, or a file whose name contains the
     * ApkUtil.getIcoName value plus "_round"; otherwise keeps the directory and puts that name in
     * place of the file name. With name ic, res/mipmap-hdpi/x.png gives res/mipmap-hdpi/ic.
     */
    String getIconSavePath(Context ctx, String path){
        if (TextUtils.isEmpty(path)||ctx==null) {
            return "";
        }
        String iconName=ApkUtil.getIcoName(ctx);
        String fileName = FileUtils.getFileName(path);
        String iconNameWithRound=iconName+"_round";
        if(fileName != null && fileName.contains(iconNameWithRound)){
            LogUtil.i("去掉的round icon文件："+path);
            return "";
        }
        File file = new File(path);
        return file.getParentFile().getPath() + File.separator + iconName;
    }



    public JSONObject toJson(){

        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("rawMd5", rawIconMd5);
            jsonObject.put("size", iconSize);
            jsonObject.put("path", iconPath);
            jsonObject.put("name", iconName);
            jsonObject.put("copyPath", copyIconPath);
            jsonObject.put("compressMD5", compressMd5);
            jsonObject.put("rawWidth", rawIconWidth);
            return jsonObject;
        } catch (Throwable t){
            return null;
        }
    }

    /**
     * 压缩icon图标并保存到本地
     */
    void loadIcon(Context ctx) {
        // Nothing happens without both a stream and a context; a stream that fails to decode is
        // only logged.
        if(inputStream != null && ctx != null){


            Bitmap bitmap = ImageUtils.createBitmap(inputStream);

            if(bitmap != null){
                int sideLen = 96; //图片压缩尺寸
                int hdSizeLen = 96;
                // The width is taken before scaling, so it holds the original width.
                rawIconWidth= String.valueOf(bitmap.getWidth());
                // Scaling ignores aspect ratio; icons 96 wide or narrower are saved at their own
                // size.
                if(bitmap.getWidth() > hdSizeLen){
                    Bitmap zoomImage = Bitmap.createScaledBitmap(bitmap, sideLen, sideLen, false);
                    bitmap = zoomImage;
                    if(bitmap == null){
                        return;
                    }

                    String saveName = ctx.getFilesDir() + "b" + File.separator + rawIconMd5;
                    LogUtil.i("save compress icon dir ： " + saveName);
                }

                saveCompressIcon( ctx, bitmap);


            } else {
                LogUtil.eLog("can read icon bitmap:"+iconPath);
            }

        }
    }

    private void saveCompressIcon(Context context, Bitmap bitmap) {
        File destFile=null;
        String dir = context.getFilesDir()+File.separator +"b"+File.separator;
        // The copy's name depends only on rawIconMd5, so icons sharing a raw MD5 share one file.
        copyIconPath =dir+rawIconMd5+".png";
        File copyFile = new File(copyIconPath);
        // A new PNG is written at quality 85 only when no copy exists yet and iconSize is nonzero;
        // an existing copy is reused as is.
        if(!copyFile.exists() && iconSize != copyFile.length()){
            FileUtils.deleteFile(copyIconPath);
            ImageUtils.savaBitmapToLocalPNG(copyIconPath,bitmap,85);
            destFile=new File(copyIconPath);
        }else {
            destFile=new File(copyIconPath);
        }
        compressMd5= Md5Utils.md5(destFile);
        LogUtil.i("save compress icon dir ： " + copyIconPath+",compressMd5:"+compressMd5);
    }

    @Override
    public int compareTo(IconInfo iconInfo) {
        return compareSize(iconInfo);
    }

    @Override
    public String toString() {
        return "IconInfo{" +
                "rawIconMd5='" + rawIconMd5 + '\'' +
                ", compressMd5='" + compressMd5 + '\'' +
                ", iconSize=" + iconSize +
                ", iconPath='" + iconPath + '\'' +
                ", iconName='" + iconName + '\'' +
                ", is=" + inputStream +
                ", copyIconPath='" + copyIconPath + '\'' +
                ", rawIconWidth='" + rawIconWidth + '\'' +
                '}';
    }
}
