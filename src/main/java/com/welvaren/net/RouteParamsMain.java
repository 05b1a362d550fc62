package com.welvaren.net;

import java.util.HashMap;

/**
 * Common parameters of this host's router requests.
 */
class RouteParamsMain extends HashMap<String, String> {
}
