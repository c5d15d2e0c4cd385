/*
 * Lets the user edit a note in a dialog with the keyboard shown, and returns the text to the host
 * activity whenever the dialog is dismissed. setNotes must be called before the dialog is created
 * for the existing text to appear. The dialog's width is tied to the visible screen area. Attach
 * and detach open and close an analytics section named Notes.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

import com.inmobi.analytics.InMobiAnalytics;

public class EditNotesDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    private EditText mEditText;

    private String notes;

    public interface EditNotesDialogListener {
        public void onFinishEditDialog(String value);
    }

    public EditNotesDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.fragment_edit_notes,  null);

        mEditText = (EditText)view.findViewById(R.id.fragment_edit_notes);

        builder.setTitle("Notes");

        mEditText.requestFocus();
        // Null notes leave the field empty.
        mEditText.setText(notes);

        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // Sets a minimum of 80% of the visible width; a visible frame 1080 px wide gives at least
        // 864 px.
        view.setMinimumWidth((int)(displayRectangle.width() * 0.8f));

        builder.setView(view);

        mEditText.setOnEditorActionListener(this);

        Dialog dialog = builder.create();
        // Asks for the soft keyboard as soon as the dialog window appears, so typing can start at
        // once.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        return dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done only dismisses; the text is sent from onDismiss.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            dismiss();
            return true;
        }
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            EditNotesDialogListener activity = (EditNotesDialogListener) getActivity();
            if (activity != null) {
                activity.onFinishEditDialog(mEditText.getText().toString());
            }
        } catch (ClassCastException e) {

        }
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        InMobiAnalytics.beginSection("Notes");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InMobiAnalytics.endSection("Notes");
    }
}
