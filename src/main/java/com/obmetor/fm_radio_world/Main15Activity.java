/*
 * Shows the second group's list and wires four buttons, one per station screen. onCreate passes
 * each button id and its target to openOnClick, whose listener closes this list before opening
 * that station.
 */
package com.obmetor.fm_radio_world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * List of the second station group; its station screens lead back here with their list buttons.
 */
public class Main15Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main15);
        openOnClick(R.id.buttonToMain16, Main16Activity.class);
        openOnClick(R.id.buttonToMain17, Main17Activity.class);
        openOnClick(R.id.buttonToMain18, Main18Activity.class);
        openOnClick(R.id.buttonToMain19, Main19Activity.class);
    }

    /** Like the station screens' buttons: finishes this list, then opens the station. */
    private void openOnClick(int buttonId, final Class<?> station) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first keeps this list off the back stack; startActivity still works
                // afterwards because finish only marks the screen for closing.
                finish();
                Intent i = new Intent(Main15Activity.this, station);
                startActivity(i);
            }
        });
    }
}
