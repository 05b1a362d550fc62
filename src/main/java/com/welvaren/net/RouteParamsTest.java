package com.welvaren.net;

import java.util.HashMap;

/**
 * Common parameters of this host's router requests.
 */
class RouteParamsTest extends HashMap<String, String> {
}
