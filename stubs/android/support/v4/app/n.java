package android.support.v4.app;

/**
 * Stands in for the support library's dialog fragment (named n in the app's build), which
 * RedeemCodeDialogFragment extends. The platform's DialogFragment does the work.
 */
public class n extends android.app.DialogFragment {
}
