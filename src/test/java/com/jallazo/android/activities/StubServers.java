package com.jallazo.android.activities;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A server on port 80 of this machine, where stubs/hosts sends the app's three host names: it
 * answers each POST with the given JSON, keeps the POST, and answers any GET with its path's bytes.
 */
class StubServers {
    final MockWebServer web = new MockWebServer();
    final BlockingQueue<RecordedRequest> posts = new LinkedBlockingQueue<>();

    StubServers(final String answer) throws Exception {
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getMethod().equals("POST")) {
                    posts.add(request);
                    return new MockResponse().setBody(answer);
                }
                return new MockResponse().setBody(new Buffer().writeUtf8(request.getPath()));
            }
        });
        web.start(80);
    }

    /** Runs the main looper while network and AsyncTask threads work, until done holds. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
