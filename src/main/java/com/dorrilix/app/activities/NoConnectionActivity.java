/*
 * Displays the no-connection layout on top of ParentActivity's setup and adds no behaviour of its
 * own.
 */
package com.dorrilix.app.activities;

import android.os.Bundle;

import com.dorrilix.app.R;

/**
 * No Internet Connection Activity
 */
public class NoConnectionActivity extends ParentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_connection);

    }
}
