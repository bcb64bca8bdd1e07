/*
 * Drives each certificate screen under Robolectric against StubServers. A screen is opened with
 * id, title and url extras, fields are typed and submit is clicked. The POST it sends is read back
 * as its path plus its UTF-8 body. Parts are matched against the exact text written for a
 * multipart/form-data text body. Photo picks are simulated by answering the gallery intent with a
 * content URI whose stream the shadow content resolver supplies. The award test also follows a
 * code-2000 answer through to the saved file in Pictures.
 */
package com.jallazo.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.Spinner;

import com.jallazo.android.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificateScreensTest {
    /**
     * Created anew by open, so each test gets its own server on port 443; stopServer shuts it down
     * so the next test can bind the port.
     */
    private StubServers server;

    @After
    public void stopServer() throws Exception {
        server.web.shutdown();
    }

    private <T extends Activity> T open(Class<T> screen, String id, String answer) throws Exception {
        server = new StubServers(answer);
        // These are the three extras the screens read, the same ones a tap on the grid puts on the
        // intent.
        Intent intent = new Intent().putExtra("id", id).putExtra("title", "证件 " + id)
                .putExtra("url", "http://id.templates.example/templates/a/" + id + ".jpg");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private String submit(Activity screen) throws Exception {
        screen.findViewById(R.id.btnSubmit).performClick();
        // Waits up to five seconds for the server to record the POST, since the screen sends it
        // off the test thread.
        RecordedRequest post = server.posts.poll(5, TimeUnit.SECONDS);
        assertNotNull(post);
        return post.getPath() + "\n" + post.getBody().readUtf8();
    }

    private static void pickPhoto(Activity screen, int button, String uri) {
        screen.findViewById(button).performClick();
        // The pick must be a get-content intent for images. The result is then fed back through
        // onActivityResult with the same request code.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(Uri.parse(uri),
                () -> new ByteArrayInputStream(("bytes of " + uri).getBytes()));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    private static String part(String name, String value) {
        // Gives the text of one text part in the body: its disposition name, the headers written
        // for it, the length in bytes of the value as getBytes encodes it, and the value.
        return "name=\"" + name + "\"\r\nContent-Transfer-Encoding: binary\r\nContent-Type: multipart/form-data; charset=utf-8\r\nContent-Length: "
                + value.getBytes().length + "\r\n\r\n" + value + "\r\n";
    }

    @Test
    public void awardScreenPostsTheNameAndSavesTheResultInPictures() throws Exception {
        ZhengjianShowEffectsJiangZhuangActivity screen = open(ZhengjianShowEffectsJiangZhuangActivity.class, "85",
                "{\"code\":2000,\"imagePath\":\"https://service.example/results/award-85.png\"}");
        type(screen, R.id.etName, "张三");
        String post = submit(screen);
        assertTrue(post.startsWith("/jz.php\n"));
        assertTrue(post.contains(part("id", "85")) && post.contains(part("name", "张三")) && post.contains(part("api", "1")));

        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                screen.getString(R.string.app_name) + "/award-85.png");
        // The answer's imagePath is downloaded from the same server, whose GET answer is its own
        // path. The saved file therefore holds /results/award-85.png.
        StubServers.idleUntil(() -> screen.getString(R.string.image_saved, saved.getPath()).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("/results/award-85.png", new String(Files.readAllBytes(saved.toPath())));
        // The overlay dialog is closed once the answer has been handled.
        assertFalse(screen.mOverlayDialog.isShowing());
    }

    @Test
    public void awardScreenAsksForTheNameAndShowsAnotherCodeAsServerError() throws Exception {
        ZhengjianShowEffectsJiangZhuangActivity screen = open(ZhengjianShowEffectsJiangZhuangActivity.class, "86",
                "{\"code\":4001}");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.etName)).getError());
        // An empty name sets an error on the field and sends nothing; a short poll shows that no
        // POST arrived.
        assertNull(server.posts.poll(300, TimeUnit.MILLISECONDS));

        type(screen, R.id.etName, "李四");
        submit(screen);
        // A code of 4001 ends in the server_error toast, with the overlay closed.
        StubServers.idleUntil(() -> screen.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.mOverlayDialog.isShowing());
    }

    @Test
    public void qqZoneScreenPostsTheQqAndTheChosenSex() throws Exception {
        ZhengjianShowEffectsQqzoneActivity screen = open(ZhengjianShowEffectsQqzoneActivity.class, "75", "{\"code\":4001}");
        screen.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.etQq)).getError());
        assertNull(server.posts.poll(300, TimeUnit.MILLISECONDS));

        type(screen, R.id.etQq, "10001");
        type(screen, R.id.etNickname, "小明");
        ((Spinner) screen.findViewById(R.id.spinnerSex)).setSelection(1);
        // postSex changes only after the looper runs the spinner's listener; position 1 posts "0".
        StubServers.idleUntil(() -> "0".equals(screen.postSex));
        String post = submit(screen);
        assertTrue(post.startsWith("/qqzone.php\n"));
        for (String part : new String[]{part("id", "75"), part("api", "1"), part("qq", "10001"), part("sex", "0"),
                part("qun", ""), part("nickname", "小明"), part("sign", "")}) {
            assertTrue(part, post.contains(part));
        }
    }

    @Test
    public void defaultScreenSendsThePhotoOnlyWhenOneIsChosen() throws Exception {
        ZhengjianShowEffectsActivity screen = open(ZhengjianShowEffectsActivity.class, "12", "{\"code\":4001}");
        type(screen, R.id.etName, "王五");
        ((Spinner) screen.findViewById(R.id.spinnerSex)).setSelection(1);
        type(screen, R.id.etAge, "30");
        String post = submit(screen);
        assertTrue(post.startsWith("/upload.php\n"));
        for (String part : new String[]{part("id", "12"), part("api", "1"), part("name", "王五"), part("sex", "0"), part("age", "30")}) {
            assertTrue(part, post.contains(part));
        }
        // Without a picked photo no file part is sent, and filename= appears only in file parts.
        assertFalse(post.contains("filename="));

        pickPhoto(screen, R.id.btnPhoto, "content://photos.example/7");
        post = submit(screen);
        assertTrue(post.startsWith("/upload.php\n"));
        // After a pick, the same screen sends the image part, named after the URI's last segment,
        // 7.
        assertTrue(post.contains("name=\"image\"; filename=\"7\"\r\nContent-Type: image/*")
                && post.contains("bytes of content://photos.example/7"));
    }

    @Test
    public void twoPhotoScreenPostsBothPeopleWithTheirPhotos() throws Exception {
        ZhengjianShowEffectsTwoPhotoActivity screen = open(ZhengjianShowEffectsTwoPhotoActivity.class, "37", "{\"code\":4001}");
        type(screen, R.id.etName, "甲");
        type(screen, R.id.etAge, "25");
        type(screen, R.id.etName2, "乙");
        type(screen, R.id.etAge2, "24");
        pickPhoto(screen, R.id.btnPhoto, "content://photos.example/1");
        pickPhoto(screen, R.id.btnPhoto2, "content://photos.example/2");
        String post = submit(screen);
        assertTrue(post.startsWith("/37.php\n"));
        for (String part : new String[]{part("id", "37"), part("api", "1"), part("name", "甲"), part("age", "25"),
                part("name2", "乙"), part("age2", "24"), "name=\"image\"; filename=\"1\"", "name=\"image2\"; filename=\"2\""}) {
            assertTrue(part, post.contains(part));
        }
    }
}
