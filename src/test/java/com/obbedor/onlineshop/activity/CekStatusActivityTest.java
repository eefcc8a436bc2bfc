/*
 * Checks CekStatusActivity under Robolectric from outside: each test builds the activity with
 * chosen extras and seeded preferences, then inspects its views, the WebView's shadow and the
 * intents it starts. The helpers share no state; open writes the preferences that the expected URL
 * and colours depend on, and next takes the started intents off a queue one at a time, returning
 * null when none is left.
 */
package com.obbedor.onlineshop.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CekStatusActivityTest {
    static final String URL = "https://os.shop.example/api/client_api_v2/status2?kode=A%261&e=a%40b.id&k=M%201";

    /**
     * Seeds colour and member, then starts the activity with the extra named by the argument set
     * to true; open("") puts the flag under an empty key, which these tests treat as no flag.
     */
    CekStatusActivity open(String extra) {
        RuntimeEnvironment.getApplication().getSharedPreferences("DataPref", 0).edit().putString("color", "#FF6432")
                .putString("member_email", "a@b.id").putString("member_kode", "M 1").commit();
        Intent intent = new Intent().putExtra("kodepesanan", "A&1").putExtra(extra, true);
        return Robolectric.buildActivity(CekStatusActivity.class, intent).setup().get();
    }

    WebView webView(Activity activity) {
        return activity.findViewById(R.id.webViewStatus);
    }

    Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Starts an activity of the given type with the intent and returns the single view it set as
     * content, the first child of android.R.id.content.
     */
    View content(Class<? extends Activity> type, Intent intent) {
        return ((ViewGroup) Robolectric.buildActivity(type, intent).setup().get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /**
     * Every method of this proxy returns mainFrame, so only boolean-returning calls such as
     * isForMainFrame can be made on it.
     */
    WebResourceRequest request(boolean mainFrame) {
        return (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> mainFrame);
    }

    @Test
    public void opensTheStatusOfTheOrder() {
        CekStatusActivity activity = open("");
        assertEquals("Detail Pesanan", activity.getSupportActionBar().getTitle().toString());
        for (int id : new int[] {R.id.layoutKode, R.id.layoutButton}) {
            // Both bars take the stored #FF6432 with full alpha added.
            assertEquals(0xFFFF6432, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        // The status bar gets a darker shade: each channel times 0.7, truncated, so 255, 100, 50
        // become 178, 70, 35.
        assertEquals(Color.rgb(178, 70, 35), activity.getWindow().getStatusBarColor());
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void notificationWithoutCodeLoadsNothing() {
        // No preferences are seeded here; with an empty code and the pemberitahuan flag the
        // WebView must not load anything.
        Intent intent = new Intent().putExtra("kodepesanan", "").putExtra("pemberitahuan", true);
        assertNull(shadowOf(webView(Robolectric.buildActivity(CekStatusActivity.class, intent).setup().get())).getLastLoadedUrl());
    }

    @Test
    public void confirmsPayment() {
        // Without the konfirmasi flag the payment button is GONE, taking no space, not just
        // invisible.
        assertEquals(View.GONE, open("").findViewById(R.id.buttonKonfirmasiPembayaran).getVisibility());
        CekStatusActivity activity = open("konfirmasi");
        View button = activity.findViewById(R.id.buttonKonfirmasiPembayaran);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = next(activity);
        assertEquals(KonfirmasiActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("fromStatus", false));
        // The confirmation screen must receive the same order code and show it as its text.
        assertEquals("A&1", ((TextView) content(KonfirmasiActivity.class, intent)).getText().toString());
    }

    @Test
    public void opensContactAndChat() {
        CekStatusActivity activity = open("");
        activity.findViewById(R.id.imageButtonHubungi).performClick();
        assertEquals(HubungiActivity.class.getName(), next(activity).getComponent().getClassName());
        activity.findViewById(R.id.imageButtonChat).performClick();
        assertEquals(ChatActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void cekStatusLoadsTheStatusAgain() {
        CekStatusActivity activity = open("");
        // Loading another page first makes the check prove that the button loads the status URL
        // again, not that the first load is still recorded.
        webView(activity).loadUrl("about:blank");
        activity.findViewById(R.id.buttonCekStatus).performClick();
        assertEquals(URL, shadowOf(webView(activity)).getLastLoadedUrl());
    }

    @Test
    public void routesLinks() {
        CekStatusActivity activity = open("");
        WebView webView = webView(activity);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // Links to other hosts, whatever the scheme, are claimed and handed to another app with
        // ACTION_VIEW.
        for (String url : new String[] {"http://maps.example/x", "https://kurir.example/resi"}) {
            assertTrue(client.shouldOverrideUrlLoading(webView, url));
            Intent intent = next(activity);
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            assertEquals(url, intent.getDataString());
        }
        String page = "https://os.shop.example/produk";
        // A page on the shop's host opens in WebViewActivity through the url extra, which that
        // screen then loads.
        assertTrue(client.shouldOverrideUrlLoading(webView, page));
        Intent intent = next(activity);
        assertEquals(page, intent.getStringExtra("url"));
        assertEquals(page, shadowOf((WebView) content(WebViewActivity.class, intent)).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        // The selesai path finishes the status screen and starts nothing, as the null next intent
        // shows.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://os.shop.example/selesai"));
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
    }

    @Test
    public void jsConfirmAsksTheUser() {
        WebView webView = webView(open(""));
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Each round uses a fresh JsResult and a one-element array that the lambda can write
            // to.
            boolean[] confirmed = new boolean[1];
            JsResult result = new JsResult(r -> confirmed[0] = true);
            assertTrue(shadowOf(webView).getWebChromeClient().onJsConfirm(webView, URL, "Batalkan?", result));
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // The dialog must not be dismissable without choosing one of its buttons.
            assertFalse(shadowOf(dialog).isCancelable());
            dialog.getButton(button).performClick();
            // AlertDialog button clicks reach their listener through a Handler message, so the
            // main looper is run before the result is checked.
            ShadowLooper.idleMainLooper();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, confirmed[0]);
            assertEquals(button == DialogInterface.BUTTON_NEGATIVE, shadowOf(result).wasCancelled());
        }
    }

    @Test
    public void downloadGoesToAnotherApp() {
        CekStatusActivity activity = open("");
        // The download's URL is handed to another app by ACTION_VIEW, with the mime type given
        // only as a sample argument.
        shadowOf(webView(activity)).getDownloadListener().onDownloadStart("https://os.shop.example/nota.pdf", "", "", "application/pdf", 1);
        Intent intent = next(activity);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://os.shop.example/nota.pdf", intent.getDataString());
    }

    @Test
    public void showsLoadingAndErrors() {
        CekStatusActivity activity = open("");
        WebView webView = webView(activity);
        View loading = activity.findViewById(R.id.layoutLoading);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The loading overlay follows page start and finish.
        client.onPageStarted(webView, URL, null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(webView, URL);
        assertEquals(View.GONE, loading.getVisibility());
        client.onPageStarted(webView, URL, null);
        // An error in a sub-frame leaves the page shown and raises no toast; only a main-frame
        // error hides both the overlay and the WebView and shows the message.
        client.onReceivedError(webView, request(false), null);
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertNull(ShadowToast.getLatestToast());
        client.onReceivedError(webView, request(true), null);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        assertEquals("Tidak dapat terhubung ke server.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigatesBack() {
        CekStatusActivity activity = open("");
        // The toolbar's home item is handled, returning true, and closes the screen.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(activity.isFinishing());
        activity = open("");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(next(activity));
        // Opened with the pesanan flag, back also starts MainActivity besides finishing.
        activity = open("pesanan");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
    }
}
