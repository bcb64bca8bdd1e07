package com.jallazo.android.activities;

import java.io.File;
import java.security.KeyStore;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An HTTPS server on port 443 of this machine, where stubs/hosts sends the app's three host names:
 * it answers each POST with the given JSON, keeps the POST, and answers any GET with its path's bytes.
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
        start(web);
    }

    /** Starts the server over TLS on 443, with the build's certificate for the app's host names. */
    static void start(MockWebServer server) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(new File("target/tls/server.p12"), password), password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);
        server.useHttps(tls.getSocketFactory(), false);
        server.start(443);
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
