package com.torvanex.dedup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * Shows the app's name, version and what it does; opened from About.
 */
public class InformationDialog extends Dialog {

	public InformationDialog(About about) {
		super(about);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_information);
	}
}
