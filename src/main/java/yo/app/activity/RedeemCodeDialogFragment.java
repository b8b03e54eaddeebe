/*
 * Shows a dialog with a text field for entering a redeem code and keeps the trimmed text when OK
 * is pressed. Back presses and outside taps do not close it. Both buttons route to onClick(),
 * which stores the code only for the positive button and then dismisses, so getCode() stays null
 * after Cancel.
 */
package yo.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import rs.lib.locale.RsLocale;

import yo.app.R;

public class RedeemCodeDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    public static final String TAG = "RedeemCodeDialogFragment";
    private EditText myEditText;
    /**
     * Null until OK is pressed; after that it holds the trimmed input, which may be an empty
     * string.
     */
    private String myCode;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.redeem_code_layout, null);
        builder.setView(view);
        builder.setPositiveButton(RsLocale.get("OK"),this);
        builder.setNegativeButton(RsLocale.get("Cancel"),this);
        builder.setCancelable(false);
        // The fragment sets its own flag on the dialog once shown, so it is cleared here too.
        setCancelable(false);

        myEditText = (EditText) view.findViewById(R.id.editText);

        final AlertDialog dialog = builder.create();
        dialog.setTitle(RsLocale.get("Redeem code"));
        // When the field gains focus, the soft keyboard is forced visible and the caret moves to
        // the end of the text; five characters give the selection (5, 5).
        myEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    int length = myEditText.getText().length();
                    myEditText.setSelection(length, length);
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (DialogInterface.BUTTON_POSITIVE == which) {
            myCode = myEditText.getText().toString().trim();
        }
        dismiss();
    }

    public String getCode(){
        return myCode;
    }
}
