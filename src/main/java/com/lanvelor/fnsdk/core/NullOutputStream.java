/*
 * Output stream that discards every byte written to it.
 */
package com.lanvelor.fnsdk.core;

import java.io.IOException;
import java.io.OutputStream;

final class NullOutputStream extends OutputStream {
    @Override
    public void write(int b) throws IOException {
    }
}
