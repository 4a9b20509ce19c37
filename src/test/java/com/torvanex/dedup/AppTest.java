/*
 * Gives each app test a Launcher started before the test, a storage folder under /mnt with a
 * random name that is removed afterwards, and the DeDup folder where moved duplicates are looked
 * for. Helpers write files, delete folder trees and walk the Clean flow.
 */
package com.torvanex.dedup;

import android.os.Environment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/** Runs the app from MainActivity through the Launcher, on a storage made under /mnt. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    final Launcher app = new Launcher();
    /**
     * The random suffix keeps the name unique among the folders under /mnt, so a test can pick its
     * own row from the storage list.
     */
    final String storageName = "dedup-test-" + UUID.randomUUID();
    final File storage = new File("/mnt", storageName);
    final File dedup = new File(Environment.getExternalStorageDirectory(), "DeDup");

    @Before
    public void startApp() {
        app.start();
    }

    @After
    public void removeStorage() {
        delete(storage);
    }

    /**
     * Deletes depth-first; listFiles returns null for a plain or missing file, which ends the
     * recursion. Failed deletes are ignored.
     */
    static void delete(File file) {
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        file.delete();
    }

    /**
     * Creates the missing parent folders and returns the file, so a call can be used in an
     * assignment or array.
     */
    static File write(File file, String content) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes());
        }
        return file;
    }

    /** Taps Clean, the test storage, each folder and Done, as the user does. */
    Clean clean(String... folders) {
        app.tap("Clean");
        app.tap(storageName);
        for (String folder : folders) {
            app.tap(folder);
        }
        return (Clean) app.tap("Done");
    }
}
