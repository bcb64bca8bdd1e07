/*
 * Reads the certificate categories bundled as assets/categories.json with Gson, keeps the non-null
 * ones in a fixed order and offers their titles in a spinner. Choosing a title puts a fresh grid
 * adapter for that category on a three-column RecyclerView. The titles list and the categories
 * field are filled in the same loop, so a spinner position always indexes the matching category.
 * If the asset can't be read or parsed, the message is logged and onCreate goes on with the lists
 * as they are. The update check is started last.
 */
package com.jallazo.android.activities;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.jallazo.android.R;
import com.jallazo.android.adapter.ZhengjianSingleCategoryAdapter;
import com.jallazo.android.models.ZhengjianCategoryForResponse;
import com.jallazo.android.models.ZhengjianSingleCategoryForResponse;
import com.jallazo.android.utils.AppUpdateChecker;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Launcher: a spinner of the certificate categories from assets/categories.json and a grid of the
 * chosen one's effects. It also starts the update check.
 */
public class MainActivity extends BaseActivity {

    public static String TAG = "MainActivity";
    /**
     * Filled only in onCreate, in step with the spinner's titles: spinner position i selects entry
     * i here.
     */
    final List<ZhengjianSingleCategoryForResponse> categories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar(findViewById(R.id.toolbar));

        List<String> titles = new ArrayList<>();
        try (InputStreamReader reader = new InputStreamReader(getAssets().open("categories.json"), "UTF-8")) {
            ZhengjianCategoryForResponse all = new Gson().fromJson(reader, ZhengjianCategoryForResponse.class);
            // This fixed order is the spinner's order; a category absent from the JSON comes back
            // null from Gson and is skipped without leaving a gap.
            for (ZhengjianSingleCategoryForResponse category : Arrays.asList(all.getLiuxing(), all.getAiqing(),
                    all.getXuelizj(), all.getBoyzj(), all.getGrilzj(), all.getShehuizj(), all.getQqzonezj(),
                    all.getZonghezj(), all.getZhiyezj(), all.getWulinzj(), all.getSrsxzj(), all.getJiangzhuang())) {
                if (category != null) {
                    categories.add(category);
                    titles.add(category.getTitle());
                }
            }
        } catch (Exception e) {
            // String.valueOf turns a null message into the text "null", so there is always a
            // string to log.
            Log.e(TAG, String.valueOf(e.getMessage()));
        }

        final RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));

        Spinner spinnerCategory = findViewById(R.id.spinnerCategory);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, titles);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategory.setAdapter(dataAdapter);
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner reports its initial position once laid out, so the first category's
                // grid appears without a tap; each selection replaces the adapter with a new one.
                recyclerView.setAdapter(new ZhengjianSingleCategoryAdapter(MainActivity.this, categories.get(position)));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Constructing the checker is all the launcher does to start the check; the reference is
        // not kept.
        new AppUpdateChecker(this);
    }
}
