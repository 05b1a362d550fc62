/*
 * Lists the kinds of device identifier a stored did can come from. Each constant carries the label
 * that is written into the cache's dt field.
 */
package com.lanvelor.fnsdk.core.oaidProvider;

public class FNDIDLogConfig {
  /**
   * did 的数据类型
   */
  public enum DidType {
    UK("uk"), IMEI("IMEI"), OAID("OAID"), GAID("GAID"), AFUID("AFUID"), ANDROID_ID("ANDROIDID");
    private String label = "uk";

    DidType(String label) {
      this.label = label;
    }

    /**
     * Maps a label back to its constant by exact, case-sensitive match on the IMEI, OAID, GAID and
     * AFUID labels. Null and any other label give UK.
     */
    public DidType obtain(String did) {
      if (IMEI.value().equals(did)) {
        return IMEI;
      } else if (OAID.value().equals(did)) {
        return OAID;
      } else if (GAID.value().equals(did)) {
        return GAID;
      }else if (AFUID.value().equals(did)) {
        return AFUID;
      }
      return UK;
    }

    public String value() {
      return label;
    }
  }



}
