package yo.host.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import rs.lib.D;
import rs.lib.locale.RsLocale;

/** A plain dialog asking to rate the app; yes opens the app's store page. */
public class FiveStarDialogController {
    public static boolean STAR_TRICK = false;

    private final Activity myActivity;

    public FiveStarDialogController(Activity activity) {
        myActivity = activity;
    }

    /** The menu passes true (asked for by the user); the dialog is the same either way. */
    public void show(boolean byUser) {
        new AlertDialog.Builder(myActivity)
                .setMessage(RsLocale.get("Do you like the app? Please rate it"))
                .setPositiveButton(RsLocale.get("Yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openStorePage();
                    }
                })
                .setNegativeButton(RsLocale.get("No"), null)
                .show();
    }

    private void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + myActivity.getPackageName()));
        try {
            myActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            D.severe("no store app");
        }
    }
}
