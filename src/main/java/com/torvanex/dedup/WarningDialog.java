package com.torvanex.dedup;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;

/**
 * Shown by FolderSelection when Done is pressed with no folder checked.
 */
public class WarningDialog extends Dialog {

    public WarningDialog(FolderSelection folderSelection) {
        super(folderSelection);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_warning);
    }
}
