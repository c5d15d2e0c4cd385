/*
 * Shows an alert reporting a failed entry and lets the user choose to ignore the problem or go
 * back and edit. The message is the default text, with an optional error string from the "Error"
 * argument placed in front of it. Each button calls back into the hosting activity through
 * EntryDialogListener and then dismisses the dialog, so the host activity must implement that
 * interface.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.utils.Logger;

/**
 * The two callbacks are delivered to the host activity, not to a listener field, so the activity
 * is looked up again on each click.
 */
public class EntryErrorDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {
    public static final String LOG_TAG = "EntryErrorDialogFragment";

    public interface EntryDialogListener {
        void onIgnore();
        void onEdit();
    }

    public EntryErrorDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        alert.setTitle(R.string.entry_error_title);
        String message = getResources().getString(R.string.entry_error_message);

        Bundle bundle = getArguments();
        if(bundle != null) {
            String databaseError = bundle.getString("Error");
            // A null or whitespace-only error is ignored, so the default text stays alone; for
            // example "  " trims to "" and is skipped. Otherwise the result is the error, a blank
            // line, then the default message.
            if(databaseError != null && !databaseError.trim().equals("")) {
                message = databaseError + "\n\n" + message;
            }
        }
        alert.setMessage(message);

        alert.setPositiveButton(getResources().getString(R.string.Ignore), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // If the activity does not implement EntryDialogListener the cast throws; the
                    // class name is logged and the exception rethrown, so dismiss is never
                    // reached.
                    EntryDialogListener activity = (EntryDialogListener) getActivity();
                    activity.onIgnore();
                } catch (ClassCastException e) {
                    Logger.debug(LOG_TAG, "WARNING! You should be implementing EntryDialogListener on the activity: " + getActivity().getClass().getName());
                    throw e;
                }
                EntryErrorDialogFragment.this.dismiss();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.Edit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same cast without a catch, so a host that does not implement the interface
                // throws ClassCastException here before onEdit or dismiss runs.
                EntryDialogListener activity = (EntryDialogListener) getActivity();
                activity.onEdit();
                EntryErrorDialogFragment.this.dismiss();
            }
        });

        Dialog dialog = alert.create();
        return dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // The Done action only closes the dialog, calling neither onIgnore nor onEdit.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            this.dismiss();
            return true;
        }
        return false;
    }
}
