/*
 * Factory that returns a new plain adapter on each call.
 */
package com.lanvelor.fnsdk.core.util.foldable;

public class FoldableUtils {

    public static AbsFNFoldableAdapter createFoldableAdapter() {
        return new AbsFNFoldableAdapter();
    }

}
