/*
 * Maps an Android runtime permission string to a display group holding a label, a numeric code
 * string and a usage text. Ten static lists hold the permission strings of each group and are
 * filled once in the static initializer. findGroup tests the lists in a fixed order and builds a
 * new PermissionGroup for the first list that contains the string. Null or unknown permissions
 * yield null, so callers must check the result.
 */
package com.lanvelor.fnsdk.core.util.permission;

import android.Manifest;

import java.util.ArrayList;
import java.util.List;

class PermissionGroup {
    //有权限相应的权限，通过权限名称获得相应权限组
    private static List<String> phonePermissions = new ArrayList<>();
    private static List<String> storagePermissions = new ArrayList<>();
    private static List<String> recordAudioPermissions = new ArrayList<>();
    private static List<String> cameraPermissions = new ArrayList<>();
    private static List<String> locationPermissions = new ArrayList<>();
    private static List<String> smsPermissions = new ArrayList<>();
    private static List<String> contactsPermissions = new ArrayList<>();
    private static List<String> sensorPermissions = new ArrayList<>();
    private static List<String> calendarPermissions = new ArrayList<>();
    private static List<String> callLogPermissions = new ArrayList<>();

    static {
        //电话权限组
        phonePermissions.add(Manifest.permission.READ_PHONE_STATE);
        // These lists are only filled here and then read by findGroup; a string placed in two
        // lists would resolve to whichever group findGroup tests first.
        phonePermissions.add(Manifest.permission.READ_PHONE_NUMBERS);
        phonePermissions.add(Manifest.permission.CALL_PHONE);
        phonePermissions.add(Manifest.permission.ANSWER_PHONE_CALLS);
        phonePermissions.add(Manifest.permission.ADD_VOICEMAIL);
        phonePermissions.add(Manifest.permission.USE_SIP);

        //存储权限组
        storagePermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        storagePermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        //麦克风录像权限组
        recordAudioPermissions.add(Manifest.permission.RECORD_AUDIO);

        cameraPermissions.add(Manifest.permission.CAMERA);

        locationPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        locationPermissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);

        smsPermissions.add(Manifest.permission.SEND_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_SMS);
        smsPermissions.add(Manifest.permission.READ_SMS);
        smsPermissions.add(Manifest.permission.RECEIVE_WAP_PUSH);
        smsPermissions.add(Manifest.permission.RECEIVE_MMS);

        contactsPermissions.add(Manifest.permission.READ_CONTACTS);
        contactsPermissions.add(Manifest.permission.WRITE_CONTACTS);
        contactsPermissions.add(Manifest.permission.GET_ACCOUNTS);

        sensorPermissions.add(Manifest.permission.BODY_SENSORS);

        calendarPermissions.add(Manifest.permission.READ_CALENDAR);
        calendarPermissions.add(Manifest.permission.WRITE_CALENDAR);

        callLogPermissions.add(Manifest.permission.READ_CALL_LOG);
        callLogPermissions.add(Manifest.permission.WRITE_CALL_LOG);
        callLogPermissions.add(Manifest.permission.PROCESS_OUTGOING_CALLS);
    }


    /**
     * Group label passed in by findGroup.
     */
    String name;
    /**
     * Group code as a string, from "1" for the phone list up to "10" for the call log list,
     * following the order in which findGroup tests the lists.
     */
    String code;
    /**
     * Usage text fixed for each group in findGroup.
     */
    String usage;


    /**
     * Private, so instances only come from findGroup, which creates a fresh object on every call
     * rather than sharing one per group.
     */
    private PermissionGroup(String name, String code, String usage) {

        this.usage = usage;
        this.name = name;
        this.code = code;
    }

     /**
      * Each list costs one contains() scan, tested in code order until one matches. Example:
      * ACCESS_COARSE_LOCATION misses the phone, storage, audio and camera lists, then matches the
      * location list and returns code "5".
      */
     static PermissionGroup findGroup(String permission) {
        PermissionGroup ret = null;

        // A null permission skips all lookups and falls through to the null result.
        if (permission != null) {
            //电话
            if (phonePermissions.contains(permission)) {
                return new PermissionGroup("电话信息", "1", "注册手机账号");
            }
            //存储权限组
            else if (storagePermissions.contains(permission)) {
                return new PermissionGroup("存储", "2", "保存数据");
            }
            //麦克风录像权限组
            else if (recordAudioPermissions.contains(permission)) {
                return new PermissionGroup("录音", "3", "语音聊天");
            }
            //相机
            else if (cameraPermissions.contains(permission)) {
                return new PermissionGroup("相机", "4", "拍照");
            }
            //定位
            else if (locationPermissions.contains(permission)) {
                return new PermissionGroup("定位", "5", "寻找附近好友");
            } else if (smsPermissions.contains(permission)) {
                return new PermissionGroup("短信", "6", "手机验证码注册");
            } else if (contactsPermissions.contains(permission)) {
                return new PermissionGroup("通讯录", "7", "寻找好友");
            } else if (sensorPermissions.contains(permission)) {
                return new PermissionGroup("传感器", "8", "游戏内竞技活动");
            } else if (calendarPermissions.contains(permission)) {
                return new PermissionGroup("日历", "9", "日程表");
            } else if (callLogPermissions.contains(permission)) {
                return new PermissionGroup("通话记录", "10", "语音验证码");
            }

        }
        // Reached only when permission is null or no list contains it, since ret is never
        // reassigned.
        return ret;
    }

}
