/*
 * Static helpers that prepare images for sharing. They write base64 data strings to a cache file,
 * read files by byte range, load assets and resources, and shrink images into small encoded
 * thumbnails. The 32k-fitting methods return small files as read. Otherwise they call
 * extractThumbNail at falling target sizes and encode each result through bitmapToByte until the
 * bytes drop under 32768. An image path may be a file path, a numeric resource id, or an
 * "R.drawable."/"R.raw." name; isInRes tells these apart and resPathToId turns them into ids.
 */
package com.lanvelor.fnsdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Base64;

import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.SsjjFNUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class ShareUtil {
	
	/**
	 * getShareIcon appends the platform name and ".png" to this folder, e.g. platform "abc" loads
	 * "fnres/share/abc.png", and gives null when that asset is missing.
	 */
	public static final String SHARE_ICON_DIR = "fnres/share/";
	
	public static Bitmap getShareIcon(Context context, String platform){
		return ShareUtil.getImageFromAssets(context, SHARE_ICON_DIR + platform + ".png");
	}

    /**
     * 检测图片是否是base64数据
     */
    public static boolean checkIsBase64Image(String imagePath){
        try{
            // Only the text before the first comma is checked, lower-cased, for both "image" and
            // "base64". For example, "data:image/png;base64,AAAA" yields the head
            // "data:image/png;base64" and returns true. Null, empty or comma-free input gives
            // false.
            if(!TextUtils.isEmpty(imagePath) && imagePath.contains(",")){
                String head = imagePath.split(",")[0].toLowerCase();
                if(head.contains("image") && head.contains("base64")){
                    return true;
                }
            }
        }catch(Throwable e){

        }
        return false;
    }

    /**
     * 转换base64数据为文件地址
     */
    public static String transformImageBase64(Activity activity, String imagePath){
        try{
            // Input without a comma is returned unchanged, and a null input throws inside the
            // outer try so null comes back. Only the segment after the first comma is decoded; the
            // header before it picks the extension.
            if(imagePath.contains(",")){
                String[] pairs = imagePath.split(",");
                byte[] buffer = Base64.decode(pairs[1], Base64.DEFAULT);
                String extension = getImageExtension(pairs[0]);
                // The file is named from SsjjFNUtility.md5 of the whole data string plus the
                // extension, which ties the cache file to that data.
                String filename = SsjjFNUtility.md5(imagePath) + "." + extension;
                String prePath = activity.getFilesDir().getAbsolutePath() + File.separator + "fn_share_down_cache";
                String imagePath2 = prePath + File.separator + "Pictures" + File.separator + filename;

                File file = new File(prePath);
                if(!file.exists()){
                    file.mkdirs();
                }
                // The listing is null until the Pictures folder exists, which skips pruning on
                // first use.
                File[] allFile = new File(prePath + File.separator + "Pictures").listFiles();
                if(allFile != null && allFile.length > 0){
                    for(File f : allFile){
                        LogUtil.i((System.currentTimeMillis() - f.lastModified()) + "del fn_share_down_cache: " + f);
                        // 超过两天的缓存文件删除
                        if(Math.abs(System.currentTimeMillis() - f.lastModified()) > 172800000L &&
                                !f.getAbsolutePath().equals(imagePath2)){
                            LogUtil.i("del fn_share_down_cache: " + f);
                            f.delete();
                        }
                    }
                }

                FileOutputStream out = null;
                try {
                    File imageFile = new File(imagePath2);
                    if(!imageFile.getParentFile().exists()){
                        imageFile.getParentFile().mkdirs();
                    }
                    if(imageFile.exists()){
                        imageFile.delete();
                    }
                    out = new FileOutputStream(imageFile);

                    LogUtil.i("falseimage length:" + buffer.length);
                    out.write(buffer);
                    out.flush();
                    out.close();
                } catch (Exception e) {
                    // On a write error the original data string is returned instead of the cache
                    // path, even if a partial file was left behind.
                    e.printStackTrace();
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (IOException ignored) {
                    }
                    return imagePath;
                }
                // Reached only after a successful write. The stream was already closed above, and
                // closing it again has no effect, so the cache path is returned.
                try {
                    out.close();
                    return imagePath2;
                } catch (IOException e) {
                    e.printStackTrace();
                    return imagePath;
                }
            }
        }catch (Throwable t){
            t.printStackTrace();
        }
        return imagePath;

    }


    /**
     * 获取图片后缀名
     * @param contentType base64数据头
     * @return 图片后缀名
     */
    private static String getImageExtension(String contentType){
        // Takes the text between the first "/" and the first ";": "data:image/png;base64" gives
        // "png" and "image/jpeg;base64" gives "jpg". A missing separator, a ";" before the "/", or
        // an empty middle such as "image/;" all fall back to "jpg".
        String extension = "jpg";
        try {
            if(!TextUtils.isEmpty(contentType) && contentType.contains(";") && contentType.contains("/")) {
                int startIndex = contentType.indexOf("/");
                int endIndex = contentType.indexOf(";");
                if (endIndex > startIndex) {
                    extension = contentType.substring(startIndex + 1, endIndex);

                    if (extension.equalsIgnoreCase("jpeg")) {
                        extension = "jpg";
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
        if(TextUtils.isEmpty(extension)){
            extension = "jpg";
        }
        return extension;
    }

    public static boolean hasPermission(Context activity, String permission) {
        // The permission is checked against this app's own package name through the package
        // manager.
        return activity.getPackageManager().checkPermission(permission, activity.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isInRes(String path){
        if(path == null){
            return false;
        }

        try{
            // Any string that parses as an integer after trimming counts as a resource id; the
            // prefix test below, however, is applied to the untrimmed path.
            Integer.valueOf(path.trim());
            return true;
        }catch(Throwable e){

        }
        return path.startsWith("R.drawable.") || path.startsWith("R.raw.");
    }

    /**
     * 读取分享用的图片内容
     */
    public static byte[] readImageByteForShare(String path) {
        return readByteFromFile(path);
    }

    public static byte[] readByteFromFile(String path) {
        return readByteFromFile(path, 0, -1);
    }

    /**
     * 读取文件内容
     */
    public static byte[] readByteFromFile(String path, int offset, int len) {
        // Returns null for a null path, a missing file, a negative offset, a non-positive length,
        // a range past the end, or any read error.
        if (path == null) {
            return null;
        }
        byte[] data = null;
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }

        // A len of -1 means the whole file length, which only fits with offset 0. For a 100-byte
        // file, offset 0 reads 100 bytes, while offset 10 gives 10 + 100 > 100 and null. An empty
        // file yields len 0 and null.
        if(len == -1){
            len = (int) file.length();
        }

        if(offset < 0){
            LogUtil.e("readFromFile invalid offset:" + offset);
            return null;
        }else if(len <= 0){
            LogUtil.e("readFromFile invalid len:" + len);
            return null;
        }else if(offset + len > (int)file.length()){
            LogUtil.e("readFromFile invalid file len:" + file.length());
            return null;
        }

        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(path, "r");
            data = new byte[len];
            //移动文件指针位置
            raf.seek(offset);
            // readFully fills all len bytes or throws, so a returned array is never partly filled.
            raf.readFully(data);
        } catch (Throwable e) {
            e.printStackTrace();
            data = null;
        }

        // The file is closed whether or not reading failed; close errors are only logged.
        try {
            if (raf != null) {
                raf.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 读取assets里的图片
     * @param fileName  取文件名关键字
     */
    public static Bitmap getImageFromAssets(Context context, String fileName) {
        // Returns null when the asset is missing or cannot be decoded, closing the stream in both
        // cases.
        AssetManager assetManager = context.getResources().getAssets();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = assetManager.open(fileName);
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Throwable t) {
            LogUtil.e("not found " + fileName + " in assets");
        }

        try {
            if (is != null) {
                is.close();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return bitmap;
    }

    /**
     * 提取缩略图
     * @param path : 图片路径或资源名
     * @param newWidth: 裁剪时生成图片的高度
     * @param newHeight: 裁剪时生成图片的宽度
     * @param autoClip :是否裁剪到newHeight x newWidth
     * @return : 图片
     */
    public static Bitmap extractThumbNail(Context context, String path, int newWidth, int newHeight, boolean autoClip) {
        // A null or empty path, or a non-positive size, gives null without decoding anything.
        if (path != null && !path.equals("") && newWidth > 0 && newHeight > 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            try {
                int resId = 0;
                // This first pass fills only options.outWidth and outHeight with the source
                // bounds; no pixels are loaded, and these bounds stay in place for the arithmetic
                // below.
                options.inJustDecodeBounds = true;
                boolean isRes = ShareUtil.isInRes(path);
                // A numeric path is a resource id. isRes is also set by isInRes for "R." names,
                // and resPathToId then turns the path into the id used for decoding.
                try{
                    resId = Integer.valueOf(path.trim());
                    isRes = true;
                }catch(Throwable t){

                }

                if (isRes) {
                    resId = ShareUtil.resPathToId(context, path);
                }
                Bitmap bitmap = isRes ? BitmapFactory.decodeResource(context.getResources(), resId, options) : BitmapFactory.decodeFile(path, options);
                if (bitmap != null) {
                    bitmap.recycle();
                }
                // wRatio divides the source height by newWidth and hRatio divides the source width
                // by newHeight. Throughout, newHeight acts as the output width and newWidth as the
                // output height, as the crop below shows.
                double wRatio = options.outHeight * 1.0 / (double)newWidth;
                double hRatio = options.outWidth * 1.0 / (double)newHeight;
                // With autoClip the smaller ratio is used, so the decoded image still covers the
                // target for cropping; otherwise the larger ratio makes the whole image fit inside
                // it.
                if(autoClip){
                    options.inSampleSize = (int)(wRatio > hRatio ? hRatio : wRatio);
                }else{
                    options.inSampleSize = (int)(wRatio < hRatio ? hRatio : wRatio);
                }

                if (options.inSampleSize <= 1) {
                    options.inSampleSize = 1;
                }
                // Raises the sample size until the pixel count divided by it is at most 1440 *
                // 1920. For a 4000x3000 source with sample 2, this gives 6,000,000, so it climbs
                // to 5, giving 2,400,000.
                while (options.outHeight * options.outWidth / options.inSampleSize > 1440 * 1920) {
                    ++options.inSampleSize;
                }
                int nw;
                int nh;
                // The target keeps the aspect ratio. For a 4000x3000 source with both sizes 100
                // and autoClip on, wRatio is 30 and hRatio is 40, so the sample is 30, nw = 100 *
                // 4000 / 3000 = 133 and nh = 100.
                if(autoClip){
                    nw = wRatio > hRatio ? newHeight : (int)(newWidth * 1.0 * options.outWidth * 1.0 / (double)options.outHeight);
                    nh = wRatio > hRatio ? (int)(newHeight * 1.0 * options.outHeight * 1.0 / (double)options.outWidth) : newWidth;
                }else{
                    nw = wRatio < hRatio ? newHeight : (int)(newWidth * 1.0 * options.outWidth * 1.0 / (double)options.outHeight);
                    nh = wRatio < hRatio ? (int)(newHeight * 1.0 * options.outHeight * 1.0 / (double)options.outWidth) : newWidth;
                }

                options.inJustDecodeBounds = false;

                // The second pass decodes pixels with the computed sample size. The exact output
                // size comes from the scaling below, so sampling only limits decode memory.
                bitmap = isRes ? BitmapFactory.decodeResource(context.getResources(), resId, options) : BitmapFactory.decodeFile(path, options);
                if(bitmap == null){
                    LogUtil.e("bitmap decode failed");
                    return null;
                }

                Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, nw, nh, true);

                if (newBitmap != null) {
                    bitmap = newBitmap;
                }

                if(autoClip){
                    // Crops the centre: for the 133x100 example above, x = (133 - 100) >> 1 = 16
                    // and y = 0, leaving a 100x100 bitmap.
                    Bitmap newBitmap2 = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - newHeight) >> 1, (bitmap.getHeight() - newWidth) >> 1, newHeight, newWidth);
                    if (newBitmap2 != null) {
                        bitmap = newBitmap2;
                    }
                }

                return bitmap;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * 自动适应32k大小，满足分享的要求
     * @param context
     * @param imgFile 图片路径或资源名
     * @param autoClip 是否裁剪
     */
    public static byte[] getBitmapByteArrayFit32k(Context context, String imgFile, boolean autoClip){
        byte[] iBuffer = null;

        if(imgFile == null || imgFile.trim().length() == 0){
            return null;
        }

        // Resource paths skip this shortcut. A plain file under 32768 bytes is returned as read,
        // without re-encoding, and a missing file gives null.
        if(!ShareUtil.isInRes(imgFile)){
            File file = new File(imgFile);
            if(!file.exists()){
                return null;
            }

            if(file.length() < 32768){
                iBuffer = ShareUtil.readByteFromFile(imgFile);
                if(iBuffer != null){
                    LogUtil.i("extract buf, size = " + iBuffer.length);
                    return iBuffer;
                }
            }
        }

        long begin = System.currentTimeMillis();
        // Sizes are tried largest first, and paths ending in "png" use pools that start one step
        // lower.
        int[] sizePool = autoClip ? new int[]{192, 160, 144, 128, 114, 96, 72, 64, 48} : new int[]{220, 192, 160, 144, 128, 114, 96, 72, 64, 48};
        if(imgFile.toLowerCase().endsWith("png")){
            sizePool = autoClip ? new int[]{160, 144, 128, 114, 96, 72, 64, 48} : new int[]{192, 160, 144, 128, 114, 96, 72, 64, 48};
        }

        int itr = 0;
        do {
            Bitmap bitmap = ShareUtil.extractThumbNail(context, imgFile, sizePool[itr], sizePool[itr],  autoClip);
            iBuffer = ShareUtil.bitmapToByte(bitmap, imgFile, 50);

            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            LogUtil.i("extract " + sizePool[itr] + ", size = " + (iBuffer == null ? 0 : iBuffer.length));

            // Stops at the first encoding under 32768 bytes or at a failed decode that gives null.
            // If every size stays too large, the loop ends after 48 and that last encoding is
            // returned even though it is 32768 bytes or more.
            if(iBuffer == null || iBuffer.length < 32768){
                break;
            }

            ++itr;
        }while(itr < sizePool.length);

        LogUtil.i("extract use " + (System.currentTimeMillis() - begin) + "ms");

        return iBuffer;
    }

    /**
     * 自动压缩缩略图，分享web链接使用
     * @param context
     * @param imgFile 图片路径或资源名
     */
    public static byte[] getBitmapByteArrayFit32kForShareLink(Context context, String imgFile){
        byte[] iBuffer = null;

        if(imgFile == null || imgFile.trim().length() == 0){
            return null;
        }

        boolean autoClip = true;//链接分享，固定裁剪
        if(!ShareUtil.isInRes(imgFile)){
            File file = new File(imgFile);
            if(!file.exists()){
                return null;
            }

            // Files are read directly here only below 16384 bytes, while the loop below still
            // accepts encodings under 32768.
            if(file.length() < 16384){
                iBuffer = ShareUtil.readByteFromFile(imgFile);
                if(iBuffer != null){
                    LogUtil.i("extract buf, size = " + iBuffer.length);
                    return iBuffer;
                }
            }
        }

        long begin = System.currentTimeMillis();
        // Clipping is fixed and the pool is short, so at most four encodings are made, from 96
        // down to 48.
        int[] sizePool = new int[]{96, 72, 64, 48};
        int itr = 0;
        do {
            Bitmap bitmap = ShareUtil.extractThumbNail(context, imgFile, sizePool[itr], sizePool[itr],  autoClip);
            iBuffer = ShareUtil.bitmapToByte(bitmap, imgFile, 50);

            if(bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            LogUtil.i("extract " + sizePool[itr] + ", size = " + (iBuffer == null ? 0 : iBuffer.length));

            if(iBuffer == null || iBuffer.length < 32768){
                break;
            }

            ++itr;
        }while(itr < sizePool.length);

        LogUtil.i("extract use " + (System.currentTimeMillis() - begin) + "ms");

        return iBuffer;
    }
    
    /**
     * @param bitmap 需要转换bitmap
     * @return 转换好的字节数组  byte[] bytes;
     */
    public static byte[] bitmapToByte(Bitmap bitmap) {
        // JPEG is passed, but the overload called here encodes as PNG regardless.
        return bitmapToByte(bitmap, Bitmap.CompressFormat.JPEG, 50);
    }

    /**
     * 始终按PNG压缩
     * @param bitmap 位图对象
     * @param format 图片格式（未使用）
     * @param quality 图片质量
     */
    public static byte[] bitmapToByte(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return null;
        }

        if (bitmap.isRecycled()) {
            LogUtil.e("ERROR: bitmapToByte -> bitmap isRecycled");
            return null;
        }

        byte[] bytes = null;
        // 实例化字节数组输出流
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // Any Throwable during compression is swallowed; if it happens before toByteArray,
            // null is returned.
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, baos);
            bytes = baos.toByteArray();
            baos.close();
        } catch (Throwable t) {
        }

        return bytes;
    }

    public static byte[] bitmapToByte(Bitmap bitmap, String imageFilePath, int quality){
        // Throws on a null path. PNG is chosen for paths ending in "png" and for resource paths,
        // JPEG otherwise, and that choice is passed on.
        return bitmapToByte(bitmap, imageFilePath.toLowerCase().endsWith("png") || isInRes(imageFilePath) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality);
    }

    public static int resPathToId(Context context, String path){
        if(!isInRes(path)){
            return 0;
        }

        // For example, "R.drawable.icon" gives name "icon" and type "drawable", and "R.raw.clip"
        // gives type "raw". A numeric path keeps its digits as the name with type "drawable".
        // Non-resource paths return 0 without a lookup.
        String name = path.replace("R.drawable.", "").replace("R.raw.", "");
        String type = path.startsWith("R.raw.") ? "raw" : "drawable";

        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return drawableToBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Non-opaque drawables get ARGB_8888 to keep alpha; opaque ones use the smaller RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        // The drawable is stretched to the requested size through its bounds, which stay set to
        // that size after drawing.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 从指定的网址中获取图片
     */
    public static Bitmap getBitmapFromUrl(String url, int newWidth, int newHeight){
        InputStream is = null;
        try{
            is = new URL(url).openStream();
        }catch(Throwable t){
            LogUtil.e("image: " + url);
            LogUtil.e("load failed: " + t.getMessage());
            return null;
        }

        // Both sizes negative means no scaling, so the stream is decoded once as is.
        if(newWidth < 0 && newHeight < 0){
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            try {
                if(is != null){
                    is.close();
                }
            } catch (Throwable e) {
            }
            return bitmap;
        }

        android.graphics.BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        // The bounds-only pass consumes the stream, so it is closed below and the URL is opened a
        // second time for the real decode.
        BitmapFactory.decodeStream(is, null, opts);

        //获取图片的宽和高
        int width = opts.outWidth;
        int height = opts.outHeight;

        //计算出缩放值为多少 Math.ceil向上取整
        int intWidth = (int) Math.ceil((float) width / newWidth);
        int intHeight = (int) Math.ceil((float) height / newHeight);

        //任一超出了范围，则进行缩放
        if (intWidth > 1 || intHeight > 1) {
            if (intWidth > intHeight) {
                opts.inSampleSize = intWidth;
            } else {
                opts.inSampleSize = intHeight;
            }
        }

        opts.inJustDecodeBounds = false;

        try {
            if(is != null){
                is.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try{
            is = new URL(url).openStream();
        }catch(Throwable t){
            LogUtil.e("image: " + url);
            LogUtil.e("load failed: " + t.getMessage());
            return null;
        }

        // Returns null if the second connection or the decoding fails.
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
        try {
            if(is != null){
                is.close();
            }
        } catch (Throwable e) {
        }
        return bitmap;
    }
}
