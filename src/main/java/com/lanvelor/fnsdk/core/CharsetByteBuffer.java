/*
 * Collects the bytes of one line for LruDiskCache.LineReader and turns them into a String in the
 * reader's charset. It drops a single trailing carriage return, so CRLF and LF endings give the
 * same text.
 */
package com.lanvelor.fnsdk.core;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class CharsetByteBuffer extends ByteArrayOutputStream {
    final LruDiskCache.LineReader holder;

    CharsetByteBuffer(LruDiskCache.LineReader holder, int size) {
        super(size);
        this.holder = holder;
    }

    @Override
    public String toString() {
        // Drop a trailing '\r'
        int length = this.count;
        if (length > 0 && this.buf[this.count - 1] == 13) {
            length = this.count - 1;
        }

        try {
            return new String(this.buf, 0, length, this.holder.charset.name());
        } catch (UnsupportedEncodingException e) {
            // The name comes from a Charset object that already exists, so the lookup is treated
            // as unable to fail.
            throw new AssertionError(e);
        }
    }
}
