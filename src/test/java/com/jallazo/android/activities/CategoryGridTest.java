/*
 * Tests the launcher's category spinner and grid against the bundled categories, and how the grid
 * adapter routes a tap by effect id. The first test reads the spinner and the adapter on the
 * RecyclerView, both after setup and after a new selection. The second test binds one holder for
 * each item of a hand-built category and checks the activity, the extras and the template URL that
 * each tap starts.
 */
package com.jallazo.android.activities;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.jallazo.android.R;
import com.jallazo.android.adapter.ZhengjianSingleCategoryAdapter;
import com.jallazo.android.models.ZhengjianSingleCategoryForResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryGridTest {

    @Test
    public void mainActivityListsTheCategoriesAndShowsTheChosenOnesGrid() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner categories = (Spinner) main.findViewById(R.id.spinnerCategory);
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        // The bundled asset yields three categories, and the first is selected at setup. Its grid
        // of three items, starting with id 12, is therefore already in place.
        assertEquals(3, categories.getCount());
        assertEquals("流行证件", categories.getItemAtPosition(0));
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(12, grid.getAdapter().getItemId(0));

        categories.setSelection(2);
        // The selection's listener runs through the main looper, so the looper is idled before the
        // new adapter is read.
        shadowOf(getMainLooper()).idle();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(85, grid.getAdapter().getItemId(0));
    }

    @Test
    public void aTapOpensTheScreenThatTheIdPicks() {
        ZhengjianSingleCategoryAdapter adapter = new ZhengjianSingleCategoryAdapter(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"list\":[{\"id\":75,\"title\":\"a\"},{\"id\":85,\"title\":\"b\"},"
                        + "{\"id\":41,\"title\":\"c\"},{\"id\":12,\"title\":\"d\"}]}", ZhengjianSingleCategoryForResponse.class));
        // Each row gives the screen started, then the id, title and url extras expected for the
        // item at that index. Ids 75, 85 and 41 each get their own screen and URL form; id 12 gets
        // the default screen.
        Object[][] expected = {
                {ZhengjianShowEffectsQqzoneActivity.class, "75", "a", "http://id.templates.example/templates/b/qqzone_75.gif"},
                {ZhengjianShowEffectsJiangZhuangActivity.class, "85", "b", "http://id.templates.example/templates/a/85.png"},
                {ZhengjianShowEffectsTwoPhotoActivity.class, "41", "c", "http://id.templates.example/templates/a/41.jpg"},
                {ZhengjianShowEffectsActivity.class, "12", "d", "http://id.templates.example/templates/a/12.jpg"}};
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < expected.length; i++) {
            ZhengjianSingleCategoryAdapter.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            holder.itemView.performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(((Class<?>) expected[i][0]).getName(), started.getComponent().getClassName());
            assertEquals(expected[i][1], started.getStringExtra("id"));
            assertEquals(expected[i][2], started.getStringExtra("title"));
            assertEquals(expected[i][3], started.getStringExtra("url"));
        }
        // A null category gives an adapter with no items instead of failing.
        assertEquals(0, new ZhengjianSingleCategoryAdapter(RuntimeEnvironment.getApplication(), null).getItemCount());
    }
}
