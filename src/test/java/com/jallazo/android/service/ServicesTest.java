/*
 * Checks the Retrofit service interfaces against a local MockWebServer. Each test queues a JSON
 * answer and makes one synchronous call with execute. It then inspects the recorded request line,
 * path or multipart body, and parses the answer with Gson into its response model. The Retrofit
 * instance uses the server's root URL and the Gson converter, so the paths in the assertions are
 * the interfaces' own relative paths.
 */
package com.jallazo.android.service;

import com.google.gson.Gson;
import com.jallazo.android.models.FeedbackForResponse;
import com.jallazo.android.models.PhotoHomePage;
import com.jallazo.android.models.PhotoUploadForResponse;
import com.jallazo.android.models.ShanziSubmitForResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    private final MockWebServer server = new MockWebServer();
    private final Retrofit retrofit = new Retrofit.Builder().baseUrl(server.url("/"))
            .addConverterFactory(GsonConverterFactory.create()).build();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Queued answers are served in order, one per request; each test makes only one call.
     */
    private String answer(String json) {
        server.enqueue(new MockResponse().setBody(json));
        return json;
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    /**
     * Checks only that each fragment appears somewhere in the body, not its order or which part it
     * belongs to.
     */
    private static void assertParts(RecordedRequest request, String... parts) {
        String body = request.getBody().readUtf8();
        for (String part : parts) {
            assertTrue(part, body.contains(part));
        }
    }

    @Test
    public void feedbackPostsItsThreeParts() throws Exception {
        answer("{\"code\":200,\"msg\":\"ok\"}");
        String body = retrofit.create(FeedbackService.class)
                .feedback(text("很好用"), text("a@b.example"), text("zhengjian")).execute().body().string();
        RecordedRequest request = server.takeRequest();
        // Feedback is a POST whose multipart body carries body, email and component_name parts.
        assertEquals("POST /api/v1/feedback HTTP/1.1", request.getRequestLine());
        assertParts(request, "name=\"body\"", "很好用", "name=\"email\"", "a@b.example", "name=\"component_name\"", "zhengjian");
        assertEquals(200, (int) new Gson().fromJson(body, FeedbackForResponse.class).getCode());
    }

    @Test
    public void photoHomeParsesTheNewEffects() throws Exception {
        answer("{\"newEffects\":[{\"id\":\"42\",\"filename_s\":\"42s.jpg\"}]}");
        PhotoHomePage page = retrofit.create(PhotoHomeService.class).photoHome().execute().body();
        assertEquals("GET /api/v1/ HTTP/1.1", server.takeRequest().getRequestLine());
        // The id arrives as the JSON string "42", and the model reads it as the number 42.
        assertEquals(42, (int) page.newEffects.get(0).getId());
    }

    @Test
    public void photoUploadPostsTheImageAndEffectId() throws Exception {
        answer("{\"code\":\"200\",\"imagePath\":\"http://service.example/u/1.jpg\"}");
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", "me.jpg",
                RequestBody.create(MediaType.parse("image/jpeg"), "jpeg bytes"));
        String body = retrofit.create(PhotoUploadService.class).postImage(image, text("9")).execute().body().string();
        RecordedRequest request = server.takeRequest();
        assertEquals("POST /upload/api HTTP/1.1", request.getRequestLine());
        // Only the effect_id part's name is checked, not its value.
        assertParts(request, "name=\"image\"; filename=\"me.jpg\"", "jpeg bytes", "name=\"effect_id\"");
        assertEquals("http://service.example/u/1.jpg", new Gson().fromJson(body, PhotoUploadForResponse.class).getImagePath());
    }

    @Test
    public void shanziMakeSendsItsQueryAndAnswersTheFilename() throws Exception {
        answer("{\"code\":2000,\"filename\":\"fan-3.png\"}");
        String body = retrofit.create(ShanziMakeService.class).submit("3", "清风", "1").execute().body().string();
        // The three arguments go into the query as id, diytxt and api in that order, with the
        // Chinese text percent-encoded as UTF-8.
        assertEquals("/do.php?id=3&diytxt=%E6%B8%85%E9%A3%8E&api=1", server.takeRequest().getPath());
        // getImagePath returns the answer's filename field.
        assertEquals("fan-3.png", new Gson().fromJson(body, ShanziSubmitForResponse.class).getImagePath());
    }
}
