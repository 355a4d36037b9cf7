/*
 * Shows one message as an HTML page in a WebView and lets taps inside that page open an image. The
 * message text comes from the "Message" intent extra on a fresh start, or from the saved state
 * after recreation, and onSaveInstanceState writes it back under the same key so both paths
 * restore it. startLoading wraps the text in HTML on a background thread, then switches to the UI
 * thread to set up the WebView. On the UI thread it registers the "ok" JavaScript bridge and loads
 * the page. A page call to ok.performClick(path) ends in showLargeImage.
 */
package com.lordalix.hlife.svActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.hlife.R;

public class svSMSMessageActivity extends svActionBarMenuActivity {

    svSMSMessageActivity gActivity;
    String gMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_sms_message);

        gActivity = this;

        // A null bundle means a first launch, so the message is read from the launching intent;
        // otherwise the activity is being recreated and the copy stored by onSaveInstanceState is
        // used.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gMessage = extras.getString("Message");

            startLoading(gMessage);
        } else {
            gMessage = savedInstanceState.getString("Message");
            startLoading(gMessage);
        }
    }

    protected void startLoading(final String pMessage) {
        new Thread(new Runnable() {
            public void run() {
                String encoded = "";
                String html = "";
                // The message is inserted without escaping, so any markup or script it contains is
                // rendered and run by the WebView.
                html = "<html><body>"
                        + pMessage
                        + "</Body></HTML>";
                System.out.println("html " + html);
                // The page is Base64-encoded because loadData below is told the data uses "base64"
                // encoding.
                encoded = android.util.Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
                final String encoded_f = encoded;

                // WebView calls must run on the UI thread, so the view lookup and loading are
                // posted back here after the string work on the worker thread.
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        WebView webView = (WebView) findViewById(R.id.webViewData);
                        webView.getSettings().setJavaScriptEnabled(true);
                        // Scripts in the loaded page reach this object as "ok"; only methods
                        // marked @JavascriptInterface are exposed to them.
                        webView.addJavascriptInterface(new Object() {
                                                           @JavascriptInterface
                                                           public void performClick(String strOnClick) {
                                                               showLargeImage(strOnClick);
                                                           }
                                                       }, "ok"
                        );

                        webView.loadData(encoded_f, "text/html; charset=utf-8", "base64");
                    }
                });


            }
        }).start();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("Message", gMessage);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void showLargeImage(String imagePath) {

        Intent intent = new Intent();

        intent.setAction(android.content.Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.parse(imagePath),
                "image/*");
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
}
