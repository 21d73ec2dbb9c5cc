/*
 * Drives the vulnerabilities screen under Robolectric. The tests read which cards are visible,
 * click a card's defend button by its numeric id and inspect the SweetAlertDialog that follows.
 * Together they cover the rated flow (Success, the entry saved as fixed, OK hiding its card), the
 * unrated flow where OK turns the dialog into a rate prompt, the empty state once every card is
 * gone, and the back control.
 */
package com.zaltedor.antivirus.security.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bit.speedtestwifi.eiffel.android.sams.R;
import com.zaltedor.antivirus.security.android.preferences.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VulnerabilitiesActivityTest {
    // Index among the shipped entries that apply to SDK 35.
    private static final int UNKNOWN_SOURCES = 0, USB_DEBUGGING = 1;

    /**
     * JUnit makes a new instance for each test method, so every test starts from a freshly set-up,
     * resumed screen.
     */
    private VulnerabilitiesActivity activity = Robolectric.setupActivity(VulnerabilitiesActivity.class);

    /**
     * Gathers the title of each visible direct child of the main layout, in layout order. Children
     * without a title view are skipped.
     */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        LinearLayout main = activity.findViewById(R.id.vulnerabilities_layout);
        for (int i = 0; i < main.getChildCount(); i++) {
            TextView title = main.getChildAt(i).findViewById(R.id.tv_vulnerability_title1);
            if (title != null && main.getChildAt(i).getVisibility() == View.VISIBLE) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    private SweetAlertDialog defend(int index) {
        // Defend buttons carry ids from 1001 upward by entry index, so UNKNOWN_SOURCES is 1001 and
        // USB_DEBUGGING is 1002. The dialog that the click opens is taken as the latest one shown.
        activity.findViewById(1001 + index).performClick();
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    private boolean emptyStateShown() {
        return activity.findViewById(R.id.ll_novulnerabilities).getVisibility() == View.VISIBLE;
    }

    @Test
    public void listsTheEntriesForTheRunningSdk() {
        assertEquals(Arrays.asList("Unknown sources", "USB debugging"), shownTitles());
        assertFalse(emptyStateShown());
    }

    @Test
    public void defendWhenRatedFixesTheEntryAndOkHidesItsCard() {
        // With the app already rated, defend goes straight to the Success outcome.
        AppPrefs.saveRatedApp(activity, true);
        SweetAlertDialog dialog = defend(UNKNOWN_SOURCES);
        assertTrue(dialog.isShowing());
        assertEquals("Success", dialog.getTitleText());
        assertTrue(AppPrefs.isVulnerabilityFixed(activity, "Unknown sources"));
        assertFalse(emptyStateShown());

        // Pressing OK on the Success dialog is what hides the card, leaving only the second title.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals(Arrays.asList("USB debugging"), shownTitles());

        // A new screen reloads the list and still leaves out the entry saved as fixed, so the
        // fixed state outlives the activity.
        activity = Robolectric.setupActivity(VulnerabilitiesActivity.class);
        assertEquals(Arrays.asList("USB debugging"), shownTitles());
        // The test still uses 1002 after the reload, so it relies on ids keeping their index in
        // the SDK-filtered list even when a fixed entry's card is not shown. Defending the last
        // entry shows the empty state without OK being pressed.
        defend(USB_DEBUGGING);
        assertTrue(emptyStateShown());
    }

    @Test
    public void okWhenNotRatedTurnsTheDialogIntoTheRatePromptAndShareSavesRated() {
        SweetAlertDialog dialog = defend(UNKNOWN_SOURCES);
        // Without a saved rating, OK keeps the dialog open and retitles it as a rate prompt, and
        // both cards stay.
        dialog.findViewById(R.id.confirm_button).performClick();
        assertEquals("Rate us", dialog.getTitleText());
        assertEquals(Arrays.asList("Unknown sources", "USB debugging"), shownTitles());

        // The neutral button saves the app as rated, and only then is the card hidden.
        dialog.findViewById(R.id.neutral_button).performClick();
        assertTrue(AppPrefs.getRatedApp(activity));
        assertEquals(Arrays.asList("USB debugging"), shownTitles());
    }

    @Test
    public void noThanksHidesTheCardAndLeavesTheAppUnrated() {
        SweetAlertDialog dialog = defend(USB_DEBUGGING);
        // Here OK leads to the rate prompt and cancel declines it. The card still goes, but no
        // rating is saved.
        dialog.findViewById(R.id.confirm_button).performClick();
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(AppPrefs.getRatedApp(activity));
        assertEquals(Arrays.asList("Unknown sources"), shownTitles());
    }

    @Test
    public void backFinishesTheScreen() {
        LinearLayout main = activity.findViewById(R.id.vulnerabilities_layout);
        ((LinearLayout) main.getChildAt(main.getChildCount() - 1)).getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }
}
