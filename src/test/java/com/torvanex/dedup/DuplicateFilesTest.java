/*
 * Opens DuplicateFiles after a scan of an empty folder, over files written straight into DeDup,
 * and checks the size toast, deletion of checked rows, an absent DeDup folder and sizes shown in
 * MB.
 */
package com.torvanex.dedup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class DuplicateFilesTest extends AppTest {

    /**
     * Scanning an empty folder moves nothing, so DeDup holds only the files the test wrote;
     * waiting lets View Duplicates appear.
     */
    private DuplicateFiles open() {
        new File(storage, "empty").mkdirs();
        clean("empty");
        app.tap("wait");
        return (DuplicateFiles) app.tap("View Duplicates");
    }

    @Test
    public void deleteRemovesTheCheckedFiles() throws Exception {
        write(new File(dedup, "0a.txt"), "a");
        write(new File(dedup, "1b.txt"), "b");
        write(new File(dedup, "2c.txt"), "c");
        DuplicateFiles screen = open();
        // Three one-byte files, three bytes in all, are shown as 0 KB.
        assertTrue(ShadowToast.showedToast("Total 0 KB Duplicate files."));

        app.tap("0a.txt");
        app.tap("2c.txt");
        app.tap("Delete");
        assertTrue(new File(dedup, "1b.txt").exists());
        assertFalse(new File(dedup, "0a.txt").exists());
        assertFalse(new File(dedup, "2c.txt").exists());
        assertTrue(ShadowToast.showedToast("0a.txt deleted."));
        assertTrue(ShadowToast.showedToast("2c.txt deleted."));
        // The one-byte file left still totals 0KB, and the list shrinks to that one row.
        assertEquals("Duplicate Content:0KB", ShadowToast.getTextOfLatestToast());
        ListView list = (ListView) screen.findViewById(R.id.filesList);
        assertEquals(1, list.getCount());
        assertEquals("1b.txt", list.getItemAtPosition(0));
    }

    @Test
    public void missingFolderShowsEmptyAndDeleteStillWorks() {
        new File(storage, "empty").mkdirs();
        clean("empty");
        app.tap("wait");
        // DeDup is removed after the scan, so the screen opens with no folder to list.
        delete(dedup);
        app.tap("View Duplicates");
        assertTrue(ShadowToast.showedToast("Total 0 KB Duplicate files."));
        app.tap("Delete");
        assertEquals("Duplicate Content:0KB", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sizeOfAMegabyteOrMoreIsShownInMB() throws Exception {
        // new String(char[n]) holds n NUL chars, each replaced by 'x', so the file is 2,100,000
        // one-byte chars, shown as 2 MB.
        write(new File(dedup, "0big.bin"), new String(new char[2100000]).replace('\0', 'x'));
        open();
        assertTrue(ShadowToast.showedToast("Total 2 MB Duplicate files."));
    }
}
