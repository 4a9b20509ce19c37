package com.torvanex.dedup;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Shows how the app is used, from Clean to deleting the duplicates.
 */
public class Help extends ActionBarActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_help);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //Loading myriad font
        Typeface mytypeface = Typeface.createFromAsset(getAssets(), "myriad.ttf");
        TextView t = (TextView) findViewById(R.id.helpTitle);
        t.setTypeface(mytypeface);
    }
}
