/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.lanvelor.fnsdk.core.bs;

class BanShuStub {
}
