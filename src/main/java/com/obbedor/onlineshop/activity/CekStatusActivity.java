/*
 * Shows the status of one order in a WebView loaded from the shop API, using the order code passed
 * in the launching Intent. onCreate colors the action bar, status bar and panels from the stored
 * theme color. It then wires buttons to the contact, chat, refresh and payment confirmation
 * screens and loads the status page through getStatus. Every link the page navigates to goes
 * through setAction, which closes this screen, hands the link to an external app, or opens it in
 * WebViewActivity. The Intent extras "pemberitahuan", "konfirmasi" and "pesanan" decide whether
 * the page loads on start, whether the confirm button shows, and where Back leads.
 */
package com.obbedor.onlineshop.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedor.onlineshop.MainActivity;
import com.obbedor.onlineshop.R;
import com.obbedor.onlineshop.app.DataPref;
import com.obbedor.onlineshop.helper.CustomActionBar;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;
import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class CekStatusActivity extends AppCompatActivity {
    LinearLayout layoutButton, layoutLoading, layoutKode;
    TextView textViewStatus, textViewResi;
    Button buttonCekStatus, buttonKonfirmasiPembayaran;
    ImageButton imageButtonHubungi, imageButtonChat;
    AlertDialog alertDialog;
    /**
     * kodepesanan holds the order code read from the Intent; the refresh and payment confirmation
     * buttons reuse it at click time.
     */
    String kode, kodepesanan;
    DataPref dataPref;
    WebView webViewStatus;
    /**
     * Set from the "pesanan" extra; onBackPressed uses it to decide whether to reopen
     * MainActivity.
     */
    boolean fromPesanan = false;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The default font is configured before setContentView, so views inflated there get it
        // through the context wrapped in attachBaseContext.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath(getString(R.string.font_default))
                .setFontAttrId(R.attr.fontPath)
                .build());

        setContentView(R.layout.activity_cek_status);

        dataPref = new DataPref(CekStatusActivity.this);
        // getColor must return a string Color.parseColor accepts, such as "#RRGGBB"; any other
        // value makes parseColor throw IllegalArgumentException here.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(dataPref.getColor())));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        CustomActionBar customActionBar = new CustomActionBar(CekStatusActivity.this);
        getSupportActionBar().setTitle(customActionBar.setActionBar("Detail Pesanan"));

        // Window.setStatusBarColor exists only from API 21, so older devices keep the default
        // status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int col = Color.parseColor(dataPref.getColor());

            int r = Color.red(col);
            int b = Color.blue(col);
            int g = Color.green(col);

            // Status bar uses a darker shade of the theme color
            float factor = 0.7f;
            // Each channel is scaled and truncated, so theme color (255, 100, 50) becomes (178,
            // 70, 35), because 255 × 0.7 = 178.5 is cut to 178.
            int colStatusbar = Color.rgb((int) (r*factor),(int) (g*factor),(int) (b*factor));

            Window window = getWindow();
            // Without this flag the window does not draw the status bar background, and
            // setStatusBarColor has no visible effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(colStatusbar);
        }

        buttonCekStatus = findViewById(R.id.buttonCekStatus);
        buttonKonfirmasiPembayaran = findViewById(R.id.buttonKonfirmasiPembayaran);
        layoutLoading = findViewById(R.id.layoutLoading);
        layoutKode = findViewById(R.id.layoutKode);
        layoutKode.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        layoutButton = findViewById(R.id.layoutButton);
        layoutButton.setBackgroundColor(Color.parseColor(dataPref.getColor()));
        webViewStatus = findViewById(R.id.webViewStatus);
        imageButtonHubungi = findViewById(R.id.imageButtonHubungi);
        imageButtonChat = findViewById(R.id.imageButtonChat);

        imageButtonHubungi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CekStatusActivity.this, HubungiActivity.class));
            }
        });

        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CekStatusActivity.this, ChatActivity.class));
            }
        });

        // Refresh reloads the page for the current kodepesanan, even when it is empty.
        buttonCekStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStatus(kodepesanan);
            }
        });

        Intent i = getIntent();
        boolean pemberitahuan = i.getBooleanExtra("pemberitahuan", false);

        // When opened from a notification, the page loads only for a non-empty code; otherwise it
        // stays blank until refresh is pressed.
        if (pemberitahuan) {
            kodepesanan = i.getStringExtra("kodepesanan");
            if (!kodepesanan.equals("")) {
                getStatus(kodepesanan);
            }
        } else {
            kodepesanan = i.getStringExtra("kodepesanan");
            getStatus(kodepesanan);
        }

        // The payment confirmation button is shown only when the caller passes "konfirmasi" as
        // true.
        boolean needConfirmation = i.getBooleanExtra("konfirmasi", false);

        if (!needConfirmation) {
            buttonKonfirmasiPembayaran.setVisibility(View.GONE);
        } else {
            buttonKonfirmasiPembayaran.setVisibility(View.VISIBLE);
        }

        fromPesanan = i.getBooleanExtra("pesanan", false);

        buttonKonfirmasiPembayaran.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // fromStatus tells KonfirmasiActivity it was opened from this screen, and the
                // order code travels with it.
                Intent i = new Intent(CekStatusActivity.this, KonfirmasiActivity.class);
                i.putExtra("fromStatus", true);
                i.putExtra("kodepesanan", kodepesanan);
                startActivity(i);
            }
        });

        // JavaScript and script-opened windows are allowed for the status page; confirm() calls
        // from its scripts are answered by onJsConfirm below.
        webViewStatus.getSettings().setJavaScriptEnabled(true);
        webViewStatus.getSettings().setGeolocationEnabled(true);
        webViewStatus.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webViewStatus.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                // The dialog cannot be cancelled, so the page's JsResult is always settled by one
                // of the two buttons; returning true tells the WebView that the app handles the
                // prompt.
                AlertDialog.Builder b = new AlertDialog.Builder(view.getContext())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        result.cancel();
                                    }
                                });
                b.show();
                return true;
            }
        });
        webViewStatus.setHorizontalScrollBarEnabled(false);
        webViewStatus.setVerticalScrollBarEnabled(false);
        // Downloads are not handled in the WebView; the URL is passed to whatever external app
        // handles ACTION_VIEW.
        webViewStatus.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }

        });

        webViewStatus.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // The loading overlay appears at each page start and is hidden by onPageFinished
                // or by a main-frame error.
                layoutLoading.setVisibility(View.VISIBLE);
            }

            // This overload is only called from API 23. When the page itself fails, the WebView is
            // hidden and is never made visible again in this screen; a failed image or script is ignored.
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError webResourceError) {
                if (!request.isForMainFrame()) return;
                webViewStatus.setVisibility(View.GONE);
                Toast.makeText(CekStatusActivity.this, "Tidak dapat terhubung ke server.", Toast.LENGTH_LONG).show();
                layoutLoading.setVisibility(View.GONE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                layoutLoading.setVisibility(View.GONE);
            }

            // This older String overload serves devices below API 24, and the request overload
            // serves newer ones; both route to setAction, so the WebView never follows a link
            // itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return setAction(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return setAction(request.getUrl());
            }

            // "selesai" links close the screen, map/tracking links go to an external app, all others open in WebViewActivity
            public boolean setAction (Uri uri) {
                String url = uri.toString();

                if (url.endsWith("selesai") || url.endsWith("selesai/") || url.endsWith("/selesai/index.php")) {
                    finish();
                } else if (url.startsWith("http://goto") ||  url.startsWith("http://maps") || url.startsWith("http://cekresi") || url.endsWith("cek=resi") || url.endsWith("resi")){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } else {
                    Intent i = new Intent(CekStatusActivity.this, WebViewActivity.class);
                    i.putExtra("url", url);
                    startActivity(i);
                }

                // Returning true for every URL cancels the WebView's own navigation, so the status
                // page itself is never replaced.
                return true;
            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public void getStatus(String kode) {
        // Clearing the cache, including disk files, makes every call fetch the current status
        // instead of a stored copy.
        webViewStatus.clearCache(true);
        // Each parameter is passed through Uri.encode so reserved characters cannot split the
        // query; for example, a code "A B&1" is sent as "A%20B%261". The member email and member
        // code from DataPref go along with the order code.
        webViewStatus.loadUrl("https://os.shop.example/api/client_api_v2/status2?kode=" +Uri.encode(kode)+ "&e=" +Uri.encode(dataPref.getMemberEmail())+ "&k=" +Uri.encode(dataPref.getMemberKode()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow finishes the screen, but true is returned for every item, marking all
        // of them as handled.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // When opened from the order list, Back first starts MainActivity and then finishes this
        // screen; otherwise it only finishes.
        if (fromPesanan) {
            startActivity(new Intent(CekStatusActivity.this, MainActivity.class));
        }

        finish();
    }
}
