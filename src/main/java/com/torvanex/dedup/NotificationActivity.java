package com.torvanex.dedup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opened by Clean's notifications. It finishes at once, so the Clean screen still in the task shows
 * again; when Clean is no longer there, it first starts MainActivity.
 */
public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Clean.isExisting) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
