/*
 * Wraps an OkHttp multipart form body and reports upload progress. The Builder collects form parts
 * and listeners, then build() assembles the body and measures its length once. When OkHttp writes
 * the request, writeTo routes the bytes through a forwarding sink. That sink adds up each chunk
 * and calls every listener with the running count and the stored total.
 */
package com.lorvorio.xunnuo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart form body that reports to its listeners how many bytes of it have been written.
 */
public class ProgressMultipartRequestBody extends RequestBody {

    private final MultipartBody body;
    /**
     * Measured once, at build time; contentLength returns it without measuring again. It is -1
     * when a part's length is unknown, and listeners then receive -1 as the total.
     */
    private final long total;
    private final List<ProgressListener> listeners;

    private ProgressMultipartRequestBody(MultipartBody body, long total, List<ProgressListener> listeners) {
        this.body = body;
        this.total = total;
        this.listeners = listeners;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return total;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Okio.buffer wraps the forwarding sink so the multipart writer gets a BufferedSink. Bytes
        // reach the write method below only when this buffer empties into it.
        BufferedSink countingSink = Okio.buffer(new ForwardingSink(sink) {
            private long written = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                // Bytes are counted only after the delegate accepts them, so a write that throws
                // is never reported to listeners.
                super.write(source, byteCount);
                written += byteCount;
                // Runs on the writing thread, once per chunk. For example, a 100000-byte body
                // written in 8192-byte chunks gives 13 calls, the last one reporting 100000 of
                // 100000.
                for (ProgressListener listener : listeners) {
                    listener.onProgress(written, total);
                }
            }
        });
        body.writeTo(countingSink);
        // Without this flush the last buffered bytes would stay in countingSink and never reach
        // sink or the listeners.
        countingSink.flush();
    }

    public interface ProgressListener {
        void onProgress(long written, long total);
    }

    public static class Builder {
        /**
         * FORM gives the multipart/form-data media type that contentType passes through.
         */
        private final MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private final List<ProgressListener> listeners = new ArrayList<>();

        public Builder addFormDataPart(String name, String value) {
            builder.addFormDataPart(name, value);
            return this;
        }

        public Builder addFormDataPart(String name, String fileName, RequestBody body) {
            builder.addFormDataPart(name, fileName, body);
            return this;
        }

        public Builder addProgressListener(ProgressListener listener) {
            listeners.add(listener);
            return this;
        }

        /**
         * Measures the whole body, which reads the length of every part.
         */
        public ProgressMultipartRequestBody build() throws IOException {
            MultipartBody body = builder.build();
            // The listener list is passed by reference, so listeners added to the Builder after
            // build() are still called.
            return new ProgressMultipartRequestBody(body, body.contentLength(), listeners);
        }
    }
}
