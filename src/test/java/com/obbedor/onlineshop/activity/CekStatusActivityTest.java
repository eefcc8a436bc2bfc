package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.obbedor.onlineshop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CekStatusActivityTest {

    CekStatusActivity open(Intent intent) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("DataPref", Context.MODE_PRIVATE).edit()
                .putString("color", "#FF6432").putString("member_email", "a@b.id").putString("member_kode", "M 1").commit();
        return Robolectric.buildActivity(CekStatusActivity.class, intent).setup().get();
    }

    Intent status(String kode) {
        return new Intent(RuntimeEnvironment.getApplication(), CekStatusActivity.class).putExtra("kodepesanan", kode);
    }

    @Test
    public void opensTheStatusOfTheOrder() {
        CekStatusActivity activity = open(status("A&1"));
        WebView webView = activity.findViewById(R.id.webViewStatus);
        assertEquals("https://os.shop.example/api/client_api_v2/status2?kode=A%261&e=a%40b.id&k=M%201",
                shadowOf(webView).getLastLoadedUrl());
    }
}
