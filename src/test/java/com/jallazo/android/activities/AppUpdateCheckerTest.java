/*
 * Tests the update flow end to end under Robolectric. A MockWebServer answers the version check
 * and serves the APK. MainActivity is started so its update check runs, and the main looper is
 * idled while network threads work. The first test follows the dialog through the download to the
 * installer intent. The second shows that isUpdate false brings no dialog. The third checks how
 * CheckUpdate turns updateBody into the message text.
 */
package com.jallazo.android.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.jallazo.android.models.CheckUpdate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateCheckerTest {
    private final MockWebServer server = new MockWebServer();
    /**
     * Set on the server's thread when the version check arrives and read on the test thread, hence
     * volatile.
     */
    private volatile boolean asked;

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Starts the app against a checkUpdate that answers isUpdate and serves the APK. */
    private void startApp(final boolean isUpdate) throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The APK path is matched first, so the download the apk field leads to gets 50000
                // zero bytes; any path other than the version query is a 404.
                if (request.getPath().equals("/apk/app-2.0.apk")) {
                    return new MockResponse().setBody(new Buffer().write(new byte[50000]));
                }
                if (!request.getPath().equals("/api/v1/android/checkUpdate?version=1.0")) {
                    return new MockResponse().setResponseCode(404);
                }
                asked = true;
                return new MockResponse().setBody("{\"code\":200,\"isUpdate\":" + isUpdate + ",\"version\":\"2.0\","
                        + "\"apk\":\"https://m.photo-maker.example/apk/app-2.0.apk\",\"updateBody\":[\"新增奖状\",\"修复闪退\"]}");
            }
        });
        // Listens over TLS on port 443, so the app's own HTTPS URLs reach it.
        StubServers.start(server);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void anUpdateShowsTheDialogWhoseUpgradeInstallsTheDownloadedApk() throws Exception {
        startApp(true);
        StubServers.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("升级到新版本:1.0 ->2.0", shadowOf(dialog).getTitle());
        // Each updateBody line ends with a newline, including the last one.
        assertEquals("新增奖状\n修复闪退\n", shadowOf(dialog).getMessage());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "app-2.0.apk");
        StubServers.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer is pointed at the file in Downloads named after the APK URL's last
        // segment.
        assertEquals(apk.getPath(), installer.getData().getPath());
        assertEquals(50000, Files.size(apk.toPath()));
        // The progress dialog reaches 100 and is dismissed once the download completes.
        assertEquals(100, ((ProgressDialog) ShadowDialog.getLatestDialog()).getProgress());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void noUpdateShowsNoDialog() throws Exception {
        startApp(false);
        StubServers.idleUntil(() -> asked);
        // Once the check has been answered, a short wait and one more idle give a late dialog the
        // chance to appear before the test asserts that none did.
        Thread.sleep(200);
        shadowOf(getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateBodyJoinsItsLinesOrFallsBackToTheFixedText() {
        assertEquals("a\nb\n", new Gson().fromJson("{\"updateBody\":[\"a\",\"b\"]}", CheckUpdate.class).getUpdateBody());
        // An empty updateBody gives the fixed fallback text instead of an empty message.
        assertEquals("修复若干问题，增加稳定性。", new Gson().fromJson("{\"updateBody\":[]}", CheckUpdate.class).getUpdateBody());
    }
}
