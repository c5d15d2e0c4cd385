/*
 * Lets the user edit the text of a Facebook post in a single text box and hands the final text to
 * the hosting activity. The box is prefilled from the value given to setPostDefault, which is read
 * only while onCreateDialog builds the dialog, so it must be called before the dialog is shown.
 * Post passes the text to FacebookPostDialogListener and dismisses the dialog. Cancel and the
 * keyboard's Done action only dismiss it. The soft keyboard is asked to appear with the dialog.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

public class FacebookPostDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {
    private EditText mEditText;
    /**
     * Holds the starting text for the edit box; it stays null until setPostDefault is called.
     */
    private String strPostDefault;

    public interface FacebookPostDialogListener {
        void onFinishFacebookPost(String strPost);
    }

    public FacebookPostDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // get the layout inflater
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // inflate and set the layout for the dialog
        // pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.fragment_edit_notes, null);
        mEditText = (EditText) view.findViewById(R.id.fragment_edit_notes);
        // Routes the keyboard's action key to onEditorAction so that Done closes the dialog.
        mEditText.setOnEditorActionListener(this);

        builder.setTitle("Facebook");
        mEditText.requestFocus();
        // When setPostDefault was never called this passes null, and the text box starts empty.
        mEditText.setText(strPostDefault);

        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.Post),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        FacebookPostDialogListener activity;
                        // A host that is missing or does not implement the listener is skipped
                        // without error: a null activity fails the check and a failed cast is
                        // caught. Either way dismiss still runs.
                        try {
                            activity = (FacebookPostDialogListener) getActivity();
                            if (activity != null) {
                                activity.onFinishFacebookPost(mEditText.getText()
                                        .toString());
                            }
                        } catch (ClassCastException e) {
                            // No need for activity to handle this.
                        }
                        FacebookPostDialogFragment.this.dismiss();
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        FacebookPostDialogFragment.this.dismiss();
                    }
                });
        Dialog dialog = builder.create();
        // The window exists once create() has run, and SOFT_INPUT_STATE_VISIBLE asks for the
        // keyboard to be shown as soon as the dialog takes focus.
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return dialog;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
        // Done closes the dialog without calling onFinishFacebookPost, so the typed text is
        // dropped.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            this.dismiss();
            return true;
        }
        return false;
    }

    /**
     * Only takes effect if called before onCreateDialog, because that is when the value is copied
     * into the text box.
     */
    public void setPostDefault(String strPostDefault) {
        this.strPostDefault = strPostDefault;
    }
}
