/*
 * Downloads agreement text from the URL that AppConfig supplies and shows it as HTML in a
 * scrollable TextView. onCreate turns on the up button, inflates the layout, starts a background
 * AsyncTask and makes the view scrollable. The task fetches on a worker thread and sets the text
 * on the main thread. onResume and onPause report page start and end to MobclickAgent, and the
 * home button closes the screen.
 */
package com.alnotix.android.common.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alnotix.android.common.R;
import com.umeng.analytics.MobclickAgent;

import okhttp3.Request;
import okhttp3.OkHttpClient;

public class UserAgreementActivity extends AppCompatActivity {

    private TextView agreementView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        setContentView(R.layout.activity_user_agreement);
        agreementView = findViewById(R.id.TextView01);
        // The download is asynchronous, so the view stays empty until onPostExecute runs; the View
        // argument passed here is not read.
        readWebpage(agreementView);

        // Lets the TextView scroll its own long content in response to drags.
        agreementView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and page end are paired across onResume and onPause under the same simple
        // class name.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item finishes the activity; every item still goes on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    public void readWebpage(View view) {
        // A new task is built on each call because an AsyncTask instance can be executed only
        // once.
        new DownloadAgreementTask().execute(new String[] {
                com.alnotix.android.common.AppConfig.getUserAgreementUrl()
        });
    }


    private class DownloadAgreementTask extends AsyncTask<String, Void, String> {

        // Returns the body of the first URL that can be fetched, or an empty string.
        protected String fetchText(String ... urls) {
            for (String url : urls) {
                // execute() blocks until the response arrives, which is why this runs from
                // doInBackground; a fresh OkHttpClient is built per URL.
                okhttp3.Call call = new OkHttpClient().newCall(
                        new Request.Builder().url(url).build());
                String text = "";
                try {
                    // Any exception moves on to the next URL; a response that is read without
                    // throwing is returned whatever its HTTP status.
                    text = call.execute().body().string();
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }
                return text;
            }
            return "";
        }

        protected void showText(String text) {
            // Runs on the main thread; an empty result from fetchText leaves the view with no
            // text.
            agreementView.setText(Html.fromHtml(text));
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchText(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showText(result);
        }
    }
}
