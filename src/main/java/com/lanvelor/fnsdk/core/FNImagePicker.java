/*
 * Starts system activities to pick an image, video or any file, to take a camera photo, or to crop
 * an image, and turns each result into a file path for a listener. Every pick method stores the
 * caller's Activity and a listener in the one shared instance, then starts an activity with its
 * own request code. The host Activity must pass its onActivityResult calls to this object's
 * onActivityResult. That method matches the code, works out a path (MediaStore lookups that fall
 * back to the Uri's own path), calls onPick or onCancel once and clears that listener. Camera and
 * crop output paths are fixed before launch and kept in fields, because those results bring no
 * path back.
 */
package com.lanvelor.fnsdk.core;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;
import com.lanvelor.fnsdk.core.util.permission.PermissionMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNImagePicker {
    /**
     * Created eagerly. The constructor is private, so getInstance is the only way in, and every
     * caller shares the same listener and path fields.
     */
    private static FNImagePicker sharedInstance = new FNImagePicker();

    /**
     * The Uri and resolved path from the latest gallery or file pick, written by those two
     * branches of onActivityResult.
     */
    private Uri pickedUri;
    private String pickedPath;

    /**
     * Maps a lowercase Build.BRAND value to the package of a preferred gallery app.
     * pickImageFromCrop uses it to aim the crop intent at that app; brands not listed get normal
     * intent resolution.
     */
    private static final Map<String, String> galleryPackages = new HashMap<>();
    static {
      galleryPackages.put("xiaomi", "com.miui.gallery");
      galleryPackages.put("poco", "com.miui.gallery");
      galleryPackages.put("redmi", "com.miui.gallery");
      galleryPackages.put("samsung", "com.sec.android.gallery3d");
      galleryPackages.put("huawei", "com.huawei.photos");
      galleryPackages.put("honor", "com.huawei.photos");
      galleryPackages.put("oppo", "com.coloros.gallery3d");
      galleryPackages.put("realme", "com.coloros.gallery3d");
      galleryPackages.put("vivo", "com.vivo.gallery");
      galleryPackages.put("tecno", "com.transsion.gallery");
    }

    /**
     * One callback type serves every pick kind. onPick may receive an empty string when no path
     * could be resolved; onCancel covers cancelled results, failed checks and failed launches.
     */
    public interface FNImagePickerListener {
        void onPick(String picturePath);

        void onCancel();
    }

    /**
     * The Activity from the latest pick call. onActivityResult later uses it to reach a
     * ContentResolver.
     */
    private Activity mContext = null;
    /**
     * Set just before the camera is launched. The camera result hands this path back as it is,
     * because EXTRA_OUTPUT already told the camera where to write.
     */
    private String mImagePathFromCamera = "";
    /**
     * The chosen crop output path. On Android 10 and later it is replaced by the path of the
     * inserted MediaStore row.
     */
    private String mImagePathForCrop = "";
    /**
     * Each request kind has its own listener, so different kinds can be pending at once. Each
     * listener is nulled after its first callback so that it fires only once.
     */
    private FNImagePickerListener mCameraListener = null;
    private FNImagePickerListener mLocalImageListener = null;
    private FNImagePickerListener mCropListener = null;
    private FNImagePickerListener mLocalFileListener = null;
    private FNImagePickerListener mLocalVideoListener = null;


    /**
     * onActivityResult dispatches on these request codes and returns false for any other code, so
     * the host can still handle its own results.
     */
    private static final int REQUEST_CODE_FROM_CAMERA = 0x7001;
    private static final int REQUEST_CODE_FROM_PICTURE = 0x7002;
    private static final int REQUEST_CODE_FOR_CROP = 0x7003;
    private static final int REQUEST_CODE_FROM_FILE = 0x7004;
    private static final int REQUEST_CODE_FROM_VIDEO = 0x7005;

    /**
     * Crop settings. aspectX, aspectY, outputX and outputY reach the intent only when greater than
     * 0. With isLimitXY, pickImageFromCrop resets both output sizes to 0 on this object when
     * either one exceeds the source image. Example: source 800x600 with outputX 1000 becomes 0x0,
     * so no output size is sent.
     */
    public static class CropOption {
        public boolean crop = true;
        public boolean isLimitXY = true;
        public int aspectX = 1;
        public int aspectY = 1;
        public int outputX = 0;
        public int outputY = 0;
    }

    /**
     * Returns true only when the state string equals MEDIA_MOUNTED, so read-only media counts as
     * absent.
     */
    public static boolean hasSDCard() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static void toast(Context context, String msg) {
        // Concatenating with "" turns a null msg into the text "null".
        Toast.makeText(context, "" + msg, Toast.LENGTH_SHORT).show();
    }

    private FNImagePicker() {

    }

    public static FNImagePicker getInstance() {
        return sharedInstance;
    }

    /**
     * Both permission checks read mContext, so a pick method must set it before calling them.
     */
    private boolean hasStoragePermission() {
        return PermissionMgr.getInstance().hasPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private boolean hasCameraPermission() {
        return PermissionMgr.getInstance().hasPermission(mContext, Manifest.permission.CAMERA);
    }

    /**
     * 获取文件的构造Uri.
     *
     * @param context the context
     * @param file    the file
     * @return the file uri
     */
    public static Uri getFileUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, context.getApplicationInfo().packageName + ".fn.fileprovider", file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 根据Uri获得相片的路径.
     *
     * @param activity the activity
     * @param uri      the uri
     * @return the path
     */
    public static String getPathByUri(Activity activity, Uri uri) {
        // Reads the DATA column of the first row. If the query throws, returns no row or gives an
        // empty value, it falls back to uri.getPath(); for a content Uri that is the Uri's path
        // part, not necessarily a file on disk.
        String picturePath = "";

        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);

            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    picturePath = cursor.getString(columnIndex);
                }

                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(picturePath)) {
            LogUtil.i("picturePath is not exists");
            picturePath = uri.getPath();
        }

        return picturePath;
    }

    /**
     * Returns false for an empty path or a null context. Otherwise returns true when the path
     * starts with the external storage root or one of the app's internal or external files or
     * cache directories.
     */
    private boolean isInAppStorage(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        if (context == null) {
            return false;
        }

        return (path.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())
                || path.startsWith(context.getFilesDir().getAbsolutePath())
                || path.startsWith(context.getCacheDir().getAbsolutePath())
                || path.startsWith(context.getExternalCacheDir().getAbsolutePath())
                || path.startsWith(context.getExternalFilesDir("").getAbsolutePath()));
    }

    /**
     * Unlike the static overload, this one goes through FNFileProvider at every API level.
     */
    public Uri getFileUri(Context context, String path) {
        File file = new File(path);
        // Sets a VM policy built with no detections enabled. This replaces the process-wide VM
        // policy that was in force before.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        // 通过FileProvider创建一个content类型的Uri
        return FNFileProvider.getUriForFile(context, context.getPackageName() + ".fn.fileprovider", file);
    }

    /**
     * The extension is taken from the last dot. Example: "IMG_1.JPG" gives ".JPG", which matches
     * because case is ignored. Both "/a.b/photo" and "x.jpeg" fail the check, so callers append
     * ".jpg" and get "x.jpeg.jpg".
     */
    private boolean isImageFile(String pathName) {
        if (TextUtils.isEmpty(pathName)) {
            return false;
        }

        int index = pathName.lastIndexOf(".");
        // Rejects names with no dot, and names whose only dot is the first character, such as
        // ".jpg".
        if (index <= 0) {
            return false;
        }

        // 从".jpg"开始
        String suffix = pathName.substring(index);
        if (TextUtils.isEmpty(suffix)) {
            return false;
        }

        return (suffix.equalsIgnoreCase(".jpg")
                || suffix.equalsIgnoreCase(".png")
                || suffix.equalsIgnoreCase(".tif")
                || suffix.equalsIgnoreCase(".bmp")
                || suffix.equalsIgnoreCase(".gif")
        );
    }

    /**
     * Expects a Uri path of the form ".../type:id". Example: "/document/image:42" gives id "42"
     * and type "image", queries the images table for _ID 42 and returns its DATA path if that file
     * exists. In every other case, including exceptions, the input path is returned.
     */
    private String resolveMediaPath(Activity activity, String uriPath) {
        String filePath = uriPath;
        try {
            String idString = null;
            int idIndex = uriPath.lastIndexOf(":");
            // Without a ':' the id stays null, so the selection text contains "null" and matches
            // no row.
            if (idIndex != -1) {
                idString = uriPath.substring(idIndex + 1);
            }

            String type = "image";
            int typeIndex = uriPath.lastIndexOf("/");
            // If the last '/' comes after the ':', or there is no ':', the type stays "image".
            if (typeIndex != -1 && typeIndex < idIndex) {
                type = uriPath.substring(typeIndex + 1, idIndex);
            }

            // Any type that is not image, video or audio, such as "document", queries the images
            // table.
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            if (type.equalsIgnoreCase("image")) {
                uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            } else if (type.equalsIgnoreCase("video")) {
                uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if (type.equalsIgnoreCase("audio")) {
                uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            }

            // The Video _ID and DATA constants hold the same column names as the image and audio
            // ones, so this works on all three tables.
            Cursor cursor = activity.getContentResolver().query(uri, null, MediaStore.Video.Media._ID + "=" + idString, null, null);

            String path = "";
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                }
                cursor.close();
            }

            // A path from the row is used only if that file exists on disk.
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                filePath = path;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return filePath;
    }

    /**
     * Like getPathByUri, but it also falls back to uri.getPath() when the stored path names a file
     * that does not exist. It has no try/catch, so a failing query throws out of onActivityResult.
     */
    private String queryDataPath(Activity activity, Uri uri) {
        String picturePath = "";
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = activity.getContentResolver().query(uri, filePathColumn, null, null, null);

        if (null != cursor) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = cursor.getString(columnIndex);
            }

            cursor.close();
        }

        if (picturePath == null || !new File(picturePath).exists()) {
            picturePath = uri.getPath();
        }

        return picturePath;
    }

    /**
     * Returns true when the request code is one of the five and the result is OK or CANCELED. Any
     * other result code returns false and leaves that listener pending. On OK, onPick fires even
     * when the path is empty.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isHandled = true;
        if (resultCode == Activity.RESULT_OK) {
            String picturePath = "";
            switch (requestCode) {
                case REQUEST_CODE_FROM_CAMERA:
                    // With EXTRA_OUTPUT, the camera's result intent is not relied on; the path
                    // comes from the field set at launch. Whether the file now exists is not
                    // checked.
                    picturePath = mImagePathFromCamera;
                    LogUtil.i("pick image from camera: " + picturePath);

                    if (mCameraListener != null) {
                        mCameraListener.onPick(picturePath);
                        mCameraListener = null;
                    }
                    break;
                case REQUEST_CODE_FROM_PICTURE:
                    if (data != null) {
                        pickedUri = data.getData();
                        if (pickedUri != null) {
                            picturePath = getPathByUri(mContext, pickedUri);
                            pickedPath = picturePath;
                        }
                    }

                    LogUtil.i("pick image from local: " + picturePath);

                    if (mLocalImageListener != null) {
                        mLocalImageListener.onPick(picturePath);
                        mLocalImageListener = null;
                    }

                    LogUtil.i("pick image from local3: " + picturePath);
                    break;
                case REQUEST_CODE_FROM_VIDEO:
                    // Video results go through queryDataPath, which checks that the file exists.
                    // File results below parse the Uri's path string with resolveMediaPath.
                    picturePath = "";
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            picturePath = queryDataPath(mContext, uri);
                        }
                    }

                    LogUtil.i("pick video from local: " + picturePath);

                    if (mLocalVideoListener != null) {
                        mLocalVideoListener.onPick(picturePath);
                        mLocalVideoListener = null;
                    }
                    break;
                case REQUEST_CODE_FROM_FILE:
                    picturePath = "";
                    if (data != null) {
                        pickedUri = data.getData();
                        if (pickedUri != null) {
                            picturePath = resolveMediaPath(mContext, pickedUri.getPath());
                            pickedPath = picturePath;
                        }
                    }

                    LogUtil.i("pick file from local: " + picturePath);

                    if (mLocalFileListener != null) {
                        mLocalFileListener.onPick(picturePath);
                        mLocalFileListener = null;
                    }
                    break;
                case REQUEST_CODE_FOR_CROP:
                    // This path was fixed before launch; on Android 10 and later it is the path of
                    // the MediaStore row inserted then.
                    picturePath = mImagePathForCrop;
                    LogUtil.i("pick image from crop: " + picturePath);

                    if (mCropListener != null) {
                        mCropListener.onPick(picturePath);
                        mCropListener = null;
                    }
                    break;
                default:
                    isHandled = false;
                    break;
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result only calls onCancel and clears the listener; no path is worked
            // out.
            switch (requestCode) {
                case REQUEST_CODE_FROM_CAMERA:
                    if (mCameraListener != null) {
                        mCameraListener.onCancel();
                        mCameraListener = null;
                    }
                    break;
                case REQUEST_CODE_FROM_PICTURE:
                    if (mLocalImageListener != null) {
                        mLocalImageListener.onCancel();
                        mLocalImageListener = null;
                    }
                    break;
                case REQUEST_CODE_FOR_CROP:
                    if (mCropListener != null) {
                        mCropListener.onCancel();
                        mCropListener = null;
                    }
                    break;
                case REQUEST_CODE_FROM_FILE:
                    if (mLocalFileListener != null) {
                        mLocalFileListener.onCancel();
                        mLocalFileListener = null;
                    }
                    break;
                case REQUEST_CODE_FROM_VIDEO:
                    if (mLocalVideoListener != null) {
                        mLocalVideoListener.onCancel();
                        mLocalVideoListener = null;
                    }
                    break;
                default:
                    isHandled = false;
                    break;
            }
        } else {
            isHandled = false;
        }

        if (isHandled) {
            LogUtil.i("onActivityResult -> pick image true");
        }
        return isHandled;
    }

    public void pickFileFromLocal(Activity activity, String mimeType, FNImagePickerListener listener) {
        mLocalFileListener = listener;
        mContext = activity;

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        if (mimeType != null && mimeType.trim().length() > 0) {
            intent.setType(mimeType);
        } else {
            intent.setType("*/*");
        }

        try {
            activity.startActivityForResult(intent, REQUEST_CODE_FROM_FILE);
        } catch (Throwable e) {
            e.printStackTrace();

            if (mLocalFileListener != null) {
                mLocalFileListener.onCancel();
            }
            mLocalFileListener = null;
        }
    }

    /**
     * savePathType is used only when the path is not already under one of the roots isInAppStorage
     * knows: 1 is the internal files dir, 2 is the external cache dir, anything else is public
     * DCIM. Example: "shots/a" with type 1 becomes filesDir + "/shots/a", then "/shots/a.jpg".
     */
    public void pickImageFromCamera(Activity activity, int savePathType, String outFilePath, FNImagePickerListener listener) {
        mContext = activity;

        String filePath = outFilePath;
        if (filePath == null || filePath.trim().length() == 0) {
            // The default name is a timestamp in the pattern yyyyMMdd_HHmmss under DCIM/Camera.
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        }

        if (!isInAppStorage(activity, filePath)) {
            File appRootPath;
            switch (savePathType) {
                case 1:
                    appRootPath = activity.getFilesDir();
                    break;
                case 2:
                    appRootPath = activity.getExternalCacheDir();
                    break;
                case 0:
                default:
                    appRootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                    break;
            }

            // The leading-slash test ensures exactly one separator between the root and the
            // relative path.
            filePath = appRootPath.getAbsolutePath() + (filePath.startsWith("/") ? filePath : "/" + filePath);
        }

        if (!isImageFile(filePath)) {
            filePath = filePath + ".jpg";
        }

        // Only paths under the external storage root need mounted media and storage permission.
        // Camera permission is checked for every path.
        boolean isInStorage = filePath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath());
        if (isInStorage && !hasSDCard()) {
            toast(activity, "没有SD卡");
            if (listener != null) {
                listener.onCancel();
            }
            mCameraListener = null;
            return;
        }

        if (isInStorage && !hasStoragePermission()) {
            toast(activity, "没有SD存储权限");
            if (listener != null) {
                listener.onCancel();
            }
            mCameraListener = null;
            return;
        }

        if (!hasCameraPermission()) {
            toast(activity, "没有相机权限");
            if (listener != null) {
                listener.onCancel();
            }
            mCameraListener = null;
            return;
        }

        // Parent directories are created ahead of time so the camera app can write the file.
        File file = new File(filePath);
        File parentDir = file.getParentFile();
        if (parentDir != null && !parentDir.exists()) {
            parentDir.mkdirs();
        }

        // Listener and path are stored only after every check passes, so a failed check never
        // leaves a camera request pending. The earlier failures also null any previous camera
        // listener.
        mCameraListener = listener;
        mImagePathFromCamera = filePath;

        Uri uri = null;
        try {
            // Uses the instance getFileUri, which always goes through FNFileProvider.
            uri = getFileUri(activity, filePath);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

            activity.startActivityForResult(intent, REQUEST_CODE_FROM_CAMERA);
        } catch (Throwable e) {
            e.printStackTrace();

            if (mCameraListener != null) {
                mCameraListener.onCancel();
            }
            mCameraListener = null;
        }
    }

    /**
     * Uses savePathType 0, so relative paths are placed under public DCIM.
     */
    public void pickImageFromCamera(Activity activity, String outFilePath, FNImagePickerListener listener) {
        pickImageFromCamera(activity, 0, outFilePath, listener);
    }

    /**
     * imageUri is treated as a file path: it goes to getFileUri(Context, String) and to
     * BitmapFactory.decodeFile. The result reaches onActivityResult under REQUEST_CODE_FOR_CROP.
     */
    public void pickImageFromCrop(Activity activity, String imageUri, String outFilePath, CropOption option, FNImagePickerListener listener) {
        mCropListener = listener;
        mContext = activity;

        String filePath = outFilePath;
        if (TextUtils.isEmpty(filePath)) {
            filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/CroppedImages/" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
        }

        // An output path without an image extension gets ".jpg" appended; the timestamped default
        // path already has one.
        if (!isImageFile(filePath)) {
            filePath = filePath + ".jpg";
        }

        mImagePathForCrop = filePath;

        // photoOutputUri holds the content Uri of the source image and becomes the intent's data.
        Uri photoOutputUri = getFileUri(activity, imageUri);
        Intent intent = new Intent();
        // These flags let the cropping app read the source content Uri and write through it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setAction("com.android.camera.action.CROP");
        intent.setDataAndType(photoOutputUri, "image/*");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);

        // "crop" is sent as the string "true" or "false", not as a boolean extra.
        intent.putExtra("crop", "" + option.crop);
        // 该参数可以不设定用来规定裁剪区的宽高比
        if (option.aspectX > 0) {
            intent.putExtra("aspectX", option.aspectX);
        }

        if (option.aspectY > 0) {
            intent.putExtra("aspectY", option.aspectY);
        }

        // If the bounds cannot be read, BitmapFactory reports -1 for width and height, so any
        // positive output size counts as too large and is reset. Example: a 400x400 output against
        // an 800x600 source is kept.
        if (option.isLimitXY) {
            int[] wh = getImageDimensions(imageUri, option.outputX, option.outputY);
            if (option.outputX > wh[0] || option.outputY > wh[1]) {
                option.outputX = 0;
                option.outputY = 0;
            }
        }

        // 该参数可以不设定用来规定裁剪区的宽高
        if (option.outputX > 0) {
            intent.putExtra("outputX", option.outputX);
        }

        if (option.outputY > 0) {
            intent.putExtra("outputY", option.outputY);
        }

        LogUtil.i("outputX:" + option.outputX + " outputY:" + option.outputY);

        Uri outputUri;
        // 适配安卓10以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File cropedFile = new File(mImagePathForCrop);

            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "_" + cropedFile.getName());
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/CroppedImages");

            ContentResolver cr = activity.getContentResolver();
            outputUri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            mImagePathForCrop = getPathByUri(activity, outputUri);
            LogUtil.i("======mImagePathForCrop======" + mImagePathForCrop);
        } else {
            outputUri = Uri.fromFile(new File(mImagePathForCrop));
            LogUtil.i("======mImagePathForCrop2======" + mImagePathForCrop);
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        // 按品牌优先使用系统相册应用进行裁剪
        String model = android.os.Build.BRAND.toLowerCase();
        String appPackage = galleryPackages.get(model);
        if (!TextUtils.isEmpty(appPackage)) {
            try {
                List<ResolveInfo> resInfoList = mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    if (packageName.contains(appPackage)) {
                        String className = resolveInfo.activityInfo.name;
                        mContext.grantUriPermission(packageName, photoOutputUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setComponent(new ComponentName(packageName, className));
                        break;
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        try {
            // If no activity can be started, the source path is passed to onPick as the result, so
            // the caller goes on with the uncropped image.
            activity.startActivityForResult(intent, REQUEST_CODE_FOR_CROP);
        } catch (Throwable e) {
            e.printStackTrace();

            if (mCropListener != null) {
                mCropListener.onPick(imageUri);
            }
            mCropListener = null;
        }
    }

    public void pickImageFromLocal(Activity activity, FNImagePickerListener listener) {
        mLocalImageListener = listener;
        mContext = activity;

        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }

        try {
            activity.startActivityForResult(intent, REQUEST_CODE_FROM_PICTURE);
        } catch (Throwable e) {
            e.printStackTrace();

            if (mLocalImageListener != null) {
                mLocalImageListener.onCancel();
            }
            mLocalImageListener = null;
        }
    }

    /**
     * Dispatches on params "fileType", default "1": "2" picks a video, "1" an image, "0" any file.
     * Any other value starts nothing and never calls the listener. With null params, an image is
     * picked.
     */
    public void pickImageFromLocal(Activity activity, SsjjFNParams params, FNImagePickerListener listener) {
        if (params != null) {
            String fileType = params.get("fileType", "1");
            if (fileType.equalsIgnoreCase("2")) {
                pickVideoFromLocal(activity, listener);
            } else if (fileType.equalsIgnoreCase("1")) {
                pickImageFromLocal(activity, listener);
            } else if (fileType.equalsIgnoreCase("0")) {
                pickFileFromLocal(activity, "*/*", listener);
            }
        } else {
            pickImageFromLocal(activity, listener);
        }
    }

    public void pickVideoFromLocal(Activity activity, FNImagePickerListener listener) {
        mLocalVideoListener = listener;
        mContext = activity;

        Intent intent;
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("video/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        }

        try {
            activity.startActivityForResult(intent, REQUEST_CODE_FROM_VIDEO);
        } catch (Throwable e) {
            e.printStackTrace();

            if (mLocalVideoListener != null) {
                mLocalVideoListener.onCancel();
            }
            mLocalVideoListener = null;
        }
    }

    /**
     * inJustDecodeBounds reads only the header, so no pixel memory is allocated. The defaults are
     * returned only when something throws; an unreadable file returns -1, -1 instead.
     */
    public int[] getImageDimensions(String imagePath, int defaultWidth, int defaultHeight) {
        try {
            // 设置BitmapFactory.Options对象来获取图片信息
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; // 只解码图片边界

            // 使用BitmapFactory解码图片
            BitmapFactory.decodeFile(imagePath, options);

            // 获取图片宽高
            int width = options.outWidth;
            int height = options.outHeight;

            // 记录图片尺寸
            LogUtil.i("ImageDimensions", "Width: " + width + ", Height: " + height);

            return new int[]{width, height};
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return new int[]{defaultWidth, defaultHeight};
    }

    /**
     * On API 29 and later, the method first looks up the image's _ID by its DATA path. If that
     * fails, it tries rows whose datetaken equals the file's lastModified millis, which is 0 for a
     * missing file. The first matching row gives a content Uri built from its id. Otherwise, and
     * on older APIs, an FNFileProvider Uri is returned.
     */
    public Uri getLocalImageUri(Context context, String imagePath) {
        if (Build.VERSION.SDK_INT >= 29) {
            ContentResolver contentResolver = context.getContentResolver();
            String[] projection = {MediaStore.Images.Media._ID};
            String selection = MediaStore.Images.Media.DATA + "=?";
            String[] selectionArgs = new String[]{imagePath};

            // 尝试通过文件路径直接查询 ContentProvider
            Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            // If several rows match, only the first row's id is used.
            if (cursor != null && cursor.moveToFirst()) {
                // 如果在 MediaStore 中找到了对应的图片，获取其 ID 并构建合法的 content:// Uri
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                cursor.close();

                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }

            if (cursor != null) {
                cursor.close();
            }

            // 如果通过文件路径查询失败，尝试通过文件修改时间戳查询
            String[] selectionArgs2 = new String[]{String.valueOf(new File(imagePath).lastModified())};
            Cursor cursor2 = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "datetaken=?", selectionArgs2, null);
            if (cursor2 != null && cursor2.moveToFirst()) {
                long id = cursor2.getLong(cursor2.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                cursor2.close();

                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
            }

            if (cursor2 != null) {
                cursor2.close();
            }

            LogUtil.i("===getLocalImageUri null===");
            return getFileUri(context, imagePath);
        } else {
            return getFileUri(context, imagePath);
        }
    }
}
