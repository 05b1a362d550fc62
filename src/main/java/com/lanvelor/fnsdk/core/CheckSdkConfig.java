/*
 * Checks that the game package declares what the SDK needs. Static lists hold the required
 * permissions, activities and providers. Each appendMissing method reads the matching declarations
 * through ApkUtil, compares names ignoring case and appends one line per missing entry to the
 * caller's StringBuilder. startCheckSdk runs ConfigCheckTask on a new thread so the caller is not
 * blocked.
 */
package com.lanvelor.fnsdk.core;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Build;

import com.lanvelor.fnsdk.core.util.ApkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CheckSdkConfig {
    /**
     * Package-private and filled once by the static block; nothing in this class changes these
     * lists afterwards.
     */
    final static List<String> permissions = new ArrayList<String>();
    final static List<String> activities = new ArrayList<String>();
    final static List<String> providers = new ArrayList<String>();

    static {
        // One extra permission, built by SsjjFNUtility.dd, is required only on API level 23 and
        // later.
        if (Build.VERSION.SDK_INT >= 23) {
            permissions.add(SsjjFNUtility.dd(""));
        }

        permissions.add("android.permission.INTERNET");
        permissions.add("android.permission.ACCESS_NETWORK_STATE");
        activities.add("com.lanvelor.fnsdk.core.util.permission.FNGrantActivity");
        providers.add("com.lanvelor.fnsdk.core.FNFileProvider");
    }

    /**
     * A null or empty required list appends nothing, and if ApkUtil returns null every required
     * permission is reported. For example, with INTERNET and ACCESS_NETWORK_STATE required and
     * only INTERNET declared, just ACCESS_NETWORK_STATE is appended, followed by a newline.
     */
    static void appendMissingPermissions(Context ctx, List<String> permissions, StringBuilder errMsg) {
        if (permissions != null && permissions.size() != 0) {
            String[] permissionDeclared = ApkUtil.getApkPermissionList(ctx);
            if (permissionDeclared == null) {
                if (permissions.size() > 0) {
                    Iterator<String> it = permissions.iterator();

                    while (it.hasNext()) {
                        String p = it.next();
                        errMsg.append("").append(p).append("\n");
                    }
                }
            } else if (permissions != null && !permissions.isEmpty()) {
                for (int i = 0; i < permissions.size(); ++i) {
                    String p = permissions.get(i);
                    boolean exist = false;
                    String[] declared = permissionDeclared;
                    int len = permissionDeclared.length;

                    for (int j = 0; j < len; ++j) {
                        String per = declared[j];
                        // Case is ignored, so a declaration written in different case still counts
                        // as present.
                        if (p.equalsIgnoreCase(per)) {
                            exist = true;
                            break;
                        }
                    }

                    if (!exist) {
                        errMsg.append("").append(p).append("\n");
                    }
                }

            }
        }
    }

    /**
     * Follows the same rules as appendMissingPermissions, matched against ActivityInfo.name; each
     * missing activity becomes one labelled line.
     */
    static void appendMissingActivities(Context ctx, List<String> activities, StringBuilder errMsg) {
        if (activities != null && activities.size() != 0) {
            ActivityInfo[] activitiesDeclared = ApkUtil.getDeclareActivityList(ctx);
            if (activitiesDeclared == null) {
                if (activities.size() > 0) {
                    Iterator<String> it = activities.iterator();

                    while (it.hasNext()) {
                        String p = it.next();
                        errMsg.append("游戏包Sdk Activity:").append(p).append("\n");
                    }
                }
            } else {
                Iterator<String> it = activities.iterator();

                while (true) {
                    while (it.hasNext()) {
                        String p = it.next();
                        boolean exist = false;
                        ActivityInfo[] declared = activitiesDeclared;
                        int len = activitiesDeclared.length;

                        for (int j = 0; j < len; ++j) {
                            ActivityInfo activity = declared[j];
                            // The whole name must match, so the declared activity name has to
                            // equal the fully qualified name in the list.
                            if (p.equalsIgnoreCase(activity.name)) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            errMsg.append("游戏包Sdk Activity:").append(p).append("\n");
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Catching Throwable means linkage or initialisation errors while loading the class also count
     * as absent.
     */
    static boolean isAdapterDemoPresent() {
        try {
            Class.forName("com.lanvelor.fnsdk.platform.FNAdapterDemo");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Mirrors appendMissingActivities for provider declarations, matching ProviderInfo.name and
     * using its own label.
     */
    static void appendMissingProviders(Context ctx, List<String> providers, StringBuilder errMsg) {
        if (providers != null && providers.size() != 0) {
            ProviderInfo[] providerDeclared = ApkUtil.getDeclareProvider(ctx);
            if (providerDeclared == null) {
                if (providers.size() > 0) {
                    Iterator<String> it = providers.iterator();

                    while (it.hasNext()) {
                        String p = it.next();
                        errMsg.append("游戏包缺少Sdk Provider:").append(p).append("\n");
                    }
                }
            } else {
                Iterator<String> it = providers.iterator();

                while (true) {
                    while (it.hasNext()) {
                        String p = it.next();
                        boolean exist = false;
                        ProviderInfo[] declared = providerDeclared;
                        int len = providerDeclared.length;

                        for (int j = 0; j < len; ++j) {
                            ProviderInfo provider = declared[j];
                            if (p.equalsIgnoreCase(provider.name)) {
                                exist = true;
                                break;
                            }
                        }

                        if (!exist) {
                            errMsg.append("游戏包缺少Sdk Provider:").append(p).append("\n");
                        }
                    }

                    return;
                }
            }
        }
    }

    /**
     * Returns as soon as the thread is started; nothing from ConfigCheckTask comes back to the
     * caller.
     */
    public static void startCheckSdk(final Context context) {
        Thread t = new Thread(new ConfigCheckTask(context));
        t.start();
    }
}
