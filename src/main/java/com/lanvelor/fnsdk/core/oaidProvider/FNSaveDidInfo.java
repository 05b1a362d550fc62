/*
 * Holds one signed did record: a timestamp, an MD5 signature and the inner FNDidData with did,
 * type, imei and oaid. The signing constructor signs the data's JSON through
 * FNDidCacheManager.sign. parseJson rebuilds a record from stored JSON, and verifySignature
 * re-serialises the data and compares the result. FNDidCacheManager stores toJson output and uses
 * verifySignature and isSameDid to decide which copies to trust.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

import android.text.TextUtils;

import com.lanvelor.fnsdk.core.util.JsonUitls;

import org.json.JSONException;
import org.json.JSONObject;

public class FNSaveDidInfo {
    /**
     * t:timestamp 时间戳
     * s : sign 签名
     * data
     * dd ：did
     * dt： didType 使用的did类型
     * 用来保存 oaid，imei，did，didType
     */
    public FNDidData mData;
    public String mSignMd5; //签名
    public String mTime; //时间戳

    /**
     * Signs only when time, did and type are all non-empty. Otherwise mSignMd5 stays null, and
     * verifySignature later returns false.
     */
    FNSaveDidInfo(String t, String cd, String imei, String oaid, String dt) {
        this.mTime = t;
        mData = new FNDidData(cd, imei, oaid, dt);
        if (TextUtils.isEmpty(mTime) || TextUtils.isEmpty(cd) || TextUtils.isEmpty(dt)) {
            return;
        }
        mSignMd5 = FNDidCacheManager.sign(mData.toJson().toString(), mTime);
    }

    /**
     * 获取时间戳+数据的 MD5进行保存
     * 效验时同样的算法再次进行效验
     */
    boolean verifySignature() {
        if (mData == null || TextUtils.isEmpty(mData.did)) {
            return false;
        }

        try {
            String t = mTime;
            String s = mSignMd5;
            if (TextUtils.isEmpty(t)) {
                return false;
            }
            // The recomputed string comes from FNDidData.toJson, so its key order and value
            // formats are part of every signature.
            String sign = FNDidCacheManager.sign(this.mData.toJson().toString(), t);
            // A null stored signature throws here, and the catch turns that into false. The
            // comparison ignores case.
            return s.equalsIgnoreCase(sign);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False when either side lacks data or this record has no did. Dids are compared ignoring
     * case.
     */
    boolean isSameDid(FNSaveDidInfo fnSaveDidInfo) {
        if (fnSaveDidInfo == null || fnSaveDidInfo.mData == null || mData == null || TextUtils.isEmpty(mData.did)) {
            return false;
        }
        return mData.did.equalsIgnoreCase(fnSaveDidInfo.mData.did);
    }

    public FNSaveDidInfo() {
    }


    // 解析json返回FNSaveDidInfo，失败返回null
    FNSaveDidInfo parseJson(JSONObject json) {
        // Returns null for null input or for a missing or non-object data field. Otherwise it
        // fills this same instance and returns it.
        if (json == null) {
            return null;
        }
        try {
            // Missing t or s become empty strings, which later fail verification.
            this.mTime = JsonUitls.getString(json, "t", "");
            this.mSignMd5 = JsonUitls.getString(json, "s", "");
            JSONObject data = json.getJSONObject("data");
            this.mData = new FNDidData();
            this.mData.parseJson(data);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return this;
    }

    // 创建Fndata的json数据 写入缓存时使用
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("t", mTime);
            json.put("s", mSignMd5);
            json.put("data", mData.toJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    @Override
    public String toString() {
        return "FnDataInfo{" +
                "mSignMd5='" + mSignMd5 + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mData=" + mData.toString() +
                '}';
    }

    /**
     * 要做md5效验
     */
    public class FNDidData {
        /**
         * Fields map to the stored keys dd, dt, imei and oaid. The cache manager reads and changes
         * them directly.
         */
        String did, type, imei, oaid;

        FNDidData() {

        }

        FNDidData(String did, String imei, String oaid, String type) {
            this.did = did;
            this.imei = imei;
            this.oaid = oaid;
            this.type = type;
        }

        // 解析did相关信息
        void parseJson(JSONObject json) {
            if (json == null) {
                return;
            }
            try {
                // Missing keys default to empty strings. A failure leaves the remaining fields as
                // they were.
                this.did = JsonUitls.getString(json, "dd", "");
                this.type = JsonUitls.getString(json, "dt", "");
                this.imei = JsonUitls.getString(json, "imei", "");
                this.oaid = JsonUitls.getString(json, "oaid", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public String getDid() {
            return did;
        }

        public String getImei() {
            return imei;
        }

        public String getOaid() {
            return oaid;
        }

        public String getType() {
            return type;
        }


        // 按规则组装格式 写入cache
        public JSONObject toJson() {
            // Keys are inserted in the order dt, dd, imei, oaid, and the signature is computed
            // over this string.
            JSONObject json = new JSONObject();
            try {
                json.put("dt", type);
                json.put("dd", did);
                json.put("imei", imei);
                json.put("oaid", oaid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        public String toString() {
            return "FNData{" +
                    "mDid='" + did + '\'' +
                    ", mDidType='" + type + '\'' +
                    ", mImei='" + imei + '\'' +
                    ", mOaid='" + oaid + '\'' +
                    '}';
        }
    }
}
