package com.obmetor.fm_radio_world;

import android.support.v7.app.AppCompatActivity;

/**
 * A screen that the station screens open; nothing of it is called, so it holds nothing yet.
 */
public class Main8Activity extends AppCompatActivity {
}
