/*
 * Shows and edits the person's name, email and bet reminder, all kept in the app's shared
 * preferences. Name and email load into their fields on creation, and any later edit reveals Done
 * and Cancel through a shared TextWatcher. Done commits both fields; Cancel reloads them from
 * preferences. A frequency or time picked in its dialog comes back through a listener callback,
 * which commits it at once, redraws the two labels and tries to schedule the alarm. A stored hour
 * or minute of -1 means no time has been chosen yet.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;
import au.gov.pelvedex.olgr.Stay_On_Track.application.StayOnTrackApplication;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.FrequencyDialogFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.fragment.TimePickerFragment;
import au.gov.pelvedex.olgr.Stay_On_Track.service.NotificationService;

/**
 * Name, email and the bet reminder. Done saves the name and email, Cancel restores them. A new
 * frequency or time is saved at once and sets the reminder alarm again.
 */
public class SettingsActivity extends TabActivity implements FrequencyDialogFragment.FrequencyDialogListener, TimePickerFragment.TimePickerDialogListener {

    private EditText edttxtName;
    private EditText edttxtEmail;
    private TextView txtvFrequency;
    private TextView txtvTime;
    /**
     * Opened in onCreate before the first read; every preference access below goes through it.
     */
    private SharedPreferences preferences;
    /**
     * Set by BudgetListActivity on the very first launch: Done shows at once and returns to the
     * budget list.
     */
    private boolean isFirstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setMenuNumber(MENU_ITEM_SETTINGS);
        setTitle(getResources().getString(R.string.title_settings));
        setInMobiTag("Settings");

        // Must come before showSavedDetails and showReminder, which read from it straight away.
        preferences = getSharedPreferences(StayOnTrackApplication.PREF_FILENAME, MODE_PRIVATE);
        isFirstTime = getIntent().getBooleanExtra("IsFirstTime", false);

        edttxtName = (EditText) findViewById(R.id.settings_edt_name);
        edttxtEmail = (EditText) findViewById(R.id.settings_edt_email);
        txtvFrequency = (TextView) findViewById(R.id.settings_frequency_txt_value);
        txtvTime = (TextView) findViewById(R.id.settings_time_txt_value);

        // The saved text is loaded before the watchers are attached below, so filling the fields
        // on start does not call showDoneCancelButtons.
        showSavedDetails();
        showReminder();

        // One watcher serves both fields, so an edit to either one shows the same Done and Cancel
        // buttons.
        TextWatcher showButtons = new TextWatcher() {
            public void afterTextChanged(Editable s) {
                showDoneCancelButtons();
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        };
        edttxtName.addTextChangedListener(showButtons);
        edttxtEmail.addTextChangedListener(showButtons);

        findViewById(R.id.settings_frequency).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                new FrequencyDialogFragment().show(getSupportFragmentManager(), "frequencyPicker");
            }
        });

        findViewById(R.id.settings_time).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DialogFragment newFragment = new TimePickerFragment();
                Bundle args = new Bundle();
                // When no time is saved, the picker is handed -1 for both the hour and the minute.
                args.putInt("Hour", preferences.getInt(StayOnTrackApplication.PREF_REMINDER_HOUR, -1));
                args.putInt("Minute", preferences.getInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, -1));
                newFragment.setArguments(args);
                newFragment.show(getSupportFragmentManager(), "timePicker");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, so in first-launch mode Done is offered even before
        // anything has been typed.
        if (isFirstTime) {
            showDoneButton(new View.OnClickListener() {
                public void onClick(View v) {
                    onDone();
                }
            });
        }
    }

    private void showSavedDetails() {
        edttxtName.setText(preferences.getString(StayOnTrackApplication.PREF_NAME, ""));
        edttxtEmail.setText(preferences.getString(StayOnTrackApplication.PREF_EMAIL, ""));
    }

    private void showReminder() {
        // The frequency is stored as the same string the dialog returned and is shown exactly as
        // stored.
        txtvFrequency.setText(preferences.getString(StayOnTrackApplication.PREF_FREQUENCY, getString(R.string.not_set)));
        int hour = preferences.getInt(StayOnTrackApplication.PREF_REMINDER_HOUR, -1);
        int minute = preferences.getInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, -1);
        // Only the hour is tested, because onSelectTime always writes the hour and minute
        // together; for example, 7 and 5 show as "07:05".
        txtvTime.setText(hour == -1 ? getString(R.string.not_set) : String.format("%02d:%02d", hour, minute));
    }

    /**
     * Sets the alarm for the saved frequency and time. Until both are chosen there is no reminder
     * to set.
     */
    private void setReminder() {
        String frequency = preferences.getString(StayOnTrackApplication.PREF_FREQUENCY, null);
        int hour = preferences.getInt(StayOnTrackApplication.PREF_REMINDER_HOUR, -1);
        int minute = preferences.getInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, -1);
        // Picking a frequency while no time is saved, or a time while no frequency is saved,
        // updates the label but schedules nothing.
        if (frequency != null && hour != -1) {
            NotificationService.setNotificationAlarm(this, frequency, hour, minute);
        }
    }

    @Override
    public void onSelectFrequency(String strFrequency) {
        // commit writes synchronously, so setReminder, which reads preferences back, sees the new
        // value.
        preferences.edit().putString(StayOnTrackApplication.PREF_FREQUENCY, strFrequency).commit();
        showReminder();
        setReminder();
    }

    @Override
    public void onSelectTime(int hour, int minute) {
        preferences.edit().putInt(StayOnTrackApplication.PREF_REMINDER_HOUR, hour)
                .putInt(StayOnTrackApplication.PREF_REMINDER_MINUTE, minute).commit();
        showReminder();
        setReminder();
    }

    @Override
    public void onDone() {
        // The fields are written before super.onDone runs, so whatever it does happens with the
        // new values already saved.
        preferences.edit().putString(StayOnTrackApplication.PREF_NAME, edttxtName.getText().toString())
                .putString(StayOnTrackApplication.PREF_EMAIL, edttxtEmail.getText().toString()).commit();
        super.onDone();
        hideSoftKeyboard(edttxtName);
        // In normal use the screen stays open after Done; only the first-launch flow closes it.
        if (isFirstTime) {
            finish();
        }
    }

    @Override
    public void onCancel() {
        // setText fires the watchers, which call showDoneCancelButtons; super.onCancel runs after
        // that.
        showSavedDetails();
        super.onCancel();
    }
}
