/*
 * Shows the about screen with a fixed version label, and reports page start and end, plus resume
 * and pause, to the analytics agent.
 */
package com.alnotix.yczs.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alnotix.yczs.R;

public class AboutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView versionView = findViewById(R.id.about_version);
		versionView.setText("V1.4.0");
	}

	@Override
	public void onResume(){
		super.onResume();
		com.umeng.analytics.MobclickAgent.onPageStart(getClass().getSimpleName());
		com.umeng.analytics.MobclickAgent.onResume(this);
	}
	
	@Override  
	protected void onPause(){  
		super.onPause();
		// Ends the page with the same simple class name that onPageStart received, so the two
		// calls pair up.
		com.umeng.analytics.MobclickAgent.onPageEnd(getClass().getSimpleName());
		com.umeng.analytics.MobclickAgent.onPause(this);
	}
}
