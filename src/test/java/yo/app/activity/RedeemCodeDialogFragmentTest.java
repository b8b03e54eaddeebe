/*
 * Tests RedeemCodeDialogFragment on a plain Activity: positive gives the trimmed code, negative
 * gives null, and back leaves the dialog open. show() adds the fragment and runs the pending
 * fragment transaction, so the dialog exists as soon as it returns.
 */
package yo.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import yo.app.R;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeDialogFragmentTest {

    private RedeemCodeDialogFragment show(Activity activity) {
        RedeemCodeDialogFragment fragment = new RedeemCodeDialogFragment();
        fragment.show(activity.getFragmentManager(), RedeemCodeDialogFragment.TAG);
        // show() only commits a transaction; running it now creates the dialog, so getDialog() is
        // not null.
        activity.getFragmentManager().executePendingTransactions();
        return fragment;
    }

    @Test
    public void okGivesTrimmedCodeCancelGivesNullAndBackDoesNotClose() {
        // A bare Activity is enough as host, because the fragment only needs a fragment manager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedeemCodeDialogFragment fragment = show(activity);
        AlertDialog dialog = (AlertDialog)fragment.getDialog();
        ((EditText)dialog.findViewById(R.id.editText)).setText("  AB12 ");
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal is posted to the main looper, so it is idled before isShowing() is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("AB12", fragment.getCode());

        // A new fragment is shown on the same activity, so the code from the first run cannot
        // carry over.
        fragment = show(activity);
        dialog = (AlertDialog)fragment.getDialog();
        ((EditText)dialog.findViewById(R.id.editText)).setText("CD34");
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel yields null even though text was typed.
        assertNull(fragment.getCode());
    }
}
