/*
 * Lets the user pick a mount point to clean: lists the entries of /mnt, drops a fixed set of
 * system mount names, and shows the rest with a folder icon through CustomListAdapter. Tapping a
 * row sends its bare name as the "folderName" extra to FolderSelection, which turns it back into a
 * /mnt path, and then closes this screen. When /mnt is not a directory the list gets no adapter
 * and no click handler.
 */
package com.torvanex.dedup;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class StorageSelection extends ActionBarActivity {
    String[] options = {
            "Internal",
            "Ext SDCard"
    };
    /**
     * Icons parallel to the filtered names, one folder drawable per row; sized once the filtered
     * count is known.
     */
    Integer[] optionId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_storage_selection);
           //Loading Myriad Font
        Typeface mytypeface = Typeface.createFromAsset(getAssets(), "myriad.ttf");
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        ListView optionList = (ListView)findViewById(R.id.storageSelectList);

        //Removing common Junk folders from list on start app
        String newDirList[];
        TextView t=(TextView)findViewById(R.id.textView6);
        t.setTypeface(mytypeface);
        AdView mAdView = (AdView) findViewById(R.id.Top4);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        File home = new File("/mnt/");
        if (home.isDirectory()) {
            String dirList[] = home.list();
            // A /mnt whose listing is denied lists as null and is shown as empty.
            if (dirList == null) {
                dirList = new String[0];
            }
            int elemCount=0;

            // This first pass only counts the names that survive the filter, because the result
            // array must be sized before it is filled.
            for(int i=0;i<dirList.length;i++) {
                if (!(dirList[i].equals("asec") || dirList[i].equals("media_rw") || dirList[i].equals("shell") || dirList[i].equals("obb") || dirList[i].equals("secure") || dirList[i].equals("usbdisk") || dirList[i].equals("fuse"))) {
                    elemCount++;
                }
            }

            // For example a listing of asec, sdcard, obb and extSdCard gives elemCount 2 and
            // newDirList of sdcard and extSdCard, in listing order.
            newDirList = new String[elemCount];
           int  j=0;
            for(int i=0;i<dirList.length;i++){
                // This condition must stay identical to the counting pass; if they differ, j runs
                // past elemCount or leaves null slots.
                if(!(dirList[i].equals("asec") || dirList[i].equals("media_rw") || dirList[i].equals("shell")||dirList[i].equals("obb")||dirList[i].equals("secure")||dirList[i].equals("usbdisk")||dirList[i].equals("fuse"))){
                    newDirList[j]=dirList[i];
                    j++;
                }
            }

            optionId = new Integer[elemCount];
           for(int i=0;i<elemCount;i++){
               optionId[i]=R.drawable.folder;
           }

            // Names and icons passed here have equal length, one pair per row.
            CustomListAdapter optionListAdapter = new CustomListAdapter(this, newDirList, optionId);
            optionList.setAdapter(optionListAdapter);


            //onSelect item in /mnt folder
            optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // The name is read back from the tapped row's option_name view rather than
                    // from newDirList, so it depends on the row layout that CustomListAdapter
                    // fills.
                    TextView folderName=(TextView)view.findViewById(R.id.option_name);
                    Bundle folderNameBundle = new Bundle();
                    folderNameBundle.putString("folderName", folderName.getText().toString());
                Toast.makeText(StorageSelection.this.getApplicationContext(),folderName.getText(),Toast.LENGTH_SHORT).show();
                //Starting a new activty folderSelection and passing the folderName to it
                    Intent folderSelectionActivity = new Intent(StorageSelection.this, FolderSelection.class);
                    folderSelectionActivity.putExtras(folderNameBundle);
                    startActivity(folderSelectionActivity);
                    folderSelectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    overridePendingTransition(R.anim.lefttoright, R.anim.abc_fade_in);
                    // Finishing keeps this screen off the back stack, so going back from
                    // FolderSelection returns to the screen that opened this one.
                    finish();


                    }

            });

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_storage_selection, menu);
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
}
