/*
 * Gives the app a device id kept in FnDtProvider: init reads the first stored row, and on the
 * first run stores a new random UUID together with the log manager's did and the package name. The
 * id is then published as ChannelEnv.fnd, and the row count is kept for getFnDs.
 */
package com.lanvelor.fnsdk.core.fnd;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.lanvelor.fnsdk.core.FnDtProvider;
import com.lanvelor.fnsdk.core.SsjjFNLogManager;
import com.lanvelor.fnsdk.core.log2.ChannelEnv;

import java.util.UUID;

/**
 * The shared device id: read from FnDtProvider, or made and stored there on the first run. It is
 * ChannelEnv.fnd, and goes into the config request as fnd2 with the count of stored ids as fnds.
 */
public class FNDManager {

    private static FNDManager instance;
    private String fnId2 = "";
    private int fnDs = 0;

    public static synchronized FNDManager getInstance() {
        if (instance == null) {
            instance = new FNDManager();
        }
        return instance;
    }

    public void init(Activity activity) {
        if (activity == null) {
            return;
        }
        // The provider URI is built from the package name, so each app reads its own provider.
        Uri uri = Uri.parse(FnDtProvider.PROVIDER_PROTOCOL + activity.getPackageName()
                + FnDtProvider.PROVIDER_SUFFIX + "/" + FnDtProvider.FN_PATH_DATA);
        try {
            // An empty or null result leads to one insert and one more read.
            if (!readIds(activity, uri)) {
                FnDtProvider.insertFnId(activity, UUID.randomUUID().toString(),
                        SsjjFNLogManager.getInstance().getmDid(), activity.getPackageName());
                readIds(activity, uri);
            }
        } catch (Throwable e) {
            // A failure is only printed; fnId2 keeps its previous value, which is empty on the
            // first run, and is still published.
            e.printStackTrace();
        }
        ChannelEnv.fnd = fnId2;
    }

    private boolean readIds(Activity activity, Uri uri) {
        Cursor cursor = activity.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return false;
        }
        try {
            // fnDs counts every row, while fnId2 comes from the first column of the first row.
            fnDs = cursor.getCount();
            if (cursor.moveToFirst()) {
                fnId2 = cursor.getString(0);
                return true;
            }
            return false;
        } finally {
            cursor.close();
        }
    }

    public String getFnId2() {
        return fnId2;
    }

    public int getFnDs() {
        return fnDs;
    }
}
