/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvelor.fnsdk.core.http;

class Placeholder {
}
