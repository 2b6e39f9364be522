/*
 * Displays a student balance report in a WebView and lets the user download it. The "data" extra
 * from the intent is appended to a report endpoint path. For viewing, that URL is wrapped in the
 * Google Docs embedded viewer; the download item instead passes a different path variant to an app
 * that handles ACTION_VIEW. The refresh item rebuilds and reloads the viewer.
 */
package com.zalmedor.kitaschool.ui.choose.teacher.savings.student;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.util.Fin;

public class StudentBalanceReportActivity extends AppCompatActivity {

    String reportData = "";
    ProgressBar progressBar;
    Toolbar toolbar;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_teacher_savings_student_balance_report);
        reportData = getIntent().getStringExtra("data");
        progressBar     = (ProgressBar) findViewById(R.id.progressBar);
        viewReport();
        initToolbar();
    }

    private void viewReport() {
        WebView webview = (WebView) findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        String fileUrl = Fin.ENDPOINT_API + "balance_student_list_detail_download/1/" + reportData;
        // The file URL is appended to the viewer's query string without encoding, so the viewer
        // fetches and renders the report document.
        String url = "https://docs.google.com/gview?embedded=true&url=" + fileUrl;
        webview.loadUrl(url);
        // Link navigation stays inside this WebView instead of opening an external browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.nav_report));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_refresh:
                viewReport();
                return true;
            case R.id.action_download:
                // startActivity throws when no installed app can handle the URL; that case shows
                // the generic ks_apk_g_0 message instead of crashing.
                try {
                    String fileUrl = Fin.ENDPOINT_API + "balance_student_list_detail_download/2/" + reportData;
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(fileUrl));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.ks_apk_g_0), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the refresh and download items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_activity_choose_teacher_saving_student_report, menu);
        return true;
    }
}
