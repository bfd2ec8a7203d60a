/*
 * Drives the store hours screen under Robolectric against a backend that is reset before each
 * test. Each test opens the screen through open, which stores the seller id before the activity is
 * built, and then sets times through pick. Seller 1 starts with saved hours and seller 2 with
 * none, so the tests for an empty form, for the order of times and for a refused save use seller
 * 2. OK and Skip are judged by the activity started once the screen finishes, and by the store
 * time status that AppUtils keeps.
 */
package com.zenteren.seller.sellerapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.AppTestSupport.until;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTestSupport;

/** Store hours: the saved ranges, the time pickers, OK and Skip. */
@RunWith(RobolectricTestRunner.class)
public class StoreTimeTest {

    /**
     * The application context, so the seller id and status written through AppUtils are the ones
     * the screen reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The activity from the latest open call; a second open replaces it, so the helpers then act
     * on the reopened screen.
     */
    private StoreTime screen;

    @Before
    public void setUp() {
        // Clears hours saved by earlier tests; changesTheSavedHoursAndGoesHome relies on seller 1
        // starting at 09:00 AM.
        AppTestSupport.freshBackend();
    }

    private void open(int sellerId, String from) {
        // Stored before the activity is built, because the screen loads that seller's hours while
        // it sets up.
        AppUtils.saveSellerId(context, sellerId);
        // The "intentfrom" extra decides where the screen goes next: with "login" it goes home,
        // with "profile" back to ProfileEdit, as the tests assert.
        screen = Robolectric.buildActivity(StoreTime.class,
                new Intent(context, StoreTime.class).putExtra("intentfrom", from)).setup().get();
        // Runs the work posted during setup; the saved hours can still arrive later, which is why
        // tests wait on the fields with until.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        // Trimmed so the comparisons do not depend on padding around the shown time.
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    /** Taps the view, and sets the time picker it opens to hour:minute. */
    private void pick(int id, int hour, int minute) {
        screen.findViewById(id).performClick();
        // Relies on the tap opening the time picker at once, so that it is the latest dialog.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hours are in 24-hour form: 14, 30 is shown in the field as "02:30 PM".
        picker.updateTime(hour, minute);
        // The positive button hands the time to the screen; updateTime alone would leave the field
        // unchanged.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Intent nextScreen() throws Exception {
        // The next activity is started as the screen leaves, so reading it before finishing could
        // find none.
        until(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void changesTheSavedHoursAndGoesHome() throws Exception {
        open(1, "login");
        // The saved hours come from the backend after setup, so the first field is polled until
        // they are shown.
        until(() -> text(R.id.txtfirst).equals("09:00 AM"));
        assertEquals("08:00 PM", text(R.id.txtfourth));

        // a new opening time clears the rest, which is then picked again
        pick(R.id.txtfirst, 8, 0);
        // The cleared second field is shown again, and the three picks that follow fill the rest
        // of the day in order.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt2).getVisibility());
        pick(R.id.txt2, 14, 30);
        pick(R.id.txt3, 16, 0);
        pick(R.id.txt4, 21, 0);
        screen.findViewById(R.id.btnok).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());
        // Saving also stores "timesuccess"; Skip stores the same value.
        assertEquals("timesuccess", AppUtils.getStoreTimeStatus(context));

        // Reopening reads the hours back from the backend, so this checks the save reached it and
        // was not only left on the screen.
        open(1, "login");
        until(() -> text(R.id.txtfirst).equals("08:00 AM"));
        // The 14:30 picked above, shown in 12-hour form.
        assertEquals("02:30 PM", text(R.id.txtsecnd));
        assertEquals("04:00 PM", text(R.id.txtthird));
        assertEquals("09:00 PM", text(R.id.txtfourth));
    }

    @Test
    public void hoursEndingAtNoonAreAcceptedAndEditedAsNoon() throws Exception {
        open(1, "login");
        until(() -> text(R.id.txtfirst).equals("09:00 AM"));
        pick(R.id.txtfirst, 7, 0);
        // The morning range ends at 12:30, which the 12-hour fields show as "12:30 PM", so the
        // later checks must read hour 12 as noon.
        pick(R.id.txt2, 12, 30);
        pick(R.id.txt3, 16, 0);
        pick(R.id.txt4, 20, 0);
        screen.findViewById(R.id.btnok).performClick();
        assertEquals(HomeActivity.class.getName(), nextScreen().getComponent().getClassName());

        open(1, "login");
        until(() -> text(R.id.txtsecnd).equals("12:30 PM"));
        assertEquals("04:00 PM", text(R.id.txtthird));
        // the picker opens at the shown noon time, and the evening start still passes
        screen.findViewById(R.id.txtsecnd).performClick();
        // The picker must start from the shown "12:30 PM" as hour 12, not 0.
        assertEquals(12, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
        // Picking the evening start again runs the order check against the 12:30 end; no toast
        // afterwards means it passed.
        pick(R.id.txtthird, 16, 0);
        assertEquals("12:30 PM", text(R.id.txtsecnd));
        assertEquals("04:00 PM", text(R.id.txtthird));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void skipMarksTheStoreTimeDoneAndGoesBackToTheProfile() throws Exception {
        open(1, "profile");
        // Skip needs no times set; with "profile" it returns to ProfileEdit.
        screen.findViewById(R.id.txtskip).performClick();
        Intent next = nextScreen();
        assertEquals(ProfileEdit.class.getName(), next.getComponent().getClassName());
        assertEquals("timesuccess", AppUtils.getStoreTimeStatus(context));
    }

    @Test
    public void okWithoutAnyTimeAsksForOne() {
        // Seller 2 has no saved hours, so every field is still empty when OK is tapped.
        open(2, "login");
        screen.findViewById(R.id.btnok).performClick();
        assertEquals("Please select time interval", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEndBeforeTheStartIsRefused() {
        open(2, "login");
        // For an empty schedule the txt1 and txt2 pickers are used; 10:00 followed by 9:00 puts
        // the end before the start.
        pick(R.id.txt1, 10, 0);
        pick(R.id.txt2, 9, 0);
        assertEquals("End time should be greater of start time, specify time within 24 hr", ShadowToast.getTextOfLatestToast());
        // The end picker stays visible, so the end can be picked again.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt2).getVisibility());
    }

    @Test
    public void anEditedFirstEndIsCheckedAgainstAnAfternoonStart() {
        open(2, "login");
        pick(R.id.txt1, 13, 0);
        pick(R.id.txt2, 15, 0);
        // Edits the shown end of the first range: 12:30 is earlier than the 13:00 start, so it is
        // refused although both times are PM.
        pick(R.id.txtsecnd, 12, 30);
        assertEquals("End time should be greater of start time, specify time within 24 hr", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt2).getVisibility());
    }

    @Test
    public void anEditedSecondEndIsCheckedAgainstAnAfternoonStart() throws Exception {
        open(1, "login");
        until(() -> text(R.id.txtfourth).equals("08:00 PM"));
        // 15:00 is refused as the end of the second range, because it comes before that range's
        // saved start.
        pick(R.id.txtfourth, 15, 0);
        // Compared exactly, spacing included, with the message given for the second range.
        assertEquals("End time should be greater of start time, specify time  within 24 hr", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txt4).getVisibility());
    }

    @Test
    public void aFirstEndPastMidnightCountsAsMidnight() {
        open(2, "login");
        pick(R.id.txt1, 20, 0);
        // An end of 00:30 after a 20:00 start is accepted; as the test name says, it counts as
        // midnight, so the 02:00 start that follows raises no toast.
        pick(R.id.txt2, 0, 30);
        pick(R.id.txt3, 2, 0);
        assertEquals("02:00 AM", text(R.id.txtthird));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aRefusedSaveHidesTheWheelAndSaysSo() throws Exception {
        // The backend refuses seller 2's save, as the asserted toast shows.
        open(2, "login");
        pick(R.id.txt1, 9, 0);
        pick(R.id.txt2, 17, 0);
        screen.findViewById(R.id.btnok).performClick();
        // The wheel is hidden when the failed reply is handled, so the toast can be read after
        // that.
        until(() -> screen.findViewById(R.id.time_pgbrdownload).getVisibility() == View.GONE);
        assertEquals("Store time not saved, Please try again.", ShadowToast.getTextOfLatestToast());
        // After a refused save the screen stays open for another try.
        assertFalse(screen.isFinishing());
    }
}
