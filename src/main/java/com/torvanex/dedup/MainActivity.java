/*
 * Main menu: a list of five labelled icons where the tapped position decides where to go next.
 * Clean starts the cleaning flow at StorageSelection, Help and About open their own screens, and
 * the last two open store pages through a view intent, falling back to a toast when no app can
 * handle it. This screen never finishes itself, so the screens it opens return here on back. It
 * also loads the typeface into a static field.
 */
package com.torvanex.dedup;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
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

public class MainActivity extends ActionBarActivity {
    /**
     * Row labels; index i pairs with optionId[i] and with case i of the click switch, so
     * reordering one means reordering all three.
     */
    String[] options = {
            "Clean","Help","About","Rate Us","Buy Pro."
    };
// reference to the image file in resource folder
    Integer[] optionId = {
            R.drawable.clean,
            R.drawable.help,
            R.drawable.about,
            R.drawable.rate,
            R.drawable.ic_launcher,
    };
    /**
     * Static, so the loaded font is reachable through the class; it is assigned on each onCreate
     * and is null before the first one.
     */
    public static Typeface mytypeface;
    Intent newActivity;
    Clean checkProcess;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //remove notification bar
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        //Loading the myriad font
        mytypeface = Typeface.createFromAsset(getAssets(), "myriad.ttf");

        //Hiding the actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        // CustomListAdapter gets the two parallel arrays; both have five entries, so each row has
        // a label and an icon.
        CustomListAdapter optionListAdapter = new CustomListAdapter(this, options, optionId);
        ListView optionList = (ListView)findViewById(R.id.list);
        optionList.setAdapter(optionListAdapter);

        // Set Typeface
        TextView t=(TextView)findViewById(R.id.textView2);
        t.setTypeface(mytypeface);

        //Adding AdMob AdView
        AdView mAdView = (AdView) findViewById(R.id.Top1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        //MainActivity onClick item
        optionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Position is the row index in options; for example a tap on "About" gives 2.
                switch(position){
                    case 0:{

                        //Clean Option in MainActivity
                            Intent sIntent = new Intent(MainActivity.this, StorageSelection.class);
                            startActivity(sIntent);
                            sIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                            // overridePendingTransition must follow startActivity directly to set
                            // the animation for this switch.
                            overridePendingTransition(R.anim.lefttoright, R.anim.abc_fade_in);
                            break;
                    }
                    case 1:{
                        Intent helpIntent = new Intent(MainActivity.this, Help.class);
                        startActivity(helpIntent);
                        helpIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        overridePendingTransition(R.anim.lefttoright, R.anim.abc_fade_in);
                        break;
                    }
                    case 2:{
                        Intent aboutIntent = new Intent(MainActivity.this, About.class);
                        startActivity(aboutIntent);
                        aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // About slides in from the bottom instead of using the left-to-right
                        // animation of the first two options.
                        overridePendingTransition(R.anim.abc_slide_in_bottom, R.anim.abc_fade_out);
                        break;
                    }
                    case 3:{
                        // market: URIs need a store app to handle them; startActivity throws
                        // ActivityNotFoundException when no app handles the intent, and that is
                        // told with a toast here and below.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://details?id=com.example.dedup"));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No app store found.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case 4:{
                        // Same store flow as rating, but it points at a different package's
                        // listing.
                        Intent buyProIntent = new Intent(Intent.ACTION_VIEW);
                        buyProIntent.setData(Uri.parse("market://details?id=com.example.deduppro"));
                        try {
                            startActivity(buyProIntent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(MainActivity.this, "No app store found.", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    // Ignores any position without a matching option.
                    default:{
                        break;
                    }
                }
            }
        });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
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
