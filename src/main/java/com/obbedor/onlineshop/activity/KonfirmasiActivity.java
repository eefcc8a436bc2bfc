/*
 * Puts the received order code on screen as one plain TextView built in code, with no layout file.
 */
package com.obbedor.onlineshop.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

// Confirms the payment of the order whose code is handed in "kodepesanan".
public class KonfirmasiActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textViewKode = new TextView(this);
        // Without the extra, getStringExtra returns null and the view stays empty.
        textViewKode.setText(getIntent().getStringExtra("kodepesanan"));
        setContentView(textViewKode);
    }
}
