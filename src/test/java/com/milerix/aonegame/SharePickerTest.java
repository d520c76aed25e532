/*
 * Exercises the share picker that AoneGame.share shows when two share SDKs are configured. The
 * config lists two entries of the same class. It is set between initAnalytics and initGame, so
 * init reads it. openPicker and pickFacebook drive the picker and the following confirmation
 * dialog through Robolectric's AlertDialog shadow. The test then checks the grid layout, the
 * confirmation text, dismissal and the recorded callbacks.
 */
package com.milerix.aonegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;

import com.milerix.aonegame.utils.AoneUiUtils;
import com.milerix.plugin.TestConfig;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SharePickerTest {

    private static AlertDialog openPicker(Activity game, Recorder results) {
        AoneGame.share(game, ShareTest.link(), results);
        // The picker appears on a later looper pass, so a short idle runs before the latest dialog
        // is taken.
        TestSupport.idle(20);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Clicks Facebook in the picker, then button in the confirmation; returns the confirmation's text. */
    private static String pickFacebook(AlertDialog picker, int button) {
        GridView grid = (GridView) picker.findViewById(AoneUiUtils.getResId(picker.getContext(), "aone_share_gridview"));
        // Clicking item 0 opens a confirmation dialog, which then becomes the latest AlertDialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(button).performClick();
        TestSupport.idle(20);
        return shadowOf(confirm).getMessage().toString();
    }

    @Test
    public void twoShareSdksShowThePickerAndFacebookAsksFirst() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AoneGame.initAnalytics(game);
        TestConfig.set(game, "share_sdks", new JSONArray()
                .put(new JSONObject().put("name", "ShareFacebook").put("class_name", "ShareFacebook"))
                .put(new JSONObject().put("name", "ShareLine").put("class_name", "ShareFacebook")));
        TestSupport.initGame(game);
        Recorder results = new Recorder();

        AlertDialog picker = openPicker(game, results);
        GridView grid = (GridView) picker.findViewById(AoneUiUtils.getResId(game, "aone_share_gridview"));
        // Two configured SDKs give four grid items laid out in two columns.
        assertEquals("2 columns, 4 items", grid.getNumColumns() + " columns, " + grid.getAdapter().getCount() + " items");
        assertEquals(game.getString(AoneUiUtils.getResStringId(game, "aone_facebook_share_twice_tips")),
                pickFacebook(picker, DialogInterface.BUTTON_NEGATIVE));
        // Choosing the negative button in the confirmation also closes the picker.
        assertFalse(picker.isShowing());

        pickFacebook(openPicker(game, results), DialogInterface.BUTTON_POSITIVE);
        // The positive button goes on to a screen started for a result, answered here with
        // RESULT_OK.
        TestSupport.answer(game, Activity.RESULT_OK, null);

        picker = openPicker(game, results);
        // The picker's own cancel view closes it.
        picker.findViewById(AoneUiUtils.getResId(game, "aone_share_cancel")).performClick();
        assertFalse(picker.isShowing());
        assertEquals(List.of("share canceled", "share ok"), results.calls);
    }
}
