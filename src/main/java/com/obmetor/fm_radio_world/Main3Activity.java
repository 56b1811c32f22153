/*
 * Shows the first group's list with one button, which closes this list and then opens that group's
 * station screen.
 */
package com.obmetor.fm_radio_world;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * List of the first station group; its station screen leads back here with its list button.
 */
public class Main3Activity extends AppCompatActivity {

    Button buttonToMain9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        buttonToMain9 = findViewById(R.id.buttonToMain9);

        buttonToMain9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing before starting keeps this list off the back stack, so back from the
                // station skips over it.
                finish();
                Intent i = new Intent(Main3Activity.this, Main9Activity.class);
                startActivity(i);
            }
        });
    }
}
