/*
 * An empty screen, started by the status screen's imageButtonHubungi button.
 */
package com.obbedor.onlineshop.activity;

import android.support.v7.app.AppCompatActivity;

public class HubungiActivity extends AppCompatActivity {
}
