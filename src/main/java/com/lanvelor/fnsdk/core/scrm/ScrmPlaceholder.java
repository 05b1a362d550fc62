/*
 * Empty package-private class with no fields or methods.
 */
package com.lanvelor.fnsdk.core.scrm;

class ScrmPlaceholder {
}
