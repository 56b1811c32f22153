/*
 * Home screen: on creation it calls notificationGenerator for the player notification, then wires
 * two buttons that open the first and the second station lists.
 */
package com.obmetor.fm_radio_world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Home screen and launcher: posts the player notification and leads to the two station lists.
 */
public class Main2Activity extends AppCompatActivity {

    Button buttonToMain3, buttonToMain15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        buttonToMain3 = findViewById(R.id.buttonToMain3);
        buttonToMain15 = findViewById(R.id.buttonToMain15);

        // Runs on every onCreate, so each new instance of this screen, including one opened from
        // the notification's tap, makes this call again.
        notificationGenerator.notification(this);

        buttonToMain3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is never finished here, so back from either list returns to it.
                startActivity(new Intent(Main2Activity.this, Main3Activity.class));
            }
        });
        buttonToMain15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main2Activity.this, Main15Activity.class));
            }
        });
    }
}
