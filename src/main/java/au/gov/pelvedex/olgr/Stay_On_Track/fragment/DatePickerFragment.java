/*
 * Shows a system date picker. It starts at the date given in the Year, Month and Day arguments, or
 * at today, and can be limited to a StartDate to EndDate range in yyyy-MM-dd form. The chosen date
 * goes to the host activity, which must implement DatePickerDialogListener, together with the
 * fragment's tag, so one host can tell several pickers apart. Attach and detach open and close an
 * analytics section named Date.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;

import com.inmobi.analytics.InMobiAnalytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener{

    public interface DatePickerDialogListener {
        public void onDatePicked(String dateType, int year, int month, int day);
    }

    SimpleDateFormat databaseDateFormat;

    DatePickerDialogListener listener;

    int intYear;
    int intMonth;
    int intDay;
    private Date dateStart;
    private Date dateEnd;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        databaseDateFormat = new SimpleDateFormat(StayOnTrackApplication.DATABASE_DATE_FORMAT);

        // -1 marks an absent value; Month uses Calendar's zero-based months.
        intYear = getArguments().getInt("Year", -1);
        intMonth = getArguments().getInt("Month", -1);
        intDay = getArguments().getInt("Day", -1);

        String startDate = getArguments().getString("StartDate");
        String endDate = getArguments().getString("EndDate");

        // Both bounds must be given for either to apply. A parse failure keeps any bound parsed
        // before it, so a bad EndDate still leaves the start limit in place.
        if (startDate != null && endDate != null) {
            try {
                dateStart = databaseDateFormat.parse(startDate);
                dateEnd = databaseDateFormat.parse(endDate);
            } catch (ParseException e) {

            }
        }

        // If any one part is missing, all three are discarded and today's date in the default time
        // zone is used.
        if (intYear == -1 || intMonth == -1 || intDay == -1) {
            final Calendar c = Calendar.getInstance();
            intYear = c.get(Calendar.YEAR);
            intMonth = c.get(Calendar.MONTH);
            intDay = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, intYear, intMonth, intDay);
        DatePicker dp = dpd.getDatePicker();

        if (dateStart != null) {
            // Parsed dates fall at midnight local time, so the start day itself stays selectable.
            dp.setMinDate(dateStart.getTime());
        }

        if (dateEnd != null) {
            dp.setMaxDate(dateEnd.getTime());
        }

        return dpd;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        this.intYear = year;
        this.intMonth = month;
        this.intDay = day;

        if (listener != null) {
            // month is zero-based here as well, so listeners must add 1 before formatting it.
            listener.onDatePicked(getTag(), year, month, day);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        InMobiAnalytics.beginSection("Date");
        try {
            listener = (DatePickerDialogListener) activity;
        } catch (ClassCastException e) {
            // Thrown at attach time so a host that cannot receive the result fails before any date
            // is picked.
            throw new ClassCastException(activity.toString() + " must implement FrequencyDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InMobiAnalytics.endSection("Date");
    }
}
