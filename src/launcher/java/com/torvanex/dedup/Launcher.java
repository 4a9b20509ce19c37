/*
 * Starts the app at MainActivity under Robolectric, then plays a comma-separated list of named
 * taps from the tap system property and prints the top screen after each one. Background tasks go
 * to a paused executor, so a scan runs only when "wait" is tapped. Opened screens are kept in a
 * list whose last entry is the top. After each tap, follow idles the main looper, opens any
 * explicitly addressed activity that was started, and drops finished screens. AppTest drives the
 * app through start, tap and follow in the same way.
 */
package com.torvanex.dedup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * The start command: DeDup in its host, Robolectric, from MainActivity as on a phone, printing each
 * screen. -Dtap="Clean,sandbox,0,Done,wait,View Duplicates" taps in turn list rows (by their text or
 * position), buttons (by their words) and "back"; "wait" lets the scan run to its end and
 * "notification" taps the newest notification. The tests drive the app through the same steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    /** Runs AsyncTasks only when asked, so that a scan can be stopped or sent back first. */
    public final PausedExecutorService background = new PausedExecutorService();
    /** The screens opened, the last one on top. */
    private final List<Activity> screens = new ArrayList<>();
    /**
     * The last dialog already printed, so a dialog that stays open is printed once and not again
     * after every later tap.
     */
    private Dialog dialogSeen;

    /**
     * Test entry point: prints the first screen, then for each tap echoes it, performs it and
     * prints the result.
     */
    @Test
    public void run() {
        start();
        print();
        String taps = System.getProperty("tap", "");
        // Splitting an empty string yields one empty element, which tap would reject as "nothing
        // called"; the isEmpty check turns no property into no taps. Each item is trimmed, so
        // "Clean, Done" also works.
        for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
            System.out.println("\n> " + tap);
            tap(tap.trim());
            print();
        }
    }

    public void start() {
        // Must come before the first screen opens, so any AsyncTask started from then on runs on
        // the paused executor and not at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        open(new Intent(Intent.ACTION_MAIN).setClass(
                RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException if every screen has finished and been removed.
        return screens.get(screens.size() - 1);
    }

    /** Taps what the user names on the top screen, then opens any screen of the app it started. */
    public Activity tap(String name) {
        Activity screen = top();
        // The words back, wait and notification are checked before any view lookup, so a button or
        // row with exactly that text cannot be tapped by name.
        if (name.equals("back")) {
            screen.onBackPressed();
        } else if (name.equals("wait")) {
            background.runAll();
        } else if (name.equals("notification")) {
            try {
                // Sends the content intent of the first notification in the shadow's list, and
                // throws IndexOutOfBoundsException when none has been posted.
                notifications(screen).get(0).contentIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalStateException(e);
            }
        } else {
            // Depth-first search from the window's root view; the first matching list or button in
            // tree order wins.
            View view = find(screen.getWindow().getDecorView(), name);
            if (view == null) {
                throw new IllegalArgumentException("nothing called " + name + " on " + screen.getLocalClassName());
            }
            if (view instanceof ListView) {
                // find returns a ListView only when row found a match, so the position here is
                // never -1.
                tapRow((ListView) view, row((ListView) view, name));
            } else {
                view.performClick();
            }
        }
        // Follows from the screen that was tapped, since that is the one whose started intents are
        // queued.
        return follow(screen);
    }

    private static void tapRow(ListView list, int position) {
        // performItemClick needs a row view, so a fresh one is built from the adapter. The row's
        // own id is passed so listeners that read the id see the real value.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getItemIdAtPosition(position));
    }

    /** Idles the main looper and opens the screen of this app that the given one started. */
    public Activity follow(Activity from) {
        // Idling first runs work the tap posted, so a startActivity made from a handler is already
        // queued before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Only intents with a component, meaning screens of this app, are opened. Implicit ones,
        // such as ACTION_VIEW with a URI, stay queued for print or a test to read.
        if (next != null && next.getComponent() != null) {
            // Removes the intent that was peeked, so the same screen is not opened twice.
            shadowOf(from).getNextStartedActivity();
            open(next);
        }
        // Drops screens that finished, for example after back or a screen closing itself, so top()
        // becomes the one still open below it.
        screens.removeIf(Activity::isFinishing);
        return top();
    }

    private void open(Intent intent) {
        try {
            // Loads the activity class named in the intent and fails at once if it is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // setup() runs the create, start and resume steps, so the screen is fully shown before
            // it is printed.
            screens.add(Robolectric.buildActivity(type, intent).setup().get());
            // Runs work posted during creation, such as list filling or dialogs, before the next
            // tap.
            shadowOf(Looper.getMainLooper()).idle();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Notification> notifications(Activity screen) {
        return shadowOf((NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    /** The row with the given text or position, or -1. */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).toString().equals(name) || name.equals("" + i)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Invisible views and everything under them are skipped. Only list rows and buttons can match;
     * buttons match their text ignoring case, while plain text views never match.
     */
    private static View find(View view, String name) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A list with no adapter yet is passed over; its children are still searched below.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null && row((ListView) view, name) >= 0) {
            return view;
        }
        if (view instanceof Button && ((Button) view).getText().toString().equalsIgnoreCase(name)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void print() {
        Activity screen = top();
        System.out.println("== " + screen.getLocalClassName());
        print(screen.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints a dialog only if it is new and still open, so a dismissed one or one already
        // shown is left out.
        if (dialog != null && dialog != dialogSeen && dialog.isShowing()) {
            dialogSeen = dialog;
            System.out.print("dialog:");
            print(dialog.getWindow().getDecorView());
        }
        for (Toast toast : shadowOf(screen.getApplication()).getShownToasts()) {
            // The shadow keeps the toast text in a field with no public getter, so it is read by
            // reflection.
            System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(toast), "text"));
        }
        // Clearing the list makes each toast print only after the tap that showed it.
        shadowOf(screen.getApplication()).getShownToasts().clear();
        // Every posted notification is printed each time, so one that is still active shows up
        // after every tap.
        for (Notification notification : notifications(screen)) {
            System.out.println("notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        }
        // getNextStartedActivity consumes the intent, so each outside intent, such as a web or
        // store link, is printed once.
        Intent other = shadowOf(screen.getApplication()).getNextStartedActivity();
        if (other != null) {
            System.out.println("started: " + other.getAction() + " " + other.getData());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // A list prints its rows with the same indexes that tap accepts, and its child views are
        // not walked separately.
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            for (int i = 0; i < list.getCount(); i++) {
                // Check boxes are shown only in multiple-choice mode, for example "2. [x] first".
                String check = list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE
                        ? (list.isItemChecked(i) ? "[x] " : "[ ] ") : "";
                System.out.println("  " + i + ". " + check + list.getItemAtPosition(i));
            }
        } else if (view instanceof Button) {
            System.out.println("  [" + ((Button) view).getText() + "]");
        } else if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                // Continuation lines get the same two-space indent as the first line.
                System.out.println("  " + text.replace("\n", "\n  "));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
