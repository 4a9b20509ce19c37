/*
 * Scans the folders passed in the selectedItems extra for files with identical content and moves
 * each later copy into a DeDup folder at the external storage root. An AsyncTask walks each folder
 * through recursiveFileFind, which hashes files with SHA-256 and compares the hex digest with
 * earlier digests in one of four growing arrays chosen by extension. The UI and worker threads
 * share static counters and flags. Stop and Back set isStopClicked, which the worker checks before
 * each entry, and the background button sets isRunningBack, which makes the worker post a
 * completion notification.
 */
package com.torvanex.dedup;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Arrays;

public class Clean extends ActionBarActivity {

	/**
	 * These static flags are shared by the UI thread and the scan thread and outlive this
	 * activity, which is why onCreate clears them before each scan.
	 */
	public static boolean isRunningBack = false;
	public static boolean isScanning = true;
	public static boolean isStopClicked = false;
	public static boolean isExisting = false;
	public static NotificationCompat.Builder nNotification;
	public static NotificationManager nNotificationManager;
	/**
	 * Counts the files hashed in the current scan. It is shown in the stop and finish messages and
	 * then reset to 0.
	 */
	static int filesScanned = 0;
	public static Typeface mytypeface;
	/**
	 * cnt prefixes each moved file's name and is only ever incremented here, so moved names stay
	 * distinct across scans. fcomp is the index of the folder being scanned and drives the
	 * progress display.
	 */
	static int cnt, fcomp;

	String resultArr[];
	/**
	 * Number of digests stored so far in xBuf, mBuf, iBuf and vBuf respectively. Each count is
	 * also that list's next free slot.
	 */
	int xi = 0, mi = 0, ii = 0, vi = 0;
	Animation loadingAnimation;
	TextView title, foldersCompleted;
	Button stopButton, viewDupsButton, backgroundRunButton;
	ImageView loadingImageView;
	ProgressBar taskProgress;

	/**
	 * Digest lists by file kind: x for other files, i for images, m for mp3 and v for videos. Only
	 * files in the same list are compared, so equal content named .jpg and .mp3 is not matched.
	 */
	StringBuffer[] xBuf, iBuf, mBuf, vBuf;
	/**
	 * Hex digest of the file being handled. Each file gets a fresh buffer, so a reference stored
	 * in a list is not changed by the next file.
	 */
	StringBuffer hexString;

