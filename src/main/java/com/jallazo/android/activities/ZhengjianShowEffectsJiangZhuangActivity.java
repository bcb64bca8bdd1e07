/*
 * Shows a preview image of one effect, takes a name from the user, and submits the effect id and
 * name to a remote service that replies with an image path to download. onCreate reads id, title
 * and url from the launching Intent, loads the preview with Glide while a progress bar is shown,
 * and connects the submit button to the Saripaar validator. When validation passes, submitForm
 * builds a Retrofit client on the shared OkHttpClient, gets the request from the overridable
 * createCall, and enqueues it behind a non-cancelable progress dialog. The response callback
 * parses the JSON with Gson and starts the image download on code 2000; any other outcome shows a
 * server-error toast.
 */
package com.jallazo.android.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.jallazo.android.R;
import com.jallazo.android.models.ZhengjianSubmitForResponse;
import com.jallazo.android.service.ZhengjianJzService;
import com.jallazo.android.utils.DownloadImageTaskForZhengjian;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Implements Validator.ValidationListener so that validate() reports back to this instance through
 * onValidationSucceeded or onValidationFailed.
 */
public class ZhengjianShowEffectsJiangZhuangActivity extends BaseActivity implements Validator.ValidationListener {

    public static String TAG = "ZhengjianShowEffects";
    /**
     * Application context set in onCreate; the network callbacks use it for their toasts and to
     * build the download task.
     */
    public Context context;
    /**
     * These three fields are filled from the Intent extras id, title and url in onCreate; effectId
     * goes into every submission and effectUrl is the preview image source.
     */
    String effectId;
    String effectTitle;
    String effectUrl;
    /**
     * Saripaar checks this annotated field on validate(), so an empty name goes to
     * onValidationFailed and nothing is sent.
     */
    @NotEmpty
    EditText etName;
    private Validator validator;
    /**
     * One client per activity instance, reused by each Retrofit that submitForm builds; a request
     * that cannot connect or read within 10 seconds ends in onFailure.
     */
    final OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();
    public static Button btnSubmit;
    ProgressBar pbar;
    ProgressDialog mOverlayDialog;

    /**
     * The default certificate screen, which extends this one, shows its own layout.
     */
    protected int getLayoutId() {
        return R.layout.activity_zhengjian_show_effects_jiangzhuang;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        // The layout comes from getLayoutId rather than a fixed id, but a subclass layout must
        // still contain every view id looked up below.
        setContentView(getLayoutId());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        // Without an Intent, the three effect fields stay null.
        if(intent != null) {
            effectId = intent.getStringExtra("id");
            effectTitle = intent.getStringExtra("title");
            effectUrl = intent.getStringExtra("url");
        }

        if(!effectTitle.isEmpty()) {
            setTitle(effectTitle);
        }

        pbar = findViewById(R.id.progressBar);
        // The bar is shown before the Glide request starts, and both listener methods hide it, so
        // it goes away whether the load succeeds or fails.
        showPbar();

        mOverlayDialog = new ProgressDialog(this);

        ImageView targetImageView = findViewById(R.id.imageView);
        // DiskCacheStrategy.SOURCE keeps the original downloaded data on disk, so opening the same
        // effect url again can be served from the cache.
        Glide.with(this)
                .load(effectUrl)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    // Returning false in both methods lets Glide continue its normal handling, so
                    // the image or the error state still reaches the ImageView.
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
        etName = findViewById(R.id.etName);
        btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before validating ignores repeated taps; each validation
                // outcome enables it again.
                btnSubmit.setEnabled(false);
                validator.validate();
            }
        });
    }

    @Override
    public void onValidationSucceeded() {
        // submitForm only enqueues the request and returns, so the button is enabled right away;
        // until a callback dismisses it, the non-cancelable dialog shown by submitForm stays over
        // the screen.
        submitForm();
        btnSubmit.setEnabled(true);
    }

    private void submitForm() {
        final String base_url = "https://service.example";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(okHttpClient)
                .build();
        // The dialog is shown before the call is created and enqueued; both callbacks dismiss it.
        showOverlayDialog();
        Call<ResponseBody> call = createCall(retrofit);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Gson gson = new Gson();
                try {
                    // The body is read once as a string. A null body (non-2xx status), an empty
                    // reply or malformed JSON throws here and ends in the catch branch, which
                    // shows the same error toast.
                    ZhengjianSubmitForResponse resultObj = gson.fromJson(response.body().string(), ZhengjianSubmitForResponse.class);
                    // Only code 2000 counts as success; the returned image path is then handed to
                    // DownloadImageTaskForZhengjian with the application context.
                    if (resultObj.getCode().equals(2000)) {
                        Log.d(TAG, "success");
                        new DownloadImageTaskForZhengjian(context).execute(resultObj.getImagePath());
                    } else {
                        Log.d(TAG, "server error");
                        Toast toast = Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    Toast toast = Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT);
                    toast.show();
                }
                // This sits after the try and catch, so the dialog is dismissed on every
                // onResponse path.
                hideOverlayDialog();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Connection errors and timeouts arrive here instead of in onResponse.
                hideOverlayDialog();
                Log.e(TAG, String.valueOf(t.getMessage()));
                Toast toast = Toast.makeText(context, R.string.server_error, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }

    /**
     * This screen's request; the default certificate screen, which extends this one, sends its own.
     */
    Call<ResponseBody> createCall(Retrofit retrofit) {
        ZhengjianJzService service = retrofit.create(ZhengjianJzService.class);

        // Each value becomes a separate multipart part: isApi is always "1", and the name is read
        // from etName when the call is built.
        RequestBody effectIdForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), effectId);
        RequestBody nameForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), this.etName.getText().toString());
        RequestBody isApiForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        return service.submit(effectIdForRequest, nameForRequest, isApiForRequest);
    }

    @Override
    public void onValidationFailed(List<ValidationError> errors) {
        // The button is enabled again so the user can correct the input; an EditText shows the
        // message as its inline error, and any other view shows it as a long toast.
        btnSubmit.setEnabled(true);
        for (ValidationError error : errors) {
            View view = error.getView();
            String message = error.getCollatedErrorMessage(this);

            // Display error messages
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
        // Dismissing here keeps the dialog from outliving the activity window.
        hideOverlayDialog();
        Log.i(TAG,"Activity Destroyed");
    }

    @Override
    public void onResume(){
        super.onResume();
        hideOverlayDialog();
        // Resetting on each resume means a screen returned to mid-request is not left with the
        // dialog showing or the button disabled.
        btnSubmit.setEnabled(true);
        // Paired with StatService.onPause so the statistics service can track the time spent on
        // this page.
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
        // Any menu item closes the screen
        finish();
        return true;
    }
}
