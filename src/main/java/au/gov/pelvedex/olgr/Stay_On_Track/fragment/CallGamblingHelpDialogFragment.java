package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

/**
 * Asks whether to call Gambling Help. Call opens the dialler with the number; Cancel closes.
 */
public class CallGamblingHelpDialogFragment extends DialogFragment {

    public CallGamblingHelpDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(R.string.call_gambling_help);
        alert.setMessage(R.string.call_gambling_help_message);

        alert.setPositiveButton(getResources().getString(R.string.Call), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // ACTION_DIAL only fills in the number, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + getResources().getString(R.string.gambling_help_number)));
                startActivity(intent);
                dismiss();
            }
        });

        alert.setNegativeButton(getResources().getString(R.string.Cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        return alert.create();
    }
}
