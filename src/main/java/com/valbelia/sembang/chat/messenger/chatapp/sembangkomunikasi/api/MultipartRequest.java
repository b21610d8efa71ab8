package com.valbelia.sembang.chat.messenger.chatapp.sembangkomunikasi.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Progress reporting for multipart bodies: the request writes its entity through a
 * CountingOutputStream, which reports the bytes written against the total size.
 */
public class MultipartRequest {

    public interface MultipartProgressListener {
        /**
         * @param transfered bytes written so far
         * @param progress   percent of totalSize, 0 to 100
         */
        void transferred(long transfered, int progress);
    }

    public static class CountingOutputStream extends FilterOutputStream {
        private final MultipartProgressListener progListener;
        private final long totalSize;
        private long transferred;

        public CountingOutputStream(OutputStream out, long totalSize, MultipartProgressListener listener) {
            super(out);
            this.totalSize = totalSize;
            this.progListener = listener;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            out.write(b, off, len);
            count(len);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            count(1);
        }

        private void count(long len) {
            transferred += len;
            if (progListener != null)
                // The body carries more than the file, so the count may pass the file's size.
                progListener.transferred(transferred, (int) Math.min(100, transferred * 100 / Math.max(1, totalSize)));
        }
    }
}
