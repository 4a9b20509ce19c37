package com.torvanex.dedup;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

/**
 * Lists the files in the DeDup folder on external storage and deletes the ones the user checks. It
 * shows the folder's total size when opened and again after each delete.
 */
public class DuplicateFiles extends ActionBarActivity {
    private Button deleteButton;
    private ListView list;
    String[] files;
    ArrayAdapter adapter;
    File DeDupFolder;
    private Typeface mytypeface;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_duplicate_files);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();
        mytypeface = Typeface.createFromAsset(getAssets(), "myriad.ttf");
        TextView title = (TextView)findViewById(R.id.titleDuplicateFiles);
        deleteButton = (Button)findViewById(R.id.delete);
        list = (ListView) findViewById(R.id.filesList);
        AdView mAdView = (AdView) findViewById(R.id.Top5);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        deleteButton.setTypeface(mytypeface);

        title.setTypeface(mytypeface);

        // Any exception in this block skips the rest. The list then gets no adapter and no size
        // toast appears.
        try {

            //reading list of files in /DeDup
            DeDupFolder = new File(Environment.getExternalStorageDirectory()+"/DeDup");

            files = DeDupFolder.list();
            // A missing or unreadable folder lists as null and is shown as empty.
            if (files == null) {
                files = new String[0];
            }
           // getFolderSize returns bytes/1000. Values below 1024 are shown as KB; larger ones are
           // divided again by 1024 and shown as MB. For example, 3,500,000 bytes gives 3500, which
           // becomes 3 MB after integer division, while 900,000 bytes shows as 900 KB.
           long size=getFolderSize();
            String sizeType="MB";
            if(size<1024){
                sizeType="KB";
            }else {
                size=size/1024;
            }

            Toast.makeText(this, "Total "+size+" " +sizeType+ " Duplicate files.", Toast.LENGTH_LONG).show();

            list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            adapter = new ArrayAdapter(
                    this,android.R.layout.simple_list_item_multiple_choice,files);

            list.setAdapter(adapter);


            adapter.setNotifyOnChange(true);
        }catch(Exception e){

        }

        // Button on Click
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Delete

                SparseBooleanArray checked = list.getCheckedItemPositions();
                // The array holds only positions whose state was ever set, and a row that was
                // unchecked again stays in it with false, so valueAt must be tested.
                for (int i = 0; i < checked.size(); i++) {
                    // Item position in adapter
                    int position = checked.keyAt(i);
                    // Delete the file if it is checked
                    if (checked.valueAt(i)) {
                        String s=list.getItemAtPosition(position).toString();

                        // The row text is a bare file name, so the full path is rebuilt under the
                        // DeDup folder.
                        File  file= new File(Environment.getExternalStorageDirectory()+"/DeDup/"+s);
                        if (file.delete()) {
                            Toast.makeText(DuplicateFiles.this, s+" deleted.", Toast.LENGTH_SHORT).show();
                        }

                        }
                }

                // Re-reading the folder and building a new adapter is what removes the deleted
                // names from the list.
                files = DeDupFolder.list();
                if (files == null) {
                    files = new String[0];
                }
                adapter = new ArrayAdapter(
                        DuplicateFiles.this, android.R.layout.simple_list_item_multiple_choice, files);

                list.setAdapter(adapter);
                long size=getFolderSize();
                String sizeType="MB";
                if(size<1024){
                    sizeType="KB";
                }else {
                    size=size/1024;
                }

                Toast.makeText(DuplicateFiles.this, "Duplicate Content:"+size+sizeType, Toast.LENGTH_SHORT).show();

            }

        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_duplicate_files, menu);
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
    // total size of the files in /DeDup, roughly in KB
    private long getFolderSize() {
        long size = 0;

        // Only regular files directly inside the folder are counted; subfolders are not descended
        // into, unlike FolderSelection.getFolderSize. A missing or unreadable folder counts as empty.
        File[] dedupFiles = DeDupFolder.listFiles();
        if (dedupFiles == null) {
            return 0;
        }
        for (File file : dedupFiles) {
            if (file.isFile()) {
                size += file.length();
            }
        }
        return size/1000;
    }
}
