/*
 * Checks the Clean flow from the storage list through folder selection to the scan. The scan is
 * checked for which duplicates it moves into DeDup, the counts it reports and its progress. Other
 * tests cover stopping a scan, running it in the background with notifications, and cancelling it
 * with back. Scans run only when "wait" is tapped, so each test can act on the Clean screen before
 * or after the background work.
 */
package com.torvanex.dedup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;

public class CleanTest extends AppTest {

    @Test
    public void storageListsMntLessSystemNamesAndOpensTheOneTapped() {
        storage.mkdirs();
        // /mnt/obb is created only if absent and removed only if this test made it, so an existing
        // folder is left alone.
        File obb = new File("/mnt/obb");
        boolean madeObb = obb.mkdir();
        try {
            Activity storages = app.tap("Clean");
            ListView list = (ListView) storages.findViewById(R.id.storageSelectList);
            HashSet<Object> names = new HashSet<>();
            for (int i = 0; i < list.getCount(); i++) {
                names.add(list.getItemAtPosition(i));
                ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.option_icon);
                assertEquals(R.drawable.folder, shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
            assertTrue(names.contains(storageName));
            assertFalse(names.contains("obb"));

            Activity folders = app.tap(storageName);
            assertTrue(folders instanceof FolderSelection);
            assertEquals(storageName, folders.getIntent().getStringExtra("folderName"));
            // Tapping a storage row closes the storage list and toasts the storage's name.
            assertTrue(storages.isFinishing());
            assertEquals(storageName, ShadowToast.getTextOfLatestToast());
        } finally {
            if (madeObb) {
                obb.delete();
            }
        }
    }

    @Test
    public void folderSelectionCountsChecksWarnsWhenEmptyAndPassesPaths() {
        for (String name : new String[] {"first", "second", "third"}) {
            new File(storage, name).mkdirs();
        }
        app.tap("Clean");
        FolderSelection folders = (FolderSelection) app.tap(storageName);
        TextView label = (TextView) folders.findViewById(R.id.textView7);
        app.tap("first");
        // The label shows checked count over folder count: one of three checked gives "1/3", and
        // tapping the same row again unchecks it.
        assertEquals("\t\t1/3 ", label.getText().toString());
        app.tap("first");
        assertEquals("\t\t0/3 ", label.getText().toString());

        app.tap("Done");
        // Done with nothing checked shows the warning dialog instead of starting Clean.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WarningDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        app.tap("first");
        app.tap("third");
        Activity clean = app.tap("Done");
        assertTrue(clean instanceof Clean);
        String[] paths = clean.getIntent().getStringArrayExtra("selectedItems");
        // Sorted because the order of the passed paths is not fixed.
        Arrays.sort(paths);
        assertArrayEquals(new String[] {storage + "/first", storage + "/third"}, paths);
    }

    @Test
    public void scanMovesLaterEqualFilesOfTheSameCategoryIntoDeDup() throws Exception {
        // All files but other.txt hold "same". Expected: the copies in second of photo.jpg and
        // note.txt are moved; song.mp3 stays because its category differs; files under .hidden,
        // DeDup, Android and .cache are neither scanned nor moved.
        File photo = write(new File(storage, "first/photo.jpg"), "same");
        File song = write(new File(storage, "first/song.mp3"), "same");
        File note = write(new File(storage, "first/note.txt"), "same");
        File other = write(new File(storage, "first/other.txt"), "different");
        File[] skipped = {write(new File(storage, "first/.hidden/a.txt"), "same"),
                write(new File(storage, "first/DeDup/b.txt"), "same"),
                write(new File(storage, "first/Android/c.txt"), "same"),
                write(new File(storage, "first/.cache/d.txt"), "same")};
        File photoCopy = write(new File(storage, "second/sub/photo.jpg"), "same");
        File noteCopy = write(new File(storage, "second/note.txt"), "same");

        Clean clean = clean("first", "second");
        app.tap("wait");

        for (File kept : new File[] {photo, song, note, other, skipped[0], skipped[1], skipped[2], skipped[3]}) {
            assertTrue(kept.getPath(), kept.exists());
        }
        assertFalse(photoCopy.exists());
        assertFalse(noteCopy.exists());
        HashSet<String> moved = new HashSet<>();
        for (String name : dedup.list()) {
            // Moved files get a number before their name, which is stripped before comparing.
            moved.add(name.replaceFirst("^[0-9]+", ""));
        }
        assertEquals(new HashSet<>(Arrays.asList("photo.jpg", "note.txt")), moved);
        // Six files are counted: photo, song, note and other in first, plus the two copies in
        // second; the hidden and excluded folders add none.
        assertEquals(" Hola! 2 Dup. found ! 6 were Scanned", text(clean, R.id.foldersCompleted));
        assertEquals(50, ((ProgressBar) clean.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.VISIBLE, clean.findViewById(R.id.viewDuplicatesButton).getVisibility());
    }

    @Test
    public void scanGoesOnPastUnreadableFilesAndAThousandVideos() throws Exception {
        for (String folder : new String[] {"first", "second"}) {
            write(new File(storage, folder + "/a.txt"), "same");
            // Symbolic links to a missing file cannot be opened, so the scan must go on past them;
            // they still count as scanned.
            Files.createSymbolicLink(new File(storage, folder + "/gone.txt").toPath(), new File(storage, "none").toPath());
        }
        for (int i = 0; i < 1002; i++) {
            write(new File(storage, "videos/" + i + ".mp4"), "video " + i);
        }
        Clean clean = clean("first", "second", "videos");
        app.tap("wait");
        // 2 a.txt, 2 broken links and 1002 videos give 1006 scanned; only the second a.txt is a
        // duplicate.
        assertEquals(" Hola! 1 Dup. found ! 1006 were Scanned", text(clean, R.id.foldersCompleted));
    }

    @Test
    public void stopAbortsTheScan() throws Exception {
        write(new File(storage, "first/a.txt"), "same");
        File copy = write(new File(storage, "first/b.txt"), "same");
        Clean clean = clean("first");
        // Stop is tapped before the paused task has run, so no file is read and b.txt is never
        // moved.
        app.tap("Stop");
        app.tap("wait");
        assertTrue(copy.exists());
        assertEquals("Aborted! Found 0 \n Scanned : 0", text(clean, R.id.foldersCompleted));
        assertEquals(View.VISIBLE, clean.findViewById(R.id.viewDuplicatesButton).getVisibility());
    }

    @Test
    public void backgroundRunNotifiesAndTheNotificationBringsTheAppBack() throws Exception {
        write(new File(storage, "first/a.txt"), "same");
        Clean clean = clean("first");
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) clean.getSystemService(Context.NOTIFICATION_SERVICE));
        // Running in the background posts notification 1 and moves the task back. Finishing the
        // scan cancels it and posts notification 0.
        app.tap("Run in Background");
        assertEquals("DeDup Running in Background.", title(notifications.getNotification(1)));
        assertTrue(shadowOf(clean).isTaskMovedToBack());

        app.tap("wait");
        assertNull(notifications.getNotification(1));
        Notification done = notifications.getNotification(0);
        assertEquals("DeDup completed cleaning", title(done));

        done.contentIntent.send();
        // The notification opens NotificationActivity; follow opens it, it closes at once, and
        // Clean is on top again with nothing else started.
        assertEquals(NotificationActivity.class.getName(),
                shadowOf(clean).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(app.follow(clean) instanceof Clean);
        assertNull(shadowOf(clean).peekNextStartedActivity());
        // Marks Clean as gone, so NotificationActivity starts MainActivity. The first follow opens
        // NotificationActivity and the second opens the MainActivity it started.
        Clean.isExisting = false;
        done.contentIntent.send();
        app.follow(clean);
        assertTrue(app.follow(clean) instanceof MainActivity);
    }

    @Test
    public void backCancelsTheScanAndCloses() {
        new File(storage, "first").mkdirs();
        Clean clean = clean("first");
        app.tap("back");
        // Back during a scan cancels it, toasts this text and finishes Clean.
        assertEquals("Scanning Cancelled.\n Press Back key twice to exit.", ShadowToast.getTextOfLatestToast());
        assertTrue(clean.isFinishing());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String title(Notification notification) {
        return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }
}
