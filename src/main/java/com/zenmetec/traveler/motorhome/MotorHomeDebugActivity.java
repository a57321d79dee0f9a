/*
 * Debug entry screen for the motorhome module; it only inflates its debug layout and does nothing
 * else.
 */
package com.zenmetec.traveler.motorhome;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MotorHomeDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motorhome_debug);
    }
}
