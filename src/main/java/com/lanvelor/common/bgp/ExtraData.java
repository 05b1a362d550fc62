/*
 * Holds two lazily created, insertion-ordered maps, one of objects and one of strings, with
 * separate keys. The getters return null until the matching map exists.
 */
package com.lanvelor.common.bgp;

import java.util.LinkedHashMap;
import java.util.Map;

class ExtraData {

  private Map<String, Object> objectValues;
  private Map<String, String> stringValues;

  Object putObject(String key, Object value) {
    if (objectValues == null)
      objectValues = new LinkedHashMap<String, Object>();
    // Returns the value previously stored under key, or null.
    return objectValues.put(key, value);
  }

  String getString(String key) {
    return stringValues == null ? null : stringValues.get(key);
  }

  String putString(String key, String value) {
    if (stringValues == null)
      stringValues = new LinkedHashMap<String, String>();
    return stringValues.put(key, value);
  }

  Object getObject(String key) {
    return objectValues == null ? null : objectValues.get(key);
  }

}
