/*
 * Checks the main menu's rows, icons and title font, the Help and About screens, the outside links
 * the menu rows and About rows start, and the options menu on each screen. Outside links start
 * implicit intents that the Launcher leaves queued, so started reads and checks them right after
 * each tap.
 */
package com.torvanex.dedup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainMenuTest extends AppTest {

    @Test
    public void mainMenuShowsTitleAndFiveRowsWithIcons() {
        Activity main = app.top();
        // The title uses a font loaded from assets, so it must differ from the default typeface.
        assertNotEquals(Typeface.DEFAULT, ((TextView) main.findViewById(R.id.textView2)).getTypeface());
        ListView list = (ListView) main.findViewById(R.id.list);
        // Icons are listed in row order: Clean, Help, About, Rate Us, Buy Pro.
        int[] icons = {R.drawable.clean, R.drawable.help, R.drawable.about, R.drawable.rate, R.drawable.ic_launcher};
        assertEquals(5, list.getCount());
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = (ImageView) list.getAdapter().getView(i, null, list).findViewById(R.id.option_icon);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        assertEquals(Arrays.asList("Clean", "Help", "About", "Rate Us", "Buy Pro."),
                Arrays.asList(((MainActivity) main).options));
    }

    @Test
    public void storeRowsOpenTheirMarketPages() {
        app.tap("Rate Us");
        assertEquals("market://details?id=com.example.dedup", started(Intent.ACTION_VIEW));
        app.tap("Buy Pro.");
        assertEquals("market://details?id=com.example.deduppro", started(Intent.ACTION_VIEW));
    }

    @Test
    public void helpRowOpensHelp() {
        Activity help = app.tap("Help");
        assertTrue(help instanceof Help);
        ArrayList<View> shown = new ArrayList<>();
        // The Help text names the View Duplicates step exactly once.
        help.getWindow().getDecorView().findViewsWithText(shown, "View Duplicates", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void aboutShowsImagesAndItsRowsAct() {
        About about = (About) app.tap("About");
        assertNotNull(((ImageView) about.findViewById(R.id.imageView)).getDrawable());
        ImageView rocket = (ImageView) about.findViewById(R.id.imageView1);
        assertNotNull(rocket.getDrawable());

        app.tap("About Me");
        assertEquals("https://www.facebook.com/example.developer", started(Intent.ACTION_VIEW));
        app.tap("Mail me.");
        String mail = started(Intent.ACTION_VIEW);
        assertTrue(mail, mail.startsWith("mailto:") && mail.contains("subject=DeDuplication Help"));
        app.tap("/in/example-developer");
        assertEquals("http://in.linkedin.com/in/example-developer", started(Intent.ACTION_VIEW));
        app.tap("About DeDuplication V2.0");
        assertTrue(ShadowDialog.getLatestDialog() instanceof InformationDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // Tapping the rocket image opens the information dialog again after it was dismissed.
        rocket.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        app.tap("back");
        assertTrue(about.isFinishing());
        // Back finishes About with the slide-out-bottom exit animation.
        assertEquals(R.anim.abc_slide_out_bottom, shadowOf(about).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void everyScreenInflatesItsMenuAndHandlesSettings() {
        // Collects About, the storage list, FolderSelection, Clean and DuplicateFiles. Back closes
        // About first, so Clean is tapped on the main menu.
        List<Activity> screens = new ArrayList<>();
        screens.add(app.tap("About"));
        app.tap("back");
        new File(storage, "folder").mkdirs();
        screens.add(app.tap("Clean"));
        screens.add(app.tap(storageName));
        app.tap("folder");
        screens.add(app.tap("Done"));
        app.tap("wait");
        screens.add(app.tap("View Duplicates"));
        for (Activity screen : screens) {
            // A PopupMenu supplies an empty Menu for each screen to fill.
            Menu menu = new PopupMenu(screen, null).getMenu();
            assertTrue(screen.onCreateOptionsMenu(menu));
            assertTrue(screen.getLocalClassName(), screen.onOptionsItemSelected(menu.findItem(R.id.action_settings)));
        }
    }

    private String started(String action) {
        // Consumes the next started intent, so each call checks a different link.
        Intent intent = shadowOf(app.top()).getNextStartedActivity();
        assertEquals(action, intent.getAction());
        return intent.getDataString();
    }
}
