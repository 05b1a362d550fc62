/*
 * Content provider that serves stored fd records through one URI path under the authority package
 * name plus PROVIDER_SUFFIX. Only query does any work, passing matched URIs to FndDbHelper;
 * insert, update, delete and getType return null or 0. insertFnId writes through the same static
 * dbHelper directly, not through a ContentResolver. Both static fields are set in onCreate, which
 * Android runs for a declared provider before Application.onCreate in that process.
 */
package com.lanvelor.fnsdk.core;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.lanvelor.fnsdk.core.fnd.FndDbHelper;
import com.lanvelor.fnsdk.core.util.StringUtil;

//中间层，用于数据存储，对外提供接口
public class FnDtProvider extends ContentProvider {
    public final static String FN_PATH_DATA = "fd";
    public final static String PROVIDER_PROTOCOL = "content://";
    public final static String PROVIDER_SUFFIX = ".fn.dtprovider";
    /**
     * Static and set only in onCreate; until then it is null and any URI built from it contains
     * "null".
     */
    private static String authority;
    private static FndDbHelper dbHelper;
    private UriMatcher uriMatcher;

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * With a null context no path is registered, so every query returns null, yet dbHelper is
     * still created.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        if (context != null) {
            authority =  context.getPackageName() + PROVIDER_SUFFIX;
            uriMatcher.addURI(authority, FN_PATH_DATA, 1);
        }
        dbHelper = new FndDbHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Any other URI gives a null Cursor rather than an error.
        if (uriMatcher.match(uri) == 1) {
            LogUtil.i("FNProvider", "获取蜂鸟fd信息");
            return dbHelper.query(uri);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }


    //保存fd信息
    public static void insertFnId(Context context, String setKey,  String fnKeyFallback,  String bindText) {
        if (StringUtil.isStringEmpty(setKey))
            return;
        if (context == null)
            return;
        String uri = PROVIDER_PROTOCOL + authority + "/" + FN_PATH_DATA;
        try {
            dbHelper.insertFd(Uri.parse(uri), setKey,  fnKeyFallback,  bindText);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
