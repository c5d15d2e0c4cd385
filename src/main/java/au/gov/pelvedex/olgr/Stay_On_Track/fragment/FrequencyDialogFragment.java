/*
 * Shows the reminder_frequency string array as a tappable list and sends the chosen string to the
 * host activity. onAttach requires the activity to implement FrequencyDialogListener and opens the
 * analytics section "Frequency". onDetach closes that section, so it spans the time the fragment
 * is attached.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

import com.inmobi.analytics.InMobiAnalytics;

public class FrequencyDialogFragment extends DialogFragment {
    public interface FrequencyDialogListener {
        void onSelectFrequency(String strFrequency);
    }

    /**
     * Assigned in onAttach. The click handler checks it for null before use.
     */
    FrequencyDialogListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.frequency)
                .setItems(R.array.reminder_frequency,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (listener != null) {
                                    // Reads the same array that fills the list, so `which` lines
                                    // up with the tapped row; tapping the third row gives which =
                                    // 2 and sends options[2].
                                    String[] options = getResources()
                                            .getStringArray(
                                                    R.array.reminder_frequency);
                                    listener.onSelectFrequency(options[which]);
                                }
                            }
                        });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        InMobiAnalytics.beginSection("Frequency");
        // A host that does not implement the interface fails the cast; it is rethrown as a
        // ClassCastException naming the activity, so attaching to the wrong host fails right away.
        try {
            listener = (FrequencyDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement FrequencyDialogListener");
        }
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();

        // Ends the section begun in onAttach.
        InMobiAnalytics.endSection("Frequency");
    }
}
