/*
 * Debug entry screen for the community module; it only inflates its debug layout and does nothing
 * else.
 */
package com.zenmetec.traveler.community;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class CommunityDebugActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_community_debug);
    }
}
