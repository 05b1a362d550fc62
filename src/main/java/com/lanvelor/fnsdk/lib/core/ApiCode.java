/*
 * Abstract type with no members, adding nothing to its subclasses.
 */
package com.lanvelor.fnsdk.lib.core;

public abstract class ApiCode
{
}
