package com.obbedor.onlineshop;

import android.support.v7.app.AppCompatActivity;

// The launcher screen; back from an order's status returns here.
public class MainActivity extends AppCompatActivity {
}
