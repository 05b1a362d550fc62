/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvelor.common.bgp;

class EmptyHelper {

}
