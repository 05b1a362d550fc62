/*
 * Defines the base contract for platform-specific extras, and for the data types and listeners
 * those extras use. Every operation has an empty default except isSurportApi, which is abstract. A
 * subclass therefore overrides only the calls its platform supports, and each subclass must say
 * which action names it accepts. The nested classes carry share options, user profiles and result
 * callbacks between the caller and a subclass.
 */
package com.lanvelor.fnsdk.core;

import android.app.Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public abstract class SsjjFNSpecialAdapter {
    /**
     * Does nothing by default. A subclass overrides it to set itself up with the main adapter.
     */
    public void init(Activity activity, SsjjFNAdapter adapter) {
    }

    public void momoGetUserInfo(MomoGetUserInfoListener listener) {
    }

    public void momoGetUserInfo(String openId, MomoGetUserInfoListener listener) {
    }

    public void momoGetFriendList(int authFlag, MomoFriendListListener listener) {
    }

    public void momoShareToFeed(Activity act, String ubbContent, File imgFile, String imgText, MomoShareListener listener) {
    }

    public void momoShareToFriend(Activity act, String ubbContent, String reportLabel, String reportTag, MomoShareListener listener) {
    }

    public void momoFeedback(Activity act) {
    }

    public void momoGetShareWithUiItent(Activity act, int shareType, String caller, String name, String txt, MomoShareListener listener) {
    }

    public void momoShowUserCenter(Activity act) {
    }

    public void momoShowUserCenterLogo(Activity act, int where) {
    }

    public void momoHideUserCenterLogo(Activity act) {
    }

    public void wxLogin(Activity act) {
    }

    /**
     * Each subclass must answer this, because the base class cannot tell which of its no-op
     * methods a subclass actually overrides.
     */
    public abstract boolean isSurportApi(String action);

    /**
     * Does nothing by default, so an action that is not overridden produces no callback.
     */
    public void invoke(Activity activity, String action, SsjjFNParams paramsObj, SsjjFNListener listener) {
    }

    public void cwEntryThirdNearbyUser(Activity activity) {
    }

    public void qihooShare(Activity activity, QihooShareInfo shareInfo, QihooShareListener listener) {
    }

    public void qihooQueryAntiAddiction(Activity activity, QihooQueryAntiAddictionListener listener) {
    }

    public void qihooRegRealName(Activity activity, QihooRegRealNameListener listener) {
    }

    public void yybShare(Activity activity, YybShareInfo shareInfo, YybShareListener listener) {
    }

    public void yybShareWithPhoto(Activity activity, YybShareInfo shareInfo, YybShareListener listener) {
    }

    public void ucShowVipPage(Activity activity, UCShowVipPageListener listener) {
    }

    /**
     * Returns false for a null or blank key and for a null or empty array. Otherwise it looks for
     * an exact, case-sensitive match. For example, isIn("b", "a", "b") returns true, and isIn(" ",
     * " ") returns false because the key is blank.
     */
    public boolean isIn(String key, String... array) {
        if (key == null || key.trim().length() <= 0 || array == null || array.length <= 0) {
            return false;
        }
        for (String k : array) {
            if (key.equals(k)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An inner class, but its constant fields can still be read through the class name without an
     * instance. Its values are 0, 1 and 2.
     */
    public class MomoAuthType {
        public static final int TYPE_AUTH_ALL = 0;
        public static final int TYPE_AUTH_NO = 1;
        public static final int TYPE_AUTH_OK = 2;

        public MomoAuthType() {
        }
    }

    /**
     * The numbers do not follow declaration order. FEED is 0, GROUP is 1 and FRIEND is 2.
     */
    public class MomoShareType {
        public static final int TYPE_SHARE_FEED = 0;
        public static final int TYPE_SHARE_FRIEND = 2;
        public static final int TYPE_SHARE_GROUP = 1;

        public MomoShareType() {
        }
    }

    /**
     * Every name starts empty and every flag starts at 0. The fields are static and not final, so
     * any code can change them.
     */
    public static class MomoConstellation {
        public static String Name_Aries = "";
        public static String Name_Capricorn = "";
        public static String Name_Pisces = "";
        public static String Name_Taurus = "";
        public static String Name_Libra = "";
        public static String Name_Sagittarius = "";
        public static String Name_Gemini = "";
        public static String Name_Aquarius = "";
        public static String Name_Virgo = "";
        public static String Name_Scorpio = "";
        public static String Name_Cancer = "";
        public static String Name_Leo = "";
        public static String Name_UNKNOW = "";
        public static int Flag_Aries = 0;
        public static int Flag_Capricorn = 0;
        public static int Flag_Pisces = 0;
        public static int Flag_Taurus = 0;
        public static int Flag_Libra = 0;
        public static int Flag_Sagittarius = 0;
        public static int Flag_Gemini = 0;
        public static int Flag_Aquarius = 0;
        public static int Flag_Virgo = 0;
        public static int Flag_Scorpio = 0;
        public static int Flag_Cancer = 0;
        public static int Flag_Leo = 0;
        public static int Flag_UNKNOW = 0;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing adapter instance. The
     * reference-type fields default to null, and the numeric fields default to 0.
     */
    public class MomoUserInfo {
        public int age;
        public String birthday = null;
        public String city = null;
        public String displayName = null;
        public String distance = null;
        public String[] largePhotoUrls;
        public String name = null;
        public int photoCount = 0;
        public int profileVersion = 0;
        public String regTime = null;
        public float score = 0.0f;
        public String sign = null;
        public String userId = null;
        public int constellationFlag = 0;
        public String constellationName = null;
        public boolean isAuthorized = false;
        public boolean isMomoVip = false;
        public int momoVipLevel = 0;
        public String sexFlag = null;
        public String[] smallPhotoUrls;

        public MomoUserInfo() {
        }

        @Override
        public String toString() {
            // Arrays.toString prints "null" for an array that was never set, so this method does
            // not throw on missing photo lists.
            return "MonoUserInfo [LargePhotoUrls=" + Arrays.toString(this.largePhotoUrls) + ", SmallPhotoUrls=" + Arrays.toString(this.smallPhotoUrls) + ", Birthday=" + this.birthday + ", City=" + this.city + ", ProfileVersion=" + this.profileVersion + ", isMomoVip=" + this.isMomoVip + ", RegTime=" + this.regTime + ", Score=" + this.score + ", UserId=" + this.userId + ", Name=" + this.name + ", DisplayName=" + this.displayName + ", PhotoCount=" + this.photoCount + ", Sign=" + this.sign + ", Age=" + this.age + ", Distance=" + this.distance + ", isAuthorized=" + this.isAuthorized + ", MomoVipLevel=" + this.momoVipLevel + ", sexFlg=" + this.sexFlag + ", constellationName=" + this.constellationName + ", constellationFlag=" + this.constellationFlag + "]";
        }
    }

    /**
     * Failure carries no detail. Success delivers the filled-in profile.
     */
    public interface MomoGetUserInfoListener {
        void onGetInfoFailed();

        void onGetInfoSuccess(MomoUserInfo momoUserInfo);
    }

    /**
     * On success the list holds one MomoUserInfo per friend.
     */
    public interface MomoFriendListListener {
        void onFriendListFailed();

        void onFriendListSuccess(ArrayList<MomoUserInfo> arrayList);
    }

    /**
     * The three outcomes are cancel, failure and success.
     */
    public interface MomoShareListener {
        void onShareCancel();

        void onShareFailed();

        void onShareSuccess();
    }

    /**
     * onExitPage and onFailed are separate outcomes.
     */
    public interface UCShowVipPageListener {
        void onExitPage();

        void onFailed();
    }

    /**
     * The text fields start as empty strings rather than null, and isLandScape starts as false.
     */
    public static class QihooShareInfo {
        public String title = "";
        public String desc = "";
        public String picture = "";
        public String icon = "";
        public String bgImg = "";
        public boolean isLandScape;
    }

    /**
     * onFailed receives the error text, and onSuccess receives the result text.
     */
    public interface QihooShareListener {
        void onFailed(String error);

        void onSuccess(String result);
    }

    /**
     * A single callback delivers the result as a string, with no separate failure path.
     */
    public interface QihooQueryAntiAddictionListener {
        void onCompleted(String result);
    }

    /**
     * A single callback delivers the result as a string.
     */
    public interface QihooRegRealNameListener {
        void onCompleted(String result);
    }

    /**
     * isOpenQQShare defaults to true, and every string field starts as null.
     */
    public static class YybShareInfo {
        public String desc;
        public String imgPath;
        public String imgUrl;
        public boolean isOpenQQShare = true;
        public String title;
        public String url;
    }

    /**
     * Only onFailed carries a message; onCancel and onSuccess take no arguments.
     */
    public interface YybShareListener {
        void onCancel();

        void onFailed(String error);

        void onSuccess();
    }
}
