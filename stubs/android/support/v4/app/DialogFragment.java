package android.support.v4.app;

/**
 * Stands in for the support library's dialog fragment, which
 * RedeemCodeDialogFragment extends. The platform's DialogFragment does the work.
 */
public class DialogFragment extends android.app.DialogFragment {
}
