/*
 * Shares text, links, images and videos through the Android system chooser. `share` decides
 * whether the media path is a remote URL. If it is, `shareWithDownload` fetches the file into an
 * app-private cache, and `ShareDownloadListener` later calls `shareViaChooser` with the local
 * path. Otherwise `shareViaChooser` runs at once. Local paths become content Uris either through
 * `FNImagePicker` (private paths) or through a MediaStore query or insert. `init` must run first,
 * because the chooser is started from the activity stored there. The host must forward
 * `onActivityResult` so a forced portrait orientation can be undone.
 */
package com.lanvelor.fnsdk.core.share.sysShare;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import com.lanvelor.fnsdk.core.DownUtil;
import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.FNImagePicker;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.share.FNShareApi;
import com.lanvelor.fnsdk.core.share.FNShareItem;
import com.lanvelor.fnsdk.core.share.FNShareListener;
import com.lanvelor.fnsdk.core.share.ShareUtil;
import com.lanvelor.fnsdk.core.util.common.file.FNFilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FNSysShareImpl implements FNShareApi {
    /**
     * The only share source this implementation registers, so `isSurport` is true just for this
     * value.
     */
    public static final String SYSTEM_SHARE = "system_share";
    private Context context;
    private Activity activity;
    /**
     * Filled by `init` and emptied by `release`; `getSurportList` hands out this same list object.
     */
    private List<String> supportList = new ArrayList<String>();
    /**
     * Request code for the chooser launch; `onActivityResult` only reacts to results carrying it.
     */
    private final int shareRequestCode = 2310;
    /**
     * True only between forcing portrait before the chooser and the matching `onActivityResult`.
     */
    private boolean orientationForced = false;

    @Override
    public void init(Activity activity) {
        // Each `init` call appends another entry, so calling it twice leaves the value listed
        // twice.
        supportList.add(SYSTEM_SHARE);
        this.context = activity;
        // `shareViaChooser` starts the chooser from this stored activity, not from the activity
        // passed to `share`.
        this.activity = activity;
    }

    @Override
    public boolean checkShare(String shareSource) {
        // Accepts every source unconditionally; availability is expressed only through
        // `isSurport`.
        return true;
    }

    @Override
    public boolean isSurport(String shareSource) {
        return supportList.contains(shareSource);
    }

    @Override
    public Bitmap getIcon(String shareType) {
        return ShareUtil.getShareIcon(context, shareType);
    }

    @Override
    public String getName(String shareType) {
        // A fixed label returned for every share type.
        return "其他分享";
    }

    @Override
    public List<String> getSurportList() {
        return supportList;
    }

    @Override
    public void share(Activity activity, String shareSource, FNShareItem item, FNShareListener listener) {
        // Only image, imageWithText and video items whose media path passes `DownUtil.isUrl` need
        // a download; text and link items always go straight to the chooser.
        boolean downLoadPath = false;
        String downloadUrl = "";
        if (("image".equalsIgnoreCase(item.shareType) || "imageWithText".equalsIgnoreCase(item.shareType)) && DownUtil.isUrl(item.imagePath)) {
            downLoadPath = true;
            downloadUrl = item.imagePath;
        } else if ("video".equalsIgnoreCase(item.shareType) && DownUtil.isUrl(item.videoPath)) {
            downLoadPath = true;
            downloadUrl = item.videoPath;
        }

        if (!downLoadPath) {
            // 不需要下载直接分享
            shareViaChooser(activity, shareSource, item, listener);
        } else {
            //需要下载媒体资源再分享
            this.shareWithDownload(activity, downloadUrl, shareSource, item, listener);
        }
    }

    private void shareWithDownload(final Activity activity, final String sourceUrl, final String sourcePath, final FNShareItem item, final FNShareListener listener) {
        try {
            DownUtil.showProgress(activity, "准备分享...");
            // The cache lives under the app's internal files directory, so saved media is not in
            // shared storage.
            String downDir = activity.getFilesDir().getAbsolutePath() + File.separator + "fn_share_down_cache";
            File filedir = new File(downDir);
            if (!filedir.exists()) {
                filedir.mkdirs();
            }
            // This is the fallback extension chosen by type, used when the URL path carries none.
            String fileExtendName = "";
            if (item.shareType.equalsIgnoreCase("image") || item.shareType.equalsIgnoreCase("imageWithText")) {
                fileExtendName = ".jpg";
            } else if (item.shareType.equalsIgnoreCase("video")) {
                fileExtendName = ".mp4";
            }

            int i = 0;
            String urlPath = sourceUrl.contains("?") ? sourceUrl.substring(0, sourceUrl.indexOf("?")) : sourceUrl;
            if (urlPath.lastIndexOf(".") > urlPath.lastIndexOf("/")) {
                int lastDotIndex = urlPath.lastIndexOf(".");
                String defaultExName = urlPath.substring(lastDotIndex);
                if (!TextUtils.isEmpty(defaultExName)) {
                    fileExtendName = defaultExName;
                }
            }

            // The name is the MD5 of the full URL, query included, so the same URL always maps to
            // the same cache file.
            final String fileSavePath = downDir + File.separator + DownUtil.md5(sourceUrl) + fileExtendName;

            //删除超过2天的文件
            File[] fs = filedir.listFiles();
            if (fs != null) {
                // Uses the counter `i` declared above, starting from zero.
                for (int len = fs.length; i < len; i++) {
                    File f = fs[i];
                    LogUtil.i(System.currentTimeMillis() - f.lastModified() + "del fn_share_down_cache: " + f);
                    // 172800000 ms is 48 h × 3600 s × 1000, i.e. two days. `abs` also removes
                    // files whose modification time lies more than two days in the future.
                    if (Math.abs(System.currentTimeMillis() - f.lastModified()) > 172800000L) {
                        // The file about to be written is never deleted, even if it is old.
                        if (!f.getAbsolutePath().equals(fileSavePath)) {
                            LogUtil.i("del fn_share_down_cache: " + f);
                            f.delete();
                        }
                    }
                }
            }

            // The download runs through `DownUtil`; the listener hides the progress dialog and
            // continues the share, or reports failure.
            DownUtil.download(sourceUrl, fileSavePath, new ShareDownloadListener(this, item, activity, sourcePath, listener, sourceUrl));
        } catch (Throwable e) {
            e.printStackTrace();
            // Any exception while preparing the cache or starting the download is reported through
            // the listener as a failure.
            listener.onFail(item, "downLoadPath err：" + e.getMessage());
        }
    }

    final void shareViaChooser(Activity activity, String shareSource, FNShareItem item, FNShareListener listener) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The item's description is the shared text unless a branch below substitutes a
            // default.
            String defultShareText = item.desc;
            if ("text".equalsIgnoreCase(item.shareType)) {
                defultShareText = item.desc;
                intent.setType("text/plain");
            } else if ("image".equalsIgnoreCase(item.shareType)) {
                defultShareText = TextUtils.isEmpty(item.desc) ? "分享图片" : item.desc;
                intent.setType("image/*");
                // A null Uri ends the share with `onFail` and no chooser; this can come from an
                // empty path, a file MediaStore neither knows nor can see, or a failed insert.
                Uri imageUri = resolveShareUri(activity, item, item.imagePath);
                if (imageUri == null) {
                    if (listener != null) {
                        listener.onFail(item, "分享失败，构建uri错误");
                    }
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else if ("imageWithText".equalsIgnoreCase(item.shareType)) {
                defultShareText = TextUtils.isEmpty(item.desc) ? "分享图片" : item.desc;
                intent.setType("image/*");
                Uri imageUri = resolveShareUri(activity, item, item.imagePath);
                if (imageUri == null) {
                    if (listener != null) {
                        listener.onFail(item, "分享失败，构建uri错误");
                    }
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
            } else if ("link".equalsIgnoreCase(item.shareType)) {
                // For links, the URL is appended after a newline and a fixed prompt, because the
                // intent carries only plain text.
                defultShareText = (TextUtils.isEmpty(item.desc) ? "分享链接" : item.desc) + "\n请复制链接在浏览器打开：" + item.link;
                intent.setType("text/plain");
            } else if ("video".equalsIgnoreCase(item.shareType)) {
                defultShareText = TextUtils.isEmpty(item.desc) ? "分享视频" : item.desc;
                intent.setType("video/*");
                Uri videoUri = resolveShareUri(activity, item, item.videoPath);
                if (videoUri == null) {
                    if (listener != null) {
                        listener.onFail(item, "分享失败，构建uri错误");
                    }
                    return;
                }
                intent.putExtra(Intent.EXTRA_STREAM, videoUri);
            } else {
                // Unknown share types fall back to sending the description as plain text.
                intent.setType("text/plain");
            }

            String title = TextUtils.isEmpty(item.title) ? "分享" : item.title;
            intent.putExtra(Intent.EXTRA_TEXT, defultShareText);
            // `FLAG_ACTIVITY_NEW_TASK` makes the chooser start in a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // On Xiaomi devices at API 28 or higher, unless `EnvConfigRes.noFitXiaomiShare` is
            // set, a landscape screen (rotation 1 or 3, i.e. 90° or 270°) is switched to portrait
            // (value 1) before the chooser opens.
            if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT >= 28 && !EnvConfigRes.noFitXiaomiShare) {
                Context context = this.activity.getApplicationContext();
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                int rotation = wm.getDefaultDisplay().getRotation();
                if (rotation == 1 || rotation == 3) {
                    this.activity.setRequestedOrientation(1);
                    orientationForced = true;
                }
            }

            // `startActivityForResult` is used so the orientation can be restored when the chooser
            // returns with `shareRequestCode`.
            this.activity.startActivityForResult(Intent.createChooser(intent, title), shareRequestCode);
            // Success is reported as soon as the chooser starts; nothing here observes whether the
            // user actually completes the share.
            listener.onSucceed(item);
        } catch (Throwable e) {
            listener.onFail(item, "调用系统分享错误：" + e.getMessage());
        }
    }

    /**
     * Must be called by the host activity; it sets orientation 0 (landscape) only if this class
     * forced portrait earlier.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == shareRequestCode && orientationForced) {
            if (this.activity != null) {
                this.activity.setRequestedOrientation(0);
            }
            orientationForced = false;
        }
    }

    private Uri resolveShareUri(Activity activity, FNShareItem item, String filePath) {
        // An empty path yields null, which the caller turns into a failure callback.
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }

        // 私有目录的文件由 FNImagePicker 生成 Uri
        if (FNFilePathUtils.isPrivatePath(activity, filePath)) {
            // Files inside app-private directories cannot be opened by other apps by raw path, so
            // they get a Uri from `FNImagePicker`.
            return FNImagePicker.getInstance().getFileUri(activity, filePath);
        }

        // 其他目录通过 MediaStore 查询或插入得到内容 Uri
        return queryOrInsertMediaUri(activity, item, filePath);
    }

    private Uri queryOrInsertMediaUri(Context context, FNShareItem item, String filePath) {
        // Defaults to the image collection; only image and video types reach this method from
        // `shareViaChooser`.
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String contentUriPrefix = "";

        if ("image".equalsIgnoreCase(item.shareType) || "imageWithText".equalsIgnoreCase(item.shareType)) {
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            contentUriPrefix = "content://media/external/images/media";
        } else if ("video".equalsIgnoreCase(item.shareType)) {
            uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            contentUriPrefix = "content://media/external/video/media";
        }

        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{MediaStore.MediaColumns._ID};
        // Looks up an existing MediaStore row whose DATA column equals the absolute path exactly.
        String selection = MediaStore.MediaColumns.DATA + "=? ";
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
        if (cursor != null && cursor.moveToFirst()) {
            int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
            int id = cursor.getInt(idIndex);
            return Uri.withAppendedPath(Uri.parse(contentUriPrefix), "" + id);
        }

        File imageFile = new File(filePath);
        // Registers the file in MediaStore only if it exists as a regular file; `insert` returns
        // the new row's Uri, or null.
        if (imageFile.exists() && imageFile.isFile()) {
            // 媒体库中没有记录时插入一条
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, filePath);
            return resolver.insert(uri, values);
        }

        return null;
    }

    @Override
    public void release(Activity activity) {
        // Only the supported-source list is cleared; the stored activity and context stay set.
        supportList.clear();
    }
}
