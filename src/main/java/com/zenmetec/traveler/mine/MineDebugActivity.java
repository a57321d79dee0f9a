/*
 * Debug entry screen for the mine module; it only inflates its debug layout and does nothing else.
 */
package com.zenmetec.traveler.mine;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MineDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_debug);
    }
}
