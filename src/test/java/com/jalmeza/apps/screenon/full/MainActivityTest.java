/*
 * Robolectric tests for MainActivity: its two-page pager and tab strip, the intro dialog flow
 * through the follow-up to confirmation, and back pressed while several activities are alive. The
 * activity registry and the resumed flag are statics that outlive any one activity, so each test
 * resets them first.
 */
package com.jalmeza.apps.screenon.full;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1, 2 and 13: the two pages, the intro dialog and back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void resetStatics() {
        ScreenOnApplication.activities.clear();
        MainActivity.resumed = false;
    }

    /**
     * Depth-first search for any TextView whose text equals the string exactly. contentEquals lets
     * styled CharSequence text match, and views that are neither a TextView nor a ViewGroup count
     * as no match.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (showsText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void pagerHoldsMainAndSettingsPages() {
        // visible() attaches the window, which the isShown check at the end of this test needs.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        View strip = activity.findViewById(R.id.pts_main);

        assertEquals(2, pager.getAdapter().getCount());
        // The strip's children hold the page titles, so both pages' names must appear among them.
        assertTrue(showsText(strip, "Основное"));
        assertTrue(showsText(strip, "Настройки"));
        assertNotNull(activity.findViewById(R.id.startBtn));

        pager.setCurrentItem(1);
        // Page changes settle through posted work, so idling the main looper lays out the settings
        // page before its views are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.startUp).getVisibility());
        assertTrue(activity.findViewById(R.id.alwaysNotification).isShown());
    }

    @Test
    public void introDialogShowsUntilConfirmed() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog intro = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());

        // The neutral button opens the follow-up as a second dialog rather than replacing the
        // intro.
        intro.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog followUp = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(followUp != intro && followUp.isShowing());

        followUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing the shadow's record means a null below proves the second activity built no
        // dialog at all.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backFinishesEveryRegisteredActivity() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();

        // Back on one activity finishes every registered one, yet the registry still holds entries
        // afterwards, which the last assertion pins.
        second.get().onBackPressed();

        assertTrue(first.get().isFinishing());
        assertTrue(second.get().isFinishing());
        assertFalse(ScreenOnApplication.activities.isEmpty());
    }
}
