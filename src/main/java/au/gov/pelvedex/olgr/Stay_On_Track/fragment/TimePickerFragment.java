/*
 * Opens a time picker set to the "Hour" and "Minute" arguments, or to the current time when either
 * is missing, and forwards the chosen time to the host activity. onAttach takes the activity as
 * the listener and starts the analytics section "Time". onDetach ends it.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import com.inmobi.analytics.InMobiAnalytics;

import java.util.Calendar;

public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    public interface TimePickerDialogListener {
        void onSelectTime(int hour, int minute);
    }

    TimePickerDialogListener listener;
    int intHour, intMinute;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes arguments were set, because getArguments() is used without a null check. A value
        // of -1 means the key is missing.
        intHour = getArguments().getInt("Hour", -1);
        intMinute = getArguments().getInt("Minute", -1);
        // If either value is missing both are replaced, so an hour given without a minute is
        // discarded.
        if (intHour == -1 || intMinute == -1) {
            // Use the current time as the default values for the picker
            final Calendar c = Calendar.getInstance();
            // HOUR_OF_DAY gives 0 to 23. Whether the picker shows 12-hour or 24-hour time follows
            // the device setting.
            intHour = c.get(Calendar.HOUR_OF_DAY);
            intMinute = c.get(Calendar.MINUTE);
        }

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, intHour, intMinute,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * Invoked by TimePickerDialog when the user confirms, with hourOfDay in the range 0 to 23.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        if (listener != null) {
            listener.onSelectTime(hourOfDay, minute);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        InMobiAnalytics.beginSection("Time");
        // A failed cast is rethrown with a message naming the activity, so the fragment cannot
        // attach to a host without the callback.
        try {
            listener = (TimePickerDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement FrequencyDialogListener");
        }
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();

        InMobiAnalytics.endSection("Time");
    }
}
