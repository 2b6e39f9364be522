/*
 * Shows a PDF quick guide inside a WebView through an embedded online document viewer. Menu
 * actions reload it, hand the raw PDF to another app, or go back. onCreate loads the guide before
 * setting up the toolbar, and the refresh action repeats the same load.
 */
package com.zalmedor.kitaschool.ui.quickguide;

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

public class QuickGuidePDFActivity extends AppCompatActivity {

    private ActionBar actionBar;
    Toolbar toolbar;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_guide_custom);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        viewQuickGuide();
        initToolbar();
    }

    private void viewQuickGuide(){

        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The viewer is itself a web page, so the PDF's address is passed to it as the url query
        // parameter.
        String quickGuideURL = "https://docs.google.com/gview?embedded=true&url=" + "http://guide-host.example/upload/quick_guide/quick_guide_app.pdf";
        webView.loadUrl(quickGuideURL);
        // Links followed inside the page load into this same WebView rather than opening
        // elsewhere.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });
    }

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(getString(R.string.quick_guide));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
       switch (item.getItemId()) {
           case R.id.action_refresh:
               // Refresh finds the WebView again, reapplies its settings and reloads the viewer
               // address from scratch.
               viewQuickGuide();
               return true;
           case R.id.action_download:
               try {
                   // Passes the PDF address to any app that handles VIEW. If none can,
                   // startActivity throws and the catch shows a toast instead of crashing.
                   startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://guide-host.example/upload/quick_guide/quick_guide_app.pdf")));
               } catch (Exception e) {
                   Toast.makeText(this, getString(R.string.ks_apk_g_0), Toast.LENGTH_LONG).show();
                   e.printStackTrace();
               }
               return true;
           case android.R.id.home:
               onBackPressed();
               return true;
           default:
               return super.onOptionsItemSelected(item);
       }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_quick_guide, menu);
        // Returning true makes the refresh and download items appear in the action bar.
        return true;
    }
}
