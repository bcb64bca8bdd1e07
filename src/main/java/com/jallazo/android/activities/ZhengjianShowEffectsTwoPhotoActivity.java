package com.jallazo.android.activities;

import android.os.Bundle;
import android.widget.EditText;

import com.jallazo.android.R;
import com.jallazo.android.service.ZhengjianDefaultTwoPhotoService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The default certificate screen for two people: a second name, age and photo. With a photo of
 * either chosen it posts both people to /37.php, leaving out a photo not chosen; without any it
 * posts the first person as the default screen does.
 */
public class ZhengjianShowEffectsTwoPhotoActivity extends ZhengjianShowEffectsActivity {

    private EditText etName2;
    private EditText etAge2;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhengjian_show_effects_two_photo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        etName2 = findViewById(R.id.etName2);
        etAge2 = findViewById(R.id.etAge2);
        addPhotoPicker(1, R.id.btnPhoto2, R.id.ivPhoto2);
    }

    @Override
    Call<ResponseBody> createCall(Retrofit retrofit) {
        ZhengjianDefaultTwoPhotoService service = retrofit.create(ZhengjianDefaultTwoPhotoService.class);
        if (photos[0] == null && photos[1] == null) {
            return service.submitNoFile(text(effectId), text("1"), text(etName), text(postSex()), text(etAge));
        }
        return service.submit(text(effectId), text("1"), text(etName), text(etAge), photos[0],
                text(etName2), text(etAge2), photos[1]);
    }
}
