/*
 * Drives each native-facing dialog call of NativeUtils and checks both what is shown and what goes
 * back to the native side. Each test opens dialogs with distinct request ids and answers them with
 * a button, an item or a cancel. It then idles the main looper so any posted callback runs. At the
 * end the recorded NativeSide calls are compared in order, which ties each id to exactly one
 * answer. In every test here, cancelling gives the negative answer.
 */
package net.brineza.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import net.brineza.AppTestCase;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import nativeside.NativeSide;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class DialogsTest extends AppTestCase {

    private static void press(int button) {
        // Idling after the click lets any callback posted to the main thread reach NativeSide
        // before the next dialog or assertion.
        latestDialog().getButton(button).performClick();
        idle();
    }

    private static void cancel() {
        ShadowDialog.getLatestDialog().cancel();
        idle();
    }

    private static String buttonText(int button) {
        // A hidden button gives null, so a test can tell a missing button apart from one that has
        // empty text.
        View view = latestDialog().getButton(button);
        return view.getVisibility() == View.VISIBLE ? latestDialog().getButton(button).getText().toString() : null;
    }

    @Test
    public void messageBoxAnswersOkCancelAndCancelling() {
        // Style 1 shows OK alone and keeps the negative button hidden, while style 2, below, adds
        // a "Cancel" button.
        NativeUtils.displayMessageBox(1, "Title", "Text", 1);
        ShadowAlertDialog shown = shadowOf(latestDialog());
        assertEquals("Title", shown.getTitle().toString());
        assertEquals("Text", shown.getMessage().toString());
        assertNull(buttonText(DialogInterface.BUTTON_NEGATIVE));
        press(DialogInterface.BUTTON_POSITIVE);

        // An empty title stays empty and is not replaced by any default text.
        NativeUtils.displayMessageBox(2, "", "", 2);
        assertEquals("", shadowOf(latestDialog()).getTitle().toString());
        assertEquals("Cancel", buttonText(DialogInterface.BUTTON_NEGATIVE));
        press(DialogInterface.BUTTON_NEGATIVE);

        // Cancelling answers false, just as the negative button does.
        NativeUtils.displayMessageBox(3, "Title", "Text", 2);
        cancel();

        assertEquals(Arrays.asList("messageBoxCallback(1, true)", "messageBoxCallback(2, false)",
                "messageBoxCallback(3, false)"), NativeSide.calls());
    }

    @Test
    public void alertDialogAnswersItsButtonsAndCancelling() {
        NativeUtils.displayAlertDialog(1, "Title", "Text", "Yes", "No");
        assertEquals("Yes", buttonText(DialogInterface.BUTTON_POSITIVE));
        press(DialogInterface.BUTTON_NEGATIVE);

        // With empty labels, the positive button falls back to "OK" and the negative button is not
        // shown at all.
        NativeUtils.displayAlertDialog(2, "Title", "Text", "", "");
        assertEquals("OK", buttonText(DialogInterface.BUTTON_POSITIVE));
        assertNull(buttonText(DialogInterface.BUTTON_NEGATIVE));
        press(DialogInterface.BUTTON_POSITIVE);

        NativeUtils.displayAlertDialog(3, "Title", "Text", "Yes", "No");
        cancel();

        assertEquals(Arrays.asList("alertDialogCallback(1, false)", "alertDialogCallback(2, true)",
                "alertDialogCallback(3, false)"), NativeSide.calls());
    }

    @Test
    public void textInputAnswersTypedTextOrNothing() {
        // The fourth and fifth arguments become the EditText's hint and its starting text. An
        // empty negative label gives "Cancel".
        NativeUtils.displayTextInput(1, "Title", "Text", "Name", "Ann", "", "");
        EditText input = (EditText) shadowOf(latestDialog()).getView();
        assertEquals("Name", input.getHint().toString());
        assertEquals("Ann", input.getText().toString());
        assertEquals("Cancel", buttonText(DialogInterface.BUTTON_NEGATIVE));
        input.setText("Bob");
        // The answer carries the text as it stands when the button is pressed, so the edited "Bob"
        // is sent rather than the starting "Ann".
        press(DialogInterface.BUTTON_POSITIVE);

        NativeUtils.displayTextInput(2, "", "", "", "", "Save", "Back");
        assertEquals("", ((EditText) shadowOf(latestDialog()).getView()).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);

        NativeUtils.displayTextInput(3, "Title", "Text", "", "", "", "");
        cancel();

        // Only a positive answer carries the typed text, and both negative and cancelled answers
        // pass null.
        assertEquals(Arrays.asList("textInputCallback(1, true, Bob)", "textInputCallback(2, false, null)",
                "textInputCallback(3, false, null)"), NativeSide.calls());
    }

    @Test
    public void alertSheetAnswersPickedIndexOrMinusOne() {
        NativeUtils.displayAlertSheet(1, "Pick", new String[]{"a", "b", "c"}, true);
        assertEquals(3, shadowOf(latestDialog()).getItems().length);
        // Items keep their array order, so clicking the second item answers with index 1.
        shadowOf(latestDialog()).clickOnItem(1);
        idle();

        NativeUtils.displayAlertSheet(2, "Pick", new String[]{"a"}, true);
        // Cancelling the sheet answers -1 instead of an item index.
        cancel();

        assertEquals(Arrays.asList("alertSheetCallback(1, 1)", "alertSheetCallback(2, -1)"), NativeSide.calls());
    }

    @Test
    public void datePickerAnswersPickedDateOrCancel() {
        // Calendar months are zero-based, so MARCH is 2, and that is the month value the callback
        // reports for a picked date.
        Calendar initial = new GregorianCalendar(2024, Calendar.MARCH, 15);
        Calendar min = new GregorianCalendar(2024, Calendar.JANUARY, 1);
        Calendar max = new GregorianCalendar(2024, Calendar.DECEMBER, 31);
        NativeUtils.displayDatePicker(1, initial.getTime(), min.getTime(), max.getTime());
        DatePicker picker = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker();
        // The picker's limits are the min and max dates in milliseconds.
        assertEquals(min.getTimeInMillis(), picker.getMinDate());
        assertEquals(max.getTimeInMillis(), picker.getMaxDate());
        assertEquals(15, picker.getDayOfMonth());
        press(DialogInterface.BUTTON_POSITIVE);

        // Null dates are accepted here, and cancelling answers false with zero year, month and
        // day.
        NativeUtils.displayDatePicker(2, null, null, null);
        cancel();

        assertEquals(Arrays.asList("datePickerCallback(1, true, 2024, 2, 15)", "datePickerCallback(2, false, 0, 0, 0)"),
                NativeSide.calls());
    }
}
