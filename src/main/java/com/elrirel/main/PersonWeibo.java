package com.elrirel.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

/**
 * Only sets its layout and menu; it does not extend BaseActivity, so it has no setBaseValues.
 */
public class PersonWeibo extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_weibo);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_weibo, menu);
		return true;
	}
}
