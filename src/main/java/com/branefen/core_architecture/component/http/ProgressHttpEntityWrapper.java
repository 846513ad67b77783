/*
 * Wraps an Apache HttpEntity so that writing its body reports percent sent to a ProgressCallback.
 * writeTo puts a counting filter around the target stream and lets the wrapped entity write
 * through it. Each write counts its bytes, then reports the running percentage.
 */
package com.branefen.core_architecture.component.http;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

public class ProgressHttpEntityWrapper extends HttpEntityWrapper {
    private final ProgressCallback progressCallback;

    public ProgressHttpEntityWrapper(HttpEntity wrapped, ProgressCallback progressCallback) {
        super(wrapped);
        this.progressCallback = progressCallback;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        OutputStream tmpOut = out;
        // A stream that already counts is used as is, so bytes are not counted twice.
        if (!(out instanceof  ProgressFilterOutputStream)) {
            tmpOut = new ProgressFilterOutputStream(out, progressCallback, getContentLength());
        }
        wrappedEntity.writeTo(tmpOut);
    }

    public static interface ProgressCallback{
        public void progress(float progress);
    }

    static class ProgressFilterOutputStream extends FilterOutputStream {
        private long transferred;
        private final ProgressCallback progressCallback;
        private long totalBytes;

        ProgressFilterOutputStream(OutputStream out, ProgressCallback progressCallback, long totalBytes) {
            super(out);
            this.progressCallback = progressCallback;
            this.transferred = 0;
            this.totalBytes = totalBytes;
        }

        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // Bytes are written before they are counted, so if the write throws, the count and
            // progress stay unchanged.
            out.write(buffer, offset, length);
            transferred += length;
            progressCallback.progress(getCurrentProgress());
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            transferred++;
            progressCallback.progress(getCurrentProgress());
        }

        private float getCurrentProgress(){
            // The result is percent, not a fraction: 512 of 2048 bytes gives 25.0. Float division
            // does not throw, so a total of 0 gives NaN or Infinity, and an unknown length
            // (negative) gives negative values.
            return ((float)transferred / totalBytes) * 100;
        }
    }
}
