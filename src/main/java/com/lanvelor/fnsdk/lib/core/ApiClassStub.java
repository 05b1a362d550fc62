package com.lanvelor.fnsdk.lib.core;

/**
 * Package-private and empty; visible only inside com.lanvelor.fnsdk.lib.core.
 */
class ApiClassStub
{
}
