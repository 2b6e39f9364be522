/*
 * Plain AppCompatActivity that only shows the version layout. Unlike the screens built on
 * BaseActivity it has no injection, and its close button finishes it, returning to whatever is
 * below it.
 */
package com.zalmedor.kitaschool.ui.main;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalmedor.kitaschool.R;

/**
 * Tells the user that a newer version of the app exists.
 */
public class CheckVersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_version);

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
