package com.lanvelor.common.bgp;

import java.util.LinkedHashMap;

/**
 * Request parameters, in the order they were put.
 */
public class RequestParams extends LinkedHashMap<String, String> {
}
