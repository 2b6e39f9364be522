/*
 * Displays the activity_choose_parent_nilai layout with no further logic, so the screen's content
 * comes entirely from that layout.
 */
package com.zalmedor.kitaschool.ui.choose.parent.nilai;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalmedor.kitaschool.R;

public class NilaiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_parent_nilai);
    }
}
