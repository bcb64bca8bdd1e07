/*
 * Starts MainActivity and idles the main looper until an update dialog appears or about five
 * seconds pass. It then prints the spinner's titles with the selected one starred, the text of
 * each laid-out grid cell, and the update dialog's title and message, or "no update". It asserts
 * nothing; it only reports what the first screen shows.
 */
package com.jallazo.android.activities;

import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jallazo.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host against the stand-in server (README: how to start the app) and prints
 * what its first screen shows. Left out of the test run by its name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(50);
        }
        Spinner categories = (Spinner) main.findViewById(R.id.spinnerCategory);
        for (int i = 0; i < categories.getCount(); i++) {
            System.out.println((i == categories.getSelectedItemPosition() ? "* " : "  ") + categories.getItemAtPosition(i));
        }
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        // Only the children laid out are printed, not every item the adapter holds.
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("    [" + ((TextView) grid.getChildAt(i).findViewById(R.id.textView)).getText() + "]");
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(update == null ? "no update" : shadowOf(update).getTitle() + "\n" + shadowOf(update).getMessage());
    }
}
