package com.lanvelor.fnsdk.core.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Hands out content:// URIs for files under the roots named in the provider's
 * "android.support.FILE_PROVIDER_PATHS" meta-data (files-path, cache-path, external-path,
 * external-files-path, external-cache-path, root-path), so that other apps can read them through
 * a granted URI permission. Declare it not exported, with grantUriPermissions="true".
 */
public class FileProvider extends ContentProvider {
    /**
     * Meta-data key on the provider entry that points at the XML file listing the roots.
     */
    private static final String META_DATA_FILE_PROVIDER_PATHS = "android.support.FILE_PROVIDER_PATHS";
    /**
     * Parsed roots per authority, shared by all instances and by the static getUriForFile; guarded
     * by synchronizing on the map itself.
     */
    private static final Map<String, Map<String, File>> rootsCache = new HashMap<>();

    /**
     * This provider's roots, set in attachInfo; every URI lookup reads it.
     */
    private Map<String, File> roots;

    @Override
    public boolean onCreate() {
        // Nothing to set up here; roots are loaded in attachInfo, which receives the provider's
        // manifest entry.
        return true;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Both checks throw during attach, so a manifest entry that is exported or lacks
        // grantUriPermissions fails at startup instead of serving files.
        if (info.exported) {
            throw new SecurityException("Provider must not be exported");
        }
        if (!info.grantUriPermissions) {
            throw new SecurityException("Provider must grant uri permissions");
        }
        roots = getRoots(context, info.authority);
    }

