package com.zalmedor.kitaschool.ui.help;

import android.os.Bundle;
import android.view.View;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ui.base.BaseActivity;
import com.zalmedor.kitaschool.ui.main.MainActivity;

/**
 * Help shown over the main screen each time it is created: the quick guide and the video
 * playlist, opened through MainActivity's handlers, and a button to close it.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityComponent().inject(this);
        setContentView(R.layout.activity_help);

        findViewById(R.id.btn_quick_guide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().clickQuickGuidePDF(v);
            }
        });
        findViewById(R.id.btn_playlist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.instance().clickPlaylistYoutube(v);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
