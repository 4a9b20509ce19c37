/*
 * Shows a full-screen about screen with the action bar hidden: two images loaded from assets, and
 * a four-row list built by CustomListAdapter from the parallel options and optionId arrays.
 * Tapping a row starts an ACTION_VIEW intent for a web page or a mail draft, or shows an
 * InformationDialog. Tapping the second image shows that dialog too. Leaving by Back plays a
 * slide-to-bottom transition.
 */
package com.torvanex.dedup;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.IOException;
import java.io.InputStream;

public class About extends ActionBarActivity {

	/**
	 * Row labels. Index i pairs with optionId[i] and with case i of the click switch, so
	 * reordering one array means reordering all three.
	 */
	String[] options = { //
	"About Me", //
			"Mail me.", //
			"/in/example-developer",//
			"About DeDuplication V2.0"
	};

	Integer[] optionId = { //
	R.drawable.name, //
			R.drawable.email, //
			R.drawable.linkedin, //
			R.drawable.version //
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_about);

		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();

		ImageView developerImage = (ImageView) findViewById(R.id.imageView);
		ImageView rocketImage = (ImageView) findViewById(R.id.imageView1);

		AssetManager am = getAssets();

		// Both images share one try block. If the first asset fails to open or read, the second is
		// not loaded either, and the exception is dropped, so the screen shows without them.
		try {

			InputStream imageStream = am.open("developer.png");
			Bitmap bitmap = BitmapFactory.decodeStream(imageStream);
			developerImage.setImageBitmap(bitmap);
			imageStream.close();

			imageStream = am.open("rocket.png");
			bitmap = BitmapFactory.decodeStream(imageStream);
			rocketImage.setImageBitmap(bitmap);
			imageStream.close();

		} catch (IOException e) {
		}

		CustomListAdapter optionListAdapter = new CustomListAdapter(this,
				options, optionId);

		ListView optionList = (ListView) findViewById(R.id.listView1);
		optionList.setAdapter(optionListAdapter);

		optionList.setOnItemClickListener(new ListView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				switch (position) {

				case 0:
					String url = "https://www.facebook.com/example.developer";
					Intent i = new Intent(Intent.ACTION_VIEW);
					i.setData(Uri.parse(url));
					startActivity(i);

					break;

				// The mailto URI carries a preset subject and an empty body for the mail app to
				// fill in.
				case 1:
					Intent intent = new Intent(Intent.ACTION_VIEW);
					Uri data = Uri
							.parse("mailto:developer@mail.example?subject=DeDuplication Help&body=");
					intent.setData(data);
					startActivity(intent);
					break;
				case 2:
					String lurl = "http://in.linkedin.com/in/example-developer";
					Intent l = new Intent(Intent.ACTION_VIEW);
					l.setData(Uri.parse(lurl));
					startActivity(l);
					break;

				case 3:

					InformationDialog informationDialog = new InformationDialog(
							About.this);
					informationDialog.show();

					break;

				}
			}

		});

		// This shows the same dialog as row 3, so both entry points lead to the same information.
		rocketImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				InformationDialog informationDialog = new InformationDialog(
						About.this);
				informationDialog.show();

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_about, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// This is called after super.onBackPressed so that the slide animation replaces the
		// default transition of the finishing activity.
		overridePendingTransition(R.anim.abc_slide_in_bottom,
				R.anim.abc_slide_out_bottom);

	}
}
