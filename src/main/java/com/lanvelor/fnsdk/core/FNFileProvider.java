package com.lanvelor.fnsdk.core;

import com.lanvelor.fnsdk.core.support.v4.content.FileProvider;

/**
 * The SDK's file provider (authority {@code <package>.fn.fileprovider}), declared in the manifest with
 * its paths in res/xml/fn_file_paths.xml. It hands out content URIs for the image picker and the
 * system share.
 */
public class FNFileProvider extends FileProvider {
}
