/*
 * Runs under Robolectric rather than on a device: seeds the member preferences, builds the status
 * activity through its full lifecycle, then reports the action bar title, the last URL handed to
 * its WebView and which of four buttons are visible.
 */
package com.obbedor.onlineshop;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.obbedor.onlineshop.activity.CekStatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Does the host's part: starts the status screen by Intent with the extras given as -D properties,
// as a signed-in device would, and prints what it shows.
// mvn -q test -Dtest=Launch -Dkodepesanan=INV-001 [-Dkonfirmasi=true] [-Demail=…] [-Dkode=…]
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() {
        // Written before the activity is built, since the status URL it loads carries the email
        // and member code; commit writes them at once.
        RuntimeEnvironment.getApplication().getSharedPreferences("DataPref", 0).edit()
                .putString("member_email", System.getProperty("email", "member@example.com"))
                .putString("member_kode", System.getProperty("kode", "M001")).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CekStatusActivity.class)
                .putExtra("kodepesanan", System.getProperty("kodepesanan", ""))
                .putExtra("konfirmasi", Boolean.getBoolean("konfirmasi"));
        CekStatusActivity activity = Robolectric.buildActivity(CekStatusActivity.class, intent).setup().get();

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        // The shadow records the last URL given to loadUrl without any network access.
        System.out.println("Status URL: " + shadowOf((WebView) activity.findViewById(R.id.webViewStatus)).getLastLoadedUrl());
        int[] buttons = {R.id.buttonCekStatus, R.id.buttonKonfirmasiPembayaran, R.id.imageButtonHubungi, R.id.imageButtonChat};
        for (int id : buttons) {
            System.out.println(activity.getResources().getResourceEntryName(id) + ": "
                    + (activity.findViewById(id).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
        }
    }
}
