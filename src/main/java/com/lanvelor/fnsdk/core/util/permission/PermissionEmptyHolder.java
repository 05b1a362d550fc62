/*
 * Empty package-private class with no fields, constructors or methods declared.
 */
package com.lanvelor.fnsdk.core.util.permission;

class PermissionEmptyHolder {
}
