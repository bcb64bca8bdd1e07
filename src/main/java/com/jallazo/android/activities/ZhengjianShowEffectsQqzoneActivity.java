/*
 * Shows a preview image of one effect, collects a QQ number, group, nickname, signature and a sex
 * choice, and submits them with the effect id to a remote service that replies with an image path
 * to download. onCreate reads id, title and url from the launching Intent and loads the preview
 * with Glide behind a progress bar. It then binds the input fields, connects the submit button to
 * the Saripaar validator and fills the sex spinner. The spinner listener keeps postSex matched to
 * the current selection. When validation passes, submitForm sends every field as a multipart part
 * behind a non-cancelable progress dialog. The callback parses the JSON reply and starts the
 * download on code 2000; otherwise it shows a server-error toast.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import com.jallazo.android.service.ZhengjianQqzoneService;
import com.jallazo.android.utils.DownloadImageTaskForZhengjian;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.gson.Gson;
import com.mobsandgeeks.saripaar.ValidationError;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.NotEmpty;

import java.util.ArrayList;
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
public class ZhengjianShowEffectsQqzoneActivity extends BaseActivity implements Validator.ValidationListener {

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
     * Only the QQ field carries a rule, so validation passes when group, nickname and signature
     * are empty, and those three are then sent as empty strings.
     */
    @NotEmpty
    private EditText etQq;
    private EditText etQun;
    private EditText etNickname;
    private EditText etSign;
    /**
     * Holds the value sent for the chosen spinner entry, not its label. It starts null and is set
     * by the spinner listener when the spinner reports a selection.
     */
    public String postSex;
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
    ProgressDialog mOverlayDialog;
    ProgressBar pbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        setContentView(R.layout.activity_zhengjian_show_effects_qqzone);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        NativeExpressAdView adView = findViewById(R.id.adView);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);

        Intent intent = getIntent();
        if(intent != null) {
            effectId = intent.getStringExtra("id");
            effectTitle = intent.getStringExtra("title");
            effectUrl = intent.getStringExtra("url");
        }

        if(!effectTitle.isEmpty()) {
            setTitle(effectTitle);
        }

        mOverlayDialog = new ProgressDialog(this);
        pbar = findViewById(R.id.progressBar);
        // The bar is shown before the Glide request starts, and both listener methods hide it, so
        // it goes away whether the load succeeds or fails.
        showPbar();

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
        // The fields are bound before the button gets its listener, so validate() and submitForm
        // always see the real views.
        etQq = findViewById(R.id.etQq);
        etQun = findViewById(R.id.etQqQun);
        etNickname = findViewById(R.id.etNickname);
        etSign = findViewById(R.id.etSign);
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

        // Called last; it needs only the view tree set up by setContentView.
        addItemsOnSpinnerSex();
    }

    /**
     * Builds seven display labels and a parallel array of seven values to send. Both must keep the
     * same length and order, because the listener indexes the values array by the selected
     * position.
     */
    public void addItemsOnSpinnerSex() {
        final Spinner spinnerSex = findViewById(R.id.spinnerSex);

        List<String> list = new ArrayList<>();
        list.add("\u7537");
        list.add("\u5973");
        list.add("\u5996");
        list.add("\u9b54");
        list.add("\u9b3c");
        list.add("\u602a");
        list.add("\u795e");

        final String[] spinnerSexValues = {"1", "0", "2", "3", "4", "5", "6"};

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerSex.setAdapter(dataAdapter);
        // spinner selected listener
        spinnerSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                // For example, position 0 sets postSex to "1", position 1 to "0" and position 2 to
                // "2"; reordering the labels without reordering spinnerSexValues changes what is
                // sent.
                postSex = spinnerSexValues[position];
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the value of the first entry, "1", is used.
                postSex = "1";
            }
        });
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

    public void showOverlayDialog() {
        this.mOverlayDialog.setMessage(getString(R.string.server_processing));
        this.mOverlayDialog.setCancelable(false);
        this.mOverlayDialog.show();
    }

    public void hideOverlayDialog() {
        if(this.mOverlayDialog != null) {
            this.mOverlayDialog.dismiss();
        }
    }

    @Override
    public void onValidationSucceeded() {
        // submitForm only enqueues the request and returns, so the button is enabled right away;
        // until a callback dismisses it, the non-cancelable dialog stays over the screen.
        submitForm();
        btnSubmit.setEnabled(true);
    }

    private void submitForm() {
        final String base_url = "https://service.example";

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(okHttpClient)
                .build();
        // A new Retrofit and service proxy are built on each submission, and all of them share
        // okHttpClient.
        ZhengjianQqzoneService service = retrofit.create(ZhengjianQqzoneService.class);

        // Each field becomes its own multipart part. They are passed to submit in this order:
        // effect id, isApi fixed at "1", QQ, sex, group, nickname, signature.
        RequestBody effectIdForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), effectId);
        RequestBody isApiForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), "1");
        RequestBody qqForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), this.etQq.getText().toString());
        // postSex is taken from the spinner listener's last choice rather than read from a view
        // here.
        RequestBody sexForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), postSex);
        RequestBody qunForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), this.etQun.getText().toString());
        RequestBody nicknameForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), this.etNickname.getText().toString());
        RequestBody signForRequest = RequestBody.create(MediaType.parse("multipart/form-data"), this.etSign.getText().toString());
        // Shown just before enqueueing; both callbacks dismiss it.
        showOverlayDialog();

        Call<ResponseBody> call = service.submit(effectIdForRequest, isApiForRequest, qqForRequest, sexForRequest,
                qunForRequest, nicknameForRequest, signForRequest);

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
        if(this.pbar != null) {
            this.pbar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // Any menu item closes the screen
        finish();
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with StatService.onResume so the statistics service can track the time spent on
        // this page.
        StatService.onPause(this);
    }
}
