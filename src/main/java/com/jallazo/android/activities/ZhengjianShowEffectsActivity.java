package com.jallazo.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jallazo.android.R;
import com.jallazo.android.models.ZhengjianSubmitForResponse;
import com.jallazo.android.service.ZhengjianDefaultService;
import com.jallazo.android.utils.DownloadImageTaskForZhengjian;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.io.InputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Screen that previews one effect image and submits a name, sex, age and an optional photo from
 * the gallery. The server answers with an image path that is then downloaded. The effect comes from
 * the "id", "title" and "url" intent extras.
 */
public class ZhengjianShowEffectsActivity extends BaseActivity implements Validator.ValidationListener {

    public static String TAG = "ZhengjianShowEffects";
    public Context context;
    String effectId;
    String effectTitle;
    String effectUrl;
    @NotEmpty
    EditText etName;
    EditText etAge;
    private Spinner spinnerSex;
    /**
     * Parallel to the entries of R.array.sex: 男 posts "1", 女 posts "0".
     */
    private static final String[] spinnerSexValues = {"1", "0"};
    /**
     * The photos chosen from the gallery, indexed by the request code that picked them; null where
     * none was chosen.
     */
    final Uri[] photos = new Uri[2];
    private final ImageView[] photoViews = new ImageView[2];
    private Validator validator;
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();
    public static Button btnSubmit;
    ProgressBar pbar;
    ProgressDialog mOverlayDialog;

    protected int getLayoutId() {
        return R.layout.activity_zhengjian_show_effects;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(getLayoutId());

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        if(intent != null) {
            effectId = intent.getStringExtra("id");
            effectTitle = intent.getStringExtra("title");
            effectUrl = intent.getStringExtra("url");
        }

        if(!effectTitle.isEmpty()) {
            setTitle(effectTitle);
        }

        pbar = (ProgressBar) findViewById(R.id.progressBar);
        showPbar();

        mOverlayDialog = new ProgressDialog(this);

        ImageView targetImageView = (ImageView) findViewById(R.id.imageView);
        Glide.with(this)
                .load(effectUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        hidePbar();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        hidePbar();
                        return false;
                    }
                })
                .into(targetImageView);

        Integer.parseInt(effectId);
        validator = new Validator(this);
        validator.setValidationListener(this);
        etName = (EditText) findViewById(R.id.etName);
        etAge = (EditText) findViewById(R.id.etAge);
        spinnerSex = (Spinner) findViewById(R.id.spinnerSex);
        addPhotoPicker(0, R.id.btnPhoto, R.id.ivPhoto);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnSubmit.setEnabled(false);
                validator.validate();
            }
        });
    }

    /**
     * The button opens the gallery; the photo chosen there is kept in photos[requestCode] and shown
     * in the image view.
     */
    void addPhotoPicker(final int requestCode, int buttonId, int imageViewId) {
        photoViews[requestCode] = (ImageView) findViewById(imageViewId);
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
        if (resultCode == RESULT_OK && data != null && requestCode < photos.length) {
            photos[requestCode] = data.getData();
            photoViews[requestCode].setImageURI(photos[requestCode]);
        }
    }

    @Override
    public void onValidationSucceeded() {
        submitForm();
        btnSubmit.setEnabled(true);
    }

    RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("multipart/form-data"), value);
    }

    RequestBody text(EditText field) {
        return text(field.getText().toString());
    }

    String postSex() {
        return spinnerSexValues[spinnerSex.getSelectedItemPosition()];
    }

    /**
     * The chosen photo as a file part, read through the ContentResolver; null when none was chosen,
     * which Retrofit leaves out of the request.
     */
    MultipartBody.Part photoPart(String name, int index) throws Exception {
        if (photos[index] == null) {
            return null;
        }
        try (InputStream input = getContentResolver().openInputStream(photos[index])) {
            byte[] bytes = Okio.buffer(Okio.source(input)).readByteArray();
            return MultipartBody.Part.createFormData(name, photos[index].getLastPathSegment(),
                    RequestBody.create(MediaType.parse("image/*"), bytes));
        }
    }

    Call<ResponseBody> createCall(Retrofit retrofit) throws Exception {
        ZhengjianDefaultService service = retrofit.create(ZhengjianDefaultService.class);
        if (photos[0] == null) {
            return service.submitNoFile(text(effectId), text("1"), text(etName), text(postSex()), text(etAge));
        }
        return service.submit(text(effectId), text("1"), text(etName), text(postSex()), text(etAge),
                photoPart("image", 0));
    }

    private void submitForm() {
        final String base_url = "http://service.example";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(okHttpClient)
                .build();
        Call<ResponseBody> call;
        try {
            call = createCall(retrofit);
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e.getMessage()));
            Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            return;
        }
        showOverlayDialog();

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    ZhengjianSubmitForResponse resultObj = gson.fromJson(response.body().string(), ZhengjianSubmitForResponse.class);
                    if (resultObj.getCode().equals(2000)) {
                        Log.d(TAG, "success");
                        new DownloadImageTaskForZhengjian(context).execute(resultObj.getImagePath());
                    } else {
                        Log.d(TAG, "server error");
                        Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
                }
                hideOverlayDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideOverlayDialog();
                Log.e(TAG, String.valueOf(t.getMessage()));
                Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        btnSubmit.setEnabled(true);
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            if (view instanceof EditText) {
                ((EditText) view).setError(message);
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void showPbar() {
        this.pbar.setVisibility(View.VISIBLE);
    }

    public void hidePbar(){
        if (this.pbar != null) {
            this.pbar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        hideOverlayDialog();
        Log.i(TAG,"Activity Destroyed");
    }

    @Override
    public void onResume(){
        super.onResume();
        hideOverlayDialog();
        btnSubmit.setEnabled(true);
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    public void showOverlayDialog() {
        this.mOverlayDialog.setMessage(getString(R.string.server_processing));
        this.mOverlayDialog.setCancelable(false);
        this.mOverlayDialog.show();
    }

    public void hideOverlayDialog() {
        if (this.mOverlayDialog != null) {
            this.mOverlayDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        finish();
        return true;
    }
}
