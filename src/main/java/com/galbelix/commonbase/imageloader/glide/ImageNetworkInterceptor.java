/*
 * intercept() lets the request run, sends start, and returns a copy of the response whose body
 * counts bytes as the consumer reads it, so progress and end follow the reader's pace, not the
 * network's. All responses share one dispatcher, while each wrapped body keeps its own count, last
 * percent and ended flag.
 */
package com.galbelix.commonbase.imageloader.glide;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Network interceptor of the image OkHttp client. It wraps each response body so that reading
 * the image reports start, progress and end, keyed by the request URL, to an ImageLoadDispatcher.
 */
public class ImageNetworkInterceptor implements Interceptor {

    private final ImageLoadDispatcher dispatcher = new ImageLoadDispatcher();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        ResponseBody body = response.body();
        // A response without a body has nothing to read, so it passes through with no start,
        // progress or end notice.
        if (body == null) {
            return response;
        }
        String url = response.request().url().toString();
        dispatcher.notifyStart(url);
        return response.newBuilder()
                .body(new ProgressResponseBody(url, body, dispatcher))
                .build();
    }

    /**
     * Counts the bytes read from the wrapped body. Progress is sent each time the whole percent
     * changes; the end is sent once, at end of stream or on close, whichever comes first.
     */
    private static final class ProgressResponseBody extends ResponseBody {
        private final String url;
        private final ResponseBody body;
        private final ImageLoadDispatcher dispatcher;
        private BufferedSource source;
        private long totalRead;
        /**
         * Starts at -1 so the first computed percent, even 0, differs and is reported.
         */
        private int lastProgress = -1;
        private boolean ended;

        ProgressResponseBody(String url, ResponseBody body, ImageLoadDispatcher dispatcher) {
            this.url = url;
            this.body = body;
            this.dispatcher = dispatcher;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() {
            return body.contentLength();
        }

        @Override
        public BufferedSource source() {
            // Built once and cached, so repeated source() calls share one counting stream and each
            // byte is counted once.
            if (source == null) {
                source = Okio.buffer(counting(body.source()));
            }
            return source;
        }

        private Source counting(Source delegate) {
            return new ForwardingSource(delegate) {
                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long read = super.read(sink, byteCount);
                    // -1 marks end of stream and is not added to the count.
                    if (read == -1) {
                        end();
                    } else {
                        totalRead += read;
                        reportProgress();
                    }
                    return read;
                }

                @Override
                public void close() throws IOException {
                    // The delegate is closed first; if that throws, end() is not reached.
                    super.close();
                    end();
                }
            };
        }

        private void reportProgress() {
            // An unknown length (-1) or an empty body gives no percent, so only start and end are
            // sent.
            long length = body.contentLength();
            if (length <= 0) {
                return;
            }
            // E.g. 30,000 of 120,000 bytes gives 30000*100/120000 = 25; long math keeps
            // totalRead*100 from overflowing past about 21 MB, and min caps the result at 100 if
            // more bytes arrive than declared.
            int progress = (int) Math.min(100, totalRead * 100 / length);
            if (progress != lastProgress) {
                lastProgress = progress;
                dispatcher.notifyProgress(url, progress);
            }
        }

        private void end() {
            // Once-only, since a full read ending in -1 followed by close() would otherwise send
            // the end twice.
            if (!ended) {
                ended = true;
                dispatcher.notifyEnd(url);
            }
        }
    }
}