	static int duplicates = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_clean);
		ActionBar actionBar = getSupportActionBar();
		actionBar.hide();
		Bundle b = getIntent().getExtras();

		// ---------------Adview Initialize-------------------
		AdView mAdView = (AdView) findViewById(R.id.Top2);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// ---------------Adview Initialize-------------------

		resultArr = b.getStringArray("selectedItems");

		isExisting = true;
		loadingImageView = (ImageView) findViewById(R.id.imageView2);
		stopButton = (Button) findViewById(R.id.stopButton);
		viewDupsButton = (Button) findViewById(R.id.viewDuplicatesButton);
		backgroundRunButton = (Button) findViewById(R.id.backgroundRun);
		taskProgress = (ProgressBar) findViewById(R.id.progressBar);
		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loadinganimation);
		title = (TextView) findViewById(R.id.cleaningText);
		foldersCompleted = (TextView) findViewById(R.id.foldersCompleted);
		loadingImageView.startAnimation(loadingAnimation);

		stopButton.setVisibility(View.VISIBLE);
		viewDupsButton.setVisibility(View.INVISIBLE);
		backgroundRunButton.setVisibility(View.VISIBLE);

		taskProgress.setMax(100);
		// ----------TypeFace Initialization --------------------------
		AssetManager am = getAssets();

		mytypeface = Typeface.createFromAsset(am, "myriad.ttf");

		foldersCompleted.setTypeface(mytypeface);
		viewDupsButton.setTypeface(mytypeface);
		title.setTypeface(mytypeface);
		stopButton.setTypeface(mytypeface);
		backgroundRunButton.setTypeface(mytypeface);

		// ----------TypeFace Initialization Ends--------------------------

		backgroundRunButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Read by the worker when it finishes, to decide whether to post the completion
				// notice, and by onPostExecute, to cancel this notice.
				isRunningBack = true;
				int mId = 1;

				nNotification = new NotificationCompat.Builder(Clean.this);
				nNotification.setSmallIcon(R.drawable.clean);
				nNotification.setContentTitle("DeDup Running in Background.");
				nNotification.setContentText("Click me to open App.");
				nNotification.setAutoCancel(true);

				// The notification reopens the app through NotificationActivity. SINGLE_TOP with
				// CLEAR_TOP reuses an instance already on top instead of stacking another one.
				Intent notificationIntent = new Intent("android.intent.action.MAIN");
				notificationIntent.setClass(getApplicationContext(),NotificationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				nNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				PendingIntent notificationPendingIntent = PendingIntent
						.getActivity(Clean.this, 0, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				nNotification.setContentIntent(notificationPendingIntent);

				// This is posted with id 1, the id that onPostExecute cancels. The completion
				// notice uses id 0, so it is kept.
				nNotificationManager.notify(mId, nNotification.build());
				moveTaskToBack(true);
			}
		});

		// --------------------Button On Click -------------------
		stopButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The counts are shown before they are zeroed below. The worker sees isStopClicked
				// at its next entry and returns, and the remaining folders return at once.
				foldersCompleted.setText("Aborted! Found " + duplicates
						+ " \n Scanned : " + filesScanned);

				isStopClicked = true;
				stopButton.setVisibility(View.INVISIBLE);
				viewDupsButton.setVisibility(View.VISIBLE);
				backgroundRunButton.setVisibility(View.INVISIBLE);
				loadingImageView.setAnimation(null);
				loadingImageView.setVisibility(View.INVISIBLE);
				isRunningBack = false;
				filesScanned = 0;
				duplicates = 0;
				isScanning = false;

			}
		});

		viewDupsButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent newActivity = new Intent(Clean.this,
						DuplicateFiles.class);
				startActivity(newActivity);
				newActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out);
				finish();
			}
		});

		// --------------------Button On Click Ends-------------------

		duplicates = 0;
		filesScanned = 0;
		xi = 0;
		mi = 0;
		ii = 0;
		vi = 0;

		// Room for 10000 distinct hashes each for other files, mp3 and images, and 1000 for
		// videos, to start with; a full list doubles.
		xBuf = new StringBuffer[10000];
		mBuf = new StringBuffer[10000];
		iBuf = new StringBuffer[10000];
		vBuf = new StringBuffer[1000];

		// The flags are static, so they are cleared before starting; otherwise a stop from an
		// earlier run would end this scan at once, and an earlier background run would post the
		// completion notice for this one.
		isStopClicked = false;
		isRunningBack = false;
		// The scan starts only after the buffers and flags are set, because the worker reads them
		// from its first file.
		new AsyncTaskRunner().execute();
	}

	// --------------------For File Scanning Async Task
	private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		File[] file;
		File DeDupFolder;

		@Override
		protected String doInBackground(String... params) {

			file = Environment.getExternalStorageDirectory().listFiles();
			// DeDup is created up front because moveFile writes into it and a FileOutputStream
			// does not create missing folders.
			DeDupFolder = new File(Environment.getExternalStorageDirectory()
					+ "/DeDup");
			if (!DeDupFolder.exists()) {
				DeDupFolder.mkdir();
			}

			// Any exception ends all remaining folders and is dropped. Unreadable files are skipped
			// in recursiveFileFind.
			try {
				duplicates = 0;

				for (int loop = 0; loop < resultArr.length; loop++) {
					// fcomp is the index of the folder about to be scanned. With 4 folders the
					// text reads 0/4 through 3/4 and stays at 3/4 and 75% after the last folder.
					fcomp = loop;

					publishProgress();
					// listFiles returns null for a path that is not a readable folder, and
					// recursiveFileFind returns at once on null.
					DeDupFolder = new File(resultArr[loop]);
					Log.e("File", resultArr[loop]);
					file = DeDupFolder.listFiles();
					recursiveFileFind(file);

				}
				// This is cleared before the last update so that onProgressUpdate stops the
				// loading animation.
				isScanning = false;
				publishProgress();

			} catch (Exception e) {
			}

			int mId = 0;
			// The notice is posted only if the background button was pressed and stop was not
			// pressed afterwards, since stop clears isRunningBack.
			if (isRunningBack) {
				Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				NotificationCompat.Builder mNotification = new NotificationCompat.Builder(Clean.this);
				mNotification.setSmallIcon(R.drawable.clean);
				mNotification.setContentTitle("DeDup completed cleaning");
				mNotification.setContentText("Open app from to view results.");
				mNotification.setSound(soundUri);
				mNotification.setAutoCancel(true);
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				
				Intent notificationIntent = new Intent("android.intent.action.MAIN");
				notificationIntent.setClass(getApplicationContext(),NotificationActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent notificationPendingIntent = PendingIntent
						.getActivity(Clean.this, 0, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
				mNotification.setContentIntent(notificationPendingIntent);
				
				
				mNotificationManager.notify(mId, mNotification.build());
			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {

			if (isRunningBack) {
				// This removes the "running in background" notice with id 1. The completion notice
				// with id 0 stays.
				nNotificationManager.cancel(1);
			}
			// After a stop, the "Aborted!" message stays, here and in onProgressUpdate.
			if (!isStopClicked) {
				foldersCompleted.setText(" Hola! " + duplicates + " Dup. found ! "
						+ filesScanned + " were Scanned");
			}
			loadingImageView.setAnimation(null);
			loadingImageView.setVisibility(View.INVISIBLE);
			taskProgress.setVisibility(View.INVISIBLE);
			stopButton.setVisibility(View.INVISIBLE);
			viewDupsButton.setVisibility(View.VISIBLE);
			backgroundRunButton.setVisibility(View.INVISIBLE);

			filesScanned = 0;
			duplicates = 0;
			isScanning = false;
		}

		@Override
		protected void onPreExecute() {

			backgroundRunButton.setVisibility(View.VISIBLE);
			taskProgress.setVisibility(View.VISIBLE);
			loadingImageView.setVisibility(View.VISIBLE);
			stopButton.setVisibility(View.VISIBLE);
			foldersCompleted.setVisibility(View.VISIBLE);
			viewDupsButton.setVisibility(View.INVISIBLE);
			isScanning = true;
		}

		@Override
		protected void onProgressUpdate(String... values) {

			super.onProgressUpdate(values);

			if (!isStopClicked) {
				foldersCompleted.setText("Scanned " + fcomp + "/"
						+ resultArr.length);
			}
			// This is an integer percent: folder index 2 of 3 gives 2*100/3 = 66.
			taskProgress.setProgress(fcomp * 100 / resultArr.length);

			if (!isScanning) {

				loadingImageView.setAnimation(null);
				loadingImageView.setVisibility(View.INVISIBLE);
			}
		}
	}

	// ------------------------------------

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_clean, menu);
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
		// Setting the stop flag makes the worker return at its next entry, so no more files are
		// moved after this activity finishes.
		isStopClicked = true;
		if (isScanning) {
			Toast.makeText(this,
					"Scanning Cancelled.\n Press Back key twice to exit.",
					Toast.LENGTH_SHORT).show();
		}
		isExisting = false;
		isScanning = false;

		finish();
	}

	/**
	 * Copies inputPath to outputPath in 1 KB blocks, then deletes the source. Any failure before
	 * the delete skips it, so the original stays in place, and the error is only logged.
	 */
	private void moveFile(String inputPath, String outputPath) {

		InputStream in = null;
		OutputStream out = null;
		try {

			in = new FileInputStream(inputPath);
			out = new FileOutputStream(outputPath);

			byte[] buffer = new byte[1024];
			int read;
			// read returns -1 at end of file. Only the bytes actually read are written, since the
			// last block is usually short.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			in.close();
			in = null;

			// write the output file
			out.flush();
			out.close();
			// Set to null after closing, like in, so the finally block does not close either
			// stream a second time.
			out = null;

			// delete the original file
			new File(inputPath).delete();
		}

		catch (FileNotFoundException fnfe1) {
			Log.e("tag", fnfe1.getMessage());
		} catch (Exception e) {
			Log.e("tag", e.getMessage());
		} finally {
			// Streams left open by a failed copy are closed here.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
			}
		}

	}

	// -------MAIN FILE TRACK AND ADD HASH CODE
	public void recursiveFileFind(File[] files) throws Exception {
		// Walks the entries depth first. Each file is hashed and either recorded as new in its
		// kind's list or moved as a duplicate. Each folder that is not skipped is listed and
		// walked by a recursive call. The first file seen with a given digest is kept, and later
		// ones are moved.
		int i;
		int k = 0, flag = 0;

		if (files == null) {
			return;
		}
		for (i = 0; i < files.length; i++) {
			// Each nested call returns on this check, so the whole walk unwinds without hashing
			// another file.
			if (isStopClicked) {

				// Views may be touched only on the UI thread, so the button is hidden there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						stopButton.setVisibility(View.INVISIBLE);
					}
				});

				return;

			}

			String filePath = files[i].getAbsolutePath();
			Log.e("Scanning", filePath);
			Log.e("Scanning isDir", "" + files[i].isDirectory());

			// ----------Now , this applies only to files
			if (!files[i].isDirectory()) {
				filesScanned++;

				MessageDigest md = MessageDigest.getInstance("SHA-256");
				FileInputStream fis = null;
				// Files are read in blocks of about 1 MB, so memory use does not grow with file
				// size.
				byte[] dataBytes = new byte[1024000]; // 1 MB

				int nread = 0;
				// A file that cannot be opened or read is skipped, so it does not end the scan.
				try {
					fis = new FileInputStream(filePath);
					while ((nread = fis.read(dataBytes)) != -1) {
						md.update(dataBytes, 0, nread);
					}
				} catch (IOException e) {
					// The finally block still closes the stream before continue moves on to the
					// next entry. filesScanned has already counted this file.
					continue;
				} finally {
					if (fis != null) {
						fis.close();
					}
				}

				byte[] mdbytes = md.digest();

				// --------------SHA-256 hex string prepared----------------

				hexString = new StringBuffer();

				// Each byte is masked to 0..255, so a negative byte gives at most two hex digits
				// instead of a sign-extended int.
				for (int g = 0; g < mdbytes.length; g++) {
					hexString.append(Integer.toHexString(0xFF & mdbytes[g]));
				}
				k = 0;
				flag = 0;

				// The extension is the text after the last dot in the whole path and is compared
				// case-sensitively. /x/IMG.JPG gives JPG and goes to the general list, and a path
				// with no dot yields the whole path.
				String[] filenameArray = filePath.split("\\.");
				String extension = filenameArray[filenameArray.length - 1];

				String sdCard = Environment.getExternalStorageDirectory()
						.toString();
				Log.e("SDCARD", sdCard);
				File sourceLocation;
				File targetLocation;

				// -------Compare Code for Images ------------
				if ((extension.equals("jpg")) || (extension.equals("png"))
						|| (extension.equals("ico"))
						|| (extension.equals("jpeg"))) {

					// Linear search through the stored image digests. A match moves this file
					// under a name prefixed with cnt: for example, cnt 4 and a.jpg give
					// DeDup/4a.jpg.
					while (k < ii) {

						if (iBuf[k].toString().equals(hexString.toString())) {

							sourceLocation = new File(filePath);

							targetLocation = new File(sdCard + "/DeDup/" + cnt
									+ sourceLocation.getName());

							moveFile(sourceLocation.toString(),
									targetLocation.toString());

							duplicates++;
							cnt++;
							flag = 1;
						}
						k++;
					}

					// Only unmatched digests are stored, so each list holds distinct digests. A
					// full list is copied to twice its size, so 10000 slots become 20000.
					if (flag == 0) {
						if (ii == iBuf.length) {
							iBuf = Arrays.copyOf(iBuf, ii * 2);
						}
						iBuf[ii++] = hexString;
					}
				}

				// -------Compare Code for Vids ------------
				else if ((extension.equals("flv")) || (extension.equals("mp4"))
						|| (extension.equals("3gp"))
						|| (extension.equals("mkv"))) {
					// The same search, move or record steps as for images, run against the video
					// list.
					while (k < vi) {

						if (vBuf[k].toString().equals(hexString.toString())) {
							sourceLocation = new File(filePath);

							targetLocation = new File(sdCard + "/DeDup/" + cnt
									+ sourceLocation.getName());
							moveFile(sourceLocation.toString(),
									targetLocation.toString());
							duplicates++;
							cnt++;
							flag = 1;
						}
						k++;
					}

					if (flag == 0) {
						if (vi == vBuf.length) {
							vBuf = Arrays.copyOf(vBuf, vi * 2);
						}
						vBuf[vi++] = hexString;
					}
				}

				// -------Compare Code for Music Files ------------
				else if (extension.equals("mp3")) {
					// The same steps for mp3 files, run against mBuf.
					while (k < mi) {

						if (mBuf[k].toString().equals(hexString.toString())) {
							sourceLocation = new File(filePath);
							targetLocation = new File(sdCard + "/DeDup/" + cnt
									+ sourceLocation.getName());
							moveFile(sourceLocation.toString(),
									targetLocation.toString());
							duplicates++;
							cnt++;
							flag = 1;
						}
						k++;
					}
					if (flag == 0) {
						if (mi == mBuf.length) {
							mBuf = Arrays.copyOf(mBuf, mi * 2);
						}
						mBuf[mi++] = hexString;
					}
				}

				// ---- If none of above extensions , then general files
				else {
					// The same steps for every other extension, run against xBuf.
					while (k < xi) {

						if (xBuf[k].toString().equals(hexString.toString())) {
							sourceLocation = new File(filePath);
							Log.e("SrcLoc", sourceLocation.toString());
							targetLocation = new File(sdCard + "/DeDup/" + cnt
									+ sourceLocation.getName());
							moveFile(sourceLocation.toString(),
									targetLocation.toString());
							duplicates++;
							cnt++;
							flag = 1;
						}
						k++;
					}

					if (flag == 0) {
						if (xi == xBuf.length) {
							xBuf = Arrays.copyOf(xBuf, xi * 2);
						}
						xBuf[xi++] = hexString;
					}
				}

				md.reset(); // reset the digest state

			}
			// Means it's a Directory , then we have to go deeper.
			else {

				// Folders named Android, .cache or DeDup, and hidden folders, are not entered.
				// Skipping DeDup keeps moved copies from being hashed again.
				if ((files[i].getName().equals("Android"))
						|| (files[i].getName().equals(".cache")
								|| (files[i].getName().equals("DeDup") || files[i]
								.isHidden()))) {

					continue;
				}

				File[] file = files[i].listFiles();
				recursiveFileFind(file);

			}
			hexString = null;

		}

	}

}
