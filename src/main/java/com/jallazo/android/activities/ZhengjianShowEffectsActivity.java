package com.jallazo.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.jallazo.android.R;
import com.jallazo.android.service.ZhengjianDefaultService;

import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The default certificate screen: the award screen's name, plus sex, age and an optional photo
 * from the gallery. With a photo it posts ZhengjianDefaultService.submit, without one submitNoFile.
 */
public class ZhengjianShowEffectsActivity extends ZhengjianShowEffectsJiangZhuangActivity {

    /**
     * Parallel to the entries of R.array.sex: 男 posts "1", 女 posts "0".
     */
    private static final String[] spinnerSexValues = {"1", "0"};
    /**
     * The file part names of the photos, by the request code that picks them.
     */
    private static final String[] photoPartNames = {"image", "image2"};
    /**
     * The photos chosen from the gallery as file parts; null where none was chosen, which Retrofit
     * leaves out of the request.
     */
    final MultipartBody.Part[] photos = new MultipartBody.Part[photoPartNames.length];
    private final ImageView[] photoViews = new ImageView[photoPartNames.length];
    EditText etAge;
    private Spinner spinnerSex;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhengjian_show_effects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etAge = findViewById(R.id.etAge);
        spinnerSex = findViewById(R.id.spinnerSex);
        addPhotoPicker(0, R.id.btnPhoto, R.id.ivPhoto);
    }

    /**
     * The button opens the gallery; onActivityResult reads the photo chosen there.
     */
    void addPhotoPicker(final int requestCode, int buttonId, int imageViewId) {
        photoViews[requestCode] = findViewById(imageViewId);
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, requestCode);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || requestCode >= photos.length) {
            return;
        }
        Uri uri = data.getData();
        try (InputStream input = getContentResolver().openInputStream(uri)) {
            photos[requestCode] = MultipartBody.Part.createFormData(photoPartNames[requestCode], uri.getLastPathSegment(),
                    RequestBody.create(MediaType.parse("image/*"), Okio.buffer(Okio.source(input)).readByteArray()));
            photoViews[requestCode].setImageURI(uri);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    static RequestBody text(EditText field) {
        return text(field.getText().toString());
    }

    String postSex() {
        return spinnerSexValues[spinnerSex.getSelectedItemPosition()];
    }

    @Override
    Call<ResponseBody> createCall(Retrofit retrofit) {
        ZhengjianDefaultService service = retrofit.create(ZhengjianDefaultService.class);
        if (photos[0] == null) {
            return service.submitNoFile(text(effectId), text("1"), text(etName), text(postSex()), text(etAge));
        }
        return service.submit(text(effectId), text("1"), text(etName), text(postSex()), text(etAge), photos[0]);
    }
}
