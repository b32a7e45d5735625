/*
 * Only shows the activity_add_live_school layout; no views are bound and no input is handled.
 */
package com.zenreren.highqualitycourse.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenreren.highqualitycourse.R;

public class AddLiveSchoolActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_school);
    }
}