    /**
     * Builds the URI from the root that contains the file's canonical path; a file outside every
     * root throws IllegalArgumentException.
     */
    public static Uri getUriForFile(Context context, String authority, File file) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        // 取匹配最长的根目录
        Map.Entry<String, File> best = null;
        for (Map.Entry<String, File> root : getRoots(context, authority).entrySet()) {
            String rootPath = root.getValue().getPath();
            // The path must equal the root or start with the root plus a slash, so a root
            // /data/files does not claim /data/files2/a.png; among matches the longest root path
            // wins.
            if ((path.equals(rootPath) || path.startsWith(rootPath.endsWith("/") ? rootPath : rootPath + "/"))
                    && (best == null || rootPath.length() > best.getValue().getPath().length())) {
                best = root;
            }
        }
        if (best == null) {
            throw new IllegalArgumentException("Failed to find configured root that contains " + path);
        }
        String rootPath = best.getValue().getPath();
        // Cuts the root and its separator off the path: root /data/files and path
        // /data/files/img/a.png give img/a.png, and when the path equals the root Math.min yields
        // an empty string.
        String relative = path.substring(rootPath.endsWith("/") ? rootPath.length() : Math.min(rootPath.length() + 1, path.length()));
        return new Uri.Builder().scheme("content").authority(authority)
                .encodedPath(Uri.encode(best.getKey()) + '/' + Uri.encode(relative, "/")).build();
    }

    /**
     * Parses the roots once per authority as long as parsing succeeds; a failure is wrapped and
     * not cached, so the next call parses again.
     */
    private static Map<String, File> getRoots(Context context, String authority) {
        synchronized (rootsCache) {
            Map<String, File> roots = rootsCache.get(authority);
            if (roots == null) {
                try {
                    roots = parseRoots(context, authority);
                } catch (Exception e) {
                    throw new IllegalArgumentException("Failed to parse " + META_DATA_FILE_PROVIDER_PATHS + " meta-data", e);
                }
                rootsCache.put(authority, roots);
            }
            return roots;
        }
    }

    /**
     * Each start tag of a known type with a non-empty name adds one root; unknown tags, tags
     * without a name and types whose directory is null are skipped, and a repeated name replaces
     * the earlier root.
     */
    private static Map<String, File> parseRoots(Context context, String authority) throws Exception {
        Map<String, File> roots = new HashMap<>();
        PackageManager pm = context.getPackageManager();
        ProviderInfo info = pm.resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        XmlResourceParser in = info.loadXmlMetaData(pm, META_DATA_FILE_PROVIDER_PATHS);
        if (in == null) {
            throw new IllegalArgumentException("Missing " + META_DATA_FILE_PROVIDER_PATHS + " meta-data");
        }
        int type;
        while ((type = in.next()) != XmlPullParser.END_DOCUMENT) {
            if (type != XmlPullParser.START_TAG) {
                continue;
            }
            String tag = in.getName();
            File base = null;
            if ("root-path".equals(tag)) {
                base = new File("/");
            } else if ("files-path".equals(tag)) {
                base = context.getFilesDir();
            } else if ("cache-path".equals(tag)) {
                base = context.getCacheDir();
            } else if ("external-path".equals(tag)) {
                base = Environment.getExternalStorageDirectory();
            } else if ("external-files-path".equals(tag)) {
                base = context.getExternalFilesDir(null);
            } else if ("external-cache-path".equals(tag)) {
                base = context.getExternalCacheDir();
            }
            String name = in.getAttributeValue(null, "name");
            if (base != null && !TextUtils.isEmpty(name)) {
                String path = in.getAttributeValue(null, "path");
                // A missing path attribute uses the base directory itself; the result is made
                // canonical so it compares directly with the canonical file paths in
                // getUriForFile.
                roots.put(name, (path == null ? base : new File(base, path)).getCanonicalFile());
            }
        }
        return roots;
    }

    /**
     * Reverses getUriForFile: the first path segment picks the root by name and the rest, decoded,
     * is resolved under it.
     */
    private File getFileForUri(Uri uri) {
        String path = uri.getEncodedPath();
        int split = path.indexOf('/', 1);
        String name = Uri.decode(path.substring(1, split < 0 ? path.length() : split));
        File root = roots.get(name);
        // A URI with an unknown root name, or with only a root name and no file part, is rejected.
        if (root == null || split < 0) {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        File file;
        try {
            file = new File(root, Uri.decode(path.substring(split + 1))).getCanonicalFile();
        } catch (IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + uri);
        }
        // After canonicalisation a path such as name/../../etc lands outside the root, and this
        // check turns that into a SecurityException.
        if (!file.getPath().startsWith(root.getPath())) {
            throw new SecurityException("Resolved path jumped beyond configured root");
        }
        return file;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = getFileForUri(uri);
        // Without a projection the display name and size are returned.
        if (projection == null) {
            projection = new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE};
        }
        int count = 0;
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        // Only the two openable columns are filled; other requested columns are dropped, and
        // usedCols trims the arrays to the count that matched.
        for (String col : projection) {
            if (OpenableColumns.DISPLAY_NAME.equals(col)) {
                cols[count] = col;
                values[count++] = file.getName();
            } else if (OpenableColumns.SIZE.equals(col)) {
                cols[count] = col;
                values[count++] = file.length();
            }
        }
        String[] usedCols = new String[count];
        System.arraycopy(cols, 0, usedCols, 0, count);
        // One row holding the file's values, in the same order as usedCols.
        MatrixCursor cursor = new MatrixCursor(usedCols, 1);
        MatrixCursor.RowBuilder row = cursor.newRow();
        for (int i = 0; i < count; i++) {
            row.add(values[i]);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String name = getFileForUri(uri).getName();
        // The extension after the last dot is lower-cased before lookup; no dot or an unknown
        // extension falls back to application/octet-stream.
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
            if (mime != null) {
                return mime;
            }
        }
        return "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Returns 1 if the file was deleted and 0 otherwise.
        return getFileForUri(uri).delete() ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode string, such as r or rw, is converted by ParcelFileDescriptor.parseMode.
        return ParcelFileDescriptor.open(getFileForUri(uri), ParcelFileDescriptor.parseMode(mode));
    }
}
