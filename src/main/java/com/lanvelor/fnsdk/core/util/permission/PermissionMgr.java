/*
 * Acts as a singleton front for runtime permission checks, for SharedPreferences records of which
 * permissions were requested, and for the one-time permission tip dialog. checkPermissions goes
 * through dispatchCheck. That method grants straight away when the list is empty or the device or
 * target SDK is below 23. Otherwise it copies every text and flag from GrantHelper into
 * PermissionEntry.checkPermission, wrapped in a PermissionResultAdapter. All stored state lives in
 * the "fn_sp_permission" preferences file. That file holds the request count, one entry per
 * requested permission string and the tip-shown flag, whose key can come from EnvConfigRes.
 * showPermissionTipDialog reads that flag and the APK's permission list to decide whether to show
 * a PermissionTipDialogHandler or call the listener at once.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvelor.fnsdk.core.EnvConfigRes;
import com.lanvelor.fnsdk.core.LogUtil;
import com.lanvelor.fnsdk.core.util.ApkUtil;
import com.lanvelor.fnsdk.core.util.SharePrefUtils;
import com.lanvelor.fnsdk.core.util.StringUtil;
import com.lanvelor.fnsdk.core.util.common.permission.core.PermissionEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionMgr {
	private SparseArray<Object> cache = new SparseArray<Object>();

	private static PermissionMgr instance;


    /**
     * 获取不同渠道信息获取缓存key
     */
    private String getCacheKey() {
        // TextUtils.isEmpty covers both null and "", so either falls back to the fixed default
        // key.
        String key = EnvConfigRes.permissionCacheKey;
        if (TextUtils.isEmpty(EnvConfigRes.permissionCacheKey)) {
            key = "fn_has_show_per_dialog";
        }
        return key;
    }



    /**
     * Builds a "|"-separated list of group codes, for example two groups with codes a and b give
     * "a|b"; null or empty input gives "".
     */
    String joinPermissionNames(List<PermissionGroup> groups) {
        if (groups == null || groups.size() == 0) {
            return "";
        }
        final StringBuilder sb = new StringBuilder();
        int num = 0;
        for (PermissionGroup group : groups) {
            if (group != null) {
                sb.append(group.code);
                num++;
                if (num != groups.size()) {
                    sb.append("|");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Returns null for a null array but an empty list when nothing matches. Blank strings and
     * permissions that findGroup cannot map are skipped.
     */
    private List<PermissionGroup> parsePermissions(String[] permissions) {
        final List<PermissionGroup> groups = new ArrayList<>();
        if (permissions == null) {
            return null;
        }
        final Map<Integer, PermissionGroup> map = new HashMap<>();
        for (String permission : permissions) {
            if (StringUtil.isStringEmpty(permission)) {
                continue;
            }
            PermissionGroup group = PermissionGroup.findGroup(permission);
            if (group != null) {
                // Keying by code removes duplicates, so several permissions in one group give a
                // single entry; the output follows HashMap order, not input order.
                map.put(Integer.valueOf(group.code), group);
            }
        }
        for (Map.Entry<Integer, PermissionGroup> entry : map.entrySet()) {
            groups.add(entry.getValue());
        }
        return groups;
    }

	/**
	 * 权限申请主流程
	 */
	private void dispatchCheck(Activity context,
							   String[] permissions,
							   GrantHelper helper) {
		// A null helper ends the call with no callback at all.
		if (helper == null) {
		    return;
        }

        if (permissions == null || permissions.length == 0) {
			LogUtil.i("Request permissions is null or empty!");
            // An empty or null list counts as granted; the same array, which may be null, is
            // passed to onGranted.
            helper.onGranted(permissions);
			return;
		}

		// 需要运行时申请权限
		if (isRuntimePermissionRequired(context)) {
			requestWithEntry(context,permissions,helper);
		} else {
			// 无需运行时申请，直接视为已授权
			grantWithoutRuntime(context,permissions,helper);
		}
	}

	private boolean isRuntimePermissionRequired(Context context) {
		// Runtime requests are needed only when both the device and the app's target SDK are 23 or
		// higher; if either is lower, every permission counts as granted.
		return isMarshmallowOrAbove() && (ApkUtil.getTargetSdkVersion(context) >= 23);
	}

	@SuppressWarnings("WeakerAccess")
	private boolean isMarshmallowOrAbove() {
		return (Build.VERSION.SDK_INT >= 23);
	}

	private void grantWithoutRuntime(Context context, String[] permissions,
									 GrantHelper helper) {
		helper.onGranted(permissions);
	}

	private void requestWithEntry(Activity context,
								  String[] permissions,
								  final GrantHelper helper) {
		// The title and content getters are called with null; everything read here is passed in
		// order into PermissionEntry, and results come back through PermissionResultAdapter.
		String explainTitle = helper.explainTitle(null);
		String explainContent = helper.explainContent(null);
		boolean needShowExplain = helper.needShowCustomExplainDialog();
		String explainPb = helper.explainPositiveBtnText();
		String explainNb = helper.explainNegativeBtnText();
		String rationalTitle = helper.rationalTitle(null);
		String rationalContent = helper.rationalContent(null);
		boolean needShowRational = helper.needShowCustomRequestDialog();
		String rationalPb = helper.rationalPositiveBtnText();
		String rationalNb = helper.rationalNegativeBtnText();

		PermissionEntry.checkPermission(
				context,
				explainTitle,
				explainContent,
				needShowExplain ,
				explainPb,
				explainNb,
				rationalTitle,
				rationalContent,
				needShowRational,
				rationalPb,
				rationalNb,
				new PermissionResultAdapter(this,helper),
				permissions);
	}

	/**
	 * 获取单例实例
	 */
	public static PermissionMgr getInstance() {
		// Double-checked locking creates the instance once, on first use.
		if (instance == null) {
			synchronized (PermissionMgr.class) {
				if (instance == null) {
					instance = new PermissionMgr();
				}
			}
		}
		return instance;
	}

	private PermissionMgr() {
	}

    public void checkPermissions(Activity context, String s, GrantHelper helper) {
	    // Wraps the single permission in a one-element array; a null s gives an array holding
	    // null, not an empty list.
	    checkPermissions(context,new String[]{s},helper);
    }


    /**
	 * 检查并申请权限
	 *
	 * @param context
	 * @param permissions
	 * @param helper
	 */
	public void checkPermissions(Activity context,
						  String[] permissions,
								 GrantHelper helper) {
		dispatchCheck(context,permissions,helper);
	}

	/**
	 * 是否有SD卡读写权限
	 *
	 * @param context
	 * @return
	 */
	public boolean checkRWPermission(Context context) {
		return PermissionEntry.hasRWSdCardPermission(context);
	}


	/**
	 * 获取当前请求权限次数
	 *
	 * @param activity
	 * @return
	 */
	public int getCheckPermissionCount(Activity activity) {
		// Gives 1 when no count has been stored yet.
		return SharePrefUtils.getIntParam(activity, "fn_sp_permission",
				"sp_key_check_permission_count", 1);
	}

	/**
	 * 是否已经显示过权限描述对话框
	 *
	 * @param activity
	 * @return
	 */
	public boolean getHasShowPermissionDescribeDialog(Activity activity) {
		return SharePrefUtils.getBooleanParam(activity, "fn_sp_permission",
				getCacheKey(), false);

	}

	/**
	 * 检查这些权限是否都已经请求过
	 *
	 * @param activity
	 * @param perms    Manifest.permission.Permission;
	 * @return
	 */
	public boolean hasCheckPermissions(Activity activity, String[] perms) {
		boolean has = false;
		// Returns false for a null activity or array, and also for an empty array, because has
		// starts false.
		if (activity == null || perms == null) {
			return false;
		}
		try {
			if (perms != null && perms.length > 0) {
				List<String> notFinished = new ArrayList<>();
				for (String perm : perms) {
					int status = SharePrefUtils.getIntParam(activity,
							"fn_sp_permission", perm, 0);
					// A status of 0 is the default for a permission with no stored entry;
					// saveHasCheckPermissions writes 1, so the result is true only when every
					// string was saved before.
					if (status == 0) {
						notFinished.add(perm);
					}
				}
				if (notFinished.size() == 0) {
					has = true;
				}
			}
		} catch (Throwable e) {
			// Any failure reading preferences is logged and leaves the result false.
			e.printStackTrace();
		}
		return has;
	}

	/**
	 * 检查权限是否已经授权
	 *
	 * @param context
	 * @param permissions
	 * @return
	 */
	public boolean hasPermission(Context context, String... permissions) {
		return PermissionEntry.hasPermissions(context, permissions);
	}

	/**
	 * 保存权限已经请求过
	 *
	 * @param activity
	 * @param perms
	 */
	public void saveHasCheckPermissions(Activity activity, String[] perms) {
		if (activity == null || perms == null) {
			return;
		}
		if (perms != null && perms.length > 0) {
			for (String perm : perms) {
				// Each permission string is used as its own key in the shared preferences file,
				// next to the count and tip-flag keys.
				SharePrefUtils.setIntParam(activity, "fn_sp_permission", perm, 1);
			}
		}

	}

	/**
	 * 设置当前请求权限次数
	 *
	 * @param activity
	 * @param count
	 */
	public void setCheckPermissionCount(Activity activity, int count) {
		SharePrefUtils.setIntParam(activity, "fn_sp_permission",
				"sp_key_check_permission_count", count);
	}

	/**
	 * 设置已经显示过权限描述对话框
	 */
	public void setHasShowPermissionDescribe(Activity activity, boolean flag) {
		// Writes under the same key that getHasShowPermissionDescribeDialog reads, so calling this
		// with true makes later showPermissionTipDialog calls skip the dialog.
		SharePrefUtils.setBooleanParam(activity, "fn_sp_permission",
				getCacheKey(), flag);
	}

	/**
	 * 显示权限描述对话框
	 */
	public void showPermissionTipDialog(final Activity activity, IPermissionTipListener listener) {
        // onClickAgree is called straight away when the switch is off, when the dialog was shown
        // before, or when the permission list yields no groups. Otherwise the handler takes over and the
        // listener is not called here.
        if (EnvConfigRes.needShowPermissionTip) {
            if (!getHasShowPermissionDescribeDialog(activity)) {
                // 获取危险权限列表
                String[] permission = ApkUtil.getApkPermissionList(activity);
                // Only permissions that map to a known group count; a null list from
                // parsePermissions takes the no-dialog branch.
                List<PermissionGroup> permissionGroups = parsePermissions(permission);
                if (permissionGroups != null && !permissionGroups.isEmpty()) {
                    // 有危险权限，弹窗
                    PermissionTipDialogHandler handler =
                            new PermissionTipDialogHandler(this,activity,permissionGroups,listener, activity, permissionGroups);
                    // The handler gets the listener, and this method does not record the shown
                    // flag; only setHasShowPermissionDescribe writes it.
                    handler.show();
                } else {
                    LogUtil.i("no danger permission tip dialog");
                    // 给游戏回调一个成功
                    if (listener != null) {
                        listener.onClickAgree();
                    }
                }
            } else {
                LogUtil.i("has show permission tip dialog");
                // 已经显示过描述对话框，也回调一下
                if (listener != null) {
                    listener.onClickAgree();
                }
            }
        } else {
            // 配置关闭了开关，不需要弹窗，回调
            if (listener != null) {
                listener.onClickAgree();
            }
            LogUtil.i("config close,no need to show permission tip dialog");

        }
	}

    /**
     * showPermissionTipDialog itself calls only onClickAgree; onClickDiaAgree is never called in
     * this class.
     */
    public interface IPermissionTipListener {
        /**
         * 用户点击后回调
         */
        public void onClickAgree();

        /**
         * 用户点击后回调
         */
        public void onClickDiaAgree();
    }

}
