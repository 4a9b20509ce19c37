/*
 * Shows the subfolders of one mount under /mnt as a multiple-choice list, keeps a running
 * "checked/total" counter, and hands the chosen folders on to the cleaning screen. onCreate
 * rebuilds the path from the "folderName" extra sent by StorageSelection and fills the list. It
 * then wires two listeners: item clicks refresh the counter, and the done button turns checked
 * rows into absolute paths for Clean. The same counter code runs again on configuration changes.
 * getFolderSize is a standalone recursive byte total that shares no state with the screen.
 */
package com.torvanex.dedup;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class FolderSelection extends ActionBarActivity {
    /**
     * Holds bare names, not paths, of the entries inside the chosen mount; it stays null when that
     * path is not a directory.
     */
    String dirList[]; //refers to the sub-folder for current path
    ListView folderSelectionListView;
    /**
     * Wraps dirList; its getItem(i) is how the done button maps a checked position back to a name.
     */
    ArrayAdapter<String> folderList;
    Typeface mytypeface;
    Button done;
    /**
     * After onCreate this refers to the counter view textView7, and both counter updates write to
     * it.
     */
    TextView selectedSizeTextView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_folder_selection);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        //Getting folderName from previous activity storageSelection
        Bundle b = getIntent().getExtras();
        // The extra carries only a bare name, so the path is rebuilt here; for example "sdcard"
        // gives "/mnt/sdcard". The done button reuses this path as the prefix of every selected
        // folder.
        String folderName = "/mnt/"+b.getString("folderName");

        folderSelectionListView = (ListView) findViewById(R.id.folderSelectionListView);
        File home = new File(folderName);
        // When the path is not a directory no adapter is set, so the list shows nothing and
        // getCount() is 0; pressing done then finds no selection and shows the warning dialog.
        if (home.isDirectory()) {
            dirList = home.list();
            // A folder whose listing is denied lists as null and is shown as empty.
            if (dirList == null) {
                dirList = new String[0];
            }

            folderList = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_multiple_choice, dirList);
            folderSelectionListView.setAdapter(folderList);
        }

        //Loading myriad font
        mytypeface = Typeface.createFromAsset(getAssets(), "myriad.ttf");
        // The title view is only restyled here; the same variable is then reused for the counter
        // view below.
        selectedSizeTextView = (TextView)findViewById(R.id.folderSelectionTitle);
        selectedSizeTextView.setTypeface(mytypeface);

        selectedSizeTextView = (TextView)findViewById(R.id.textView7);
        selectedSizeTextView.setTypeface(mytypeface);

        done = (Button)findViewById(R.id.doneButton1);
        done.setTypeface(mytypeface);

        //Adding AdMob AdView
        AdView mAdView = (AdView) findViewById(R.id.Top3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        //Folder List onClick item
        folderSelectionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Checked positions are read fresh on each click. Positions never checked read as
                // false through get(i), so every row up to getCount() is probed; for example 2
                // checked rows out of 5 show "2/5".
                SparseBooleanArray sparseBooleanArray = folderSelectionListView.getCheckedItemPositions();
                int selectedFiles=0;
                for (int i = 0; i < folderSelectionListView.getCount(); i++) {
                    if (sparseBooleanArray.get(i)) {
                        selectedFiles++;
                    }
                }
                selectedSizeTextView.setText("\t\t"+selectedFiles+"/"+folderSelectionListView.getCount()+" ");
            }

        });
        //Done Button onClickListener
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Loop to add check-marked items to selectedItems arraylist
                SparseBooleanArray checked = folderSelectionListView.getCheckedItemPositions();
                // Names are collected in list order, since positions are scanned from 0 upward.
                ArrayList<String> selectedItems = new ArrayList<String>();
                for (int i = 0; i < folderSelectionListView.getCount(); i++) {
                    if (checked.get(i)) {
                        selectedItems.add(folderList.getItem(i));
                    }
                }

                String[] outputStrArr = new String[selectedItems.size()];

                //if no checkbox is selected then warning dialog will appear
                if(selectedItems.size()==0){
                    WarningDialog warningDialog = new WarningDialog(FolderSelection.this);
                    warningDialog.show();
                }
                else {

                    for (int i = 0; i < selectedItems.size(); i++) {
                        // Each entry becomes an absolute path; with folderName "/mnt/sdcard" and a
                        // checked "DCIM" the entry is "/mnt/sdcard/DCIM".
                        outputStrArr[i] = folderName+"/" + selectedItems.get(i);
                    }

                    //Starting a new activity and passing the folders to be cleaned in string array
                    Intent folderSelectionActivity = new Intent(FolderSelection.this, Clean.class);
                    Bundle b = new Bundle();
                    // Clean receives the path array under the key "selectedItems".
                    b.putStringArray("selectedItems", outputStrArr);
                    folderSelectionActivity.putExtras(b);
                    startActivity(folderSelectionActivity);
                    folderSelectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_bottom);
                    // Finishing removes this screen from the back stack, so going back from Clean
                    // does not return to the folder list.
                    finish();
                }

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_folder_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //calculates folder-size recursively
    public static long getFolderSize(File dir) {
        long size = 0;
        // An unreadable folder lists as null and adds nothing.
        File[] files = dir.listFiles();
        if (files == null) {
            return size;
        }
        for (File file : files) {
            if (file.isFile()) {
                size += file.length();
            }
            else
                size += getFolderSize(file);
        }
        return size;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        SparseBooleanArray sparseBooleanArray = folderSelectionListView.getCheckedItemPositions();
        int selectedFiles=0;
        for (int i = 0; i < folderSelectionListView.getCount(); i++) {
            if (sparseBooleanArray.get(i)) {
                selectedFiles++;
            }
        }
        selectedSizeTextView.setText("\t\t"+selectedFiles+"/"+folderSelectionListView.getCount()+" ");
    }


}
