/*
 * Shows one dialog for adding, renaming or deleting a category, chosen by the IsNewCategory and
 * IsDeletedCategory arguments. It passes the result to the host activity through
 * CategoryDialogListener. Ok and the keyboard's Done key both call sendDataToClient and then
 * dismiss, while Cancel only dismisses. Attach and detach open and close an analytics section
 * named Category.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

import com.inmobi.analytics.InMobiAnalytics;

public class CategoryDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    EditText mEditText;
    String category;
    boolean isDeletedCategory = false;
    boolean isNewCategory = false;

    public interface CategoryDialogListener {
        public void onEdit(String oldCategory, String newCategory);
        public void onDelete(String category);
        public void onNew(String category);
    }

    public CategoryDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The current name is needed for rename and delete; a missing value becomes an empty
            // string, so the callbacks never receive null.
            category = bundle.getString("Category");
            isDeletedCategory = bundle.getBoolean("IsDeletedCategory", false);
            isNewCategory = bundle.getBoolean("IsNewCategory", false);
        }

        if (category == null) {
            category = "";
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        // Created in every mode so sendDataToClient can read it, but it is only shown in the new
        // and edit modes.
        mEditText = new EditText(getActivity());
        mEditText.setOnEditorActionListener(this);

        // New takes priority if both flags are set; with neither set, the dialog edits the
        // category and fills in its current name.
        if (isNewCategory) {
            alert.setTitle(R.string.new_category_title);
            alert.setMessage(R.string.new_category_message);
            alert.setView(mEditText);
        } else if (isDeletedCategory) {
            alert.setTitle(R.string.delete_category_title);
            alert.setMessage(R.string.delete_category_message);
        } else {
            alert.setTitle(R.string.edit_category_title);
            alert.setMessage(R.string.edit_category_message);
            alert.setView(mEditText);
            mEditText.setText(category);
        }


        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                sendDataToClient();
                dismiss();
            }
        });

        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dismiss();
            }
        });

        return alert.create();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done sends the same data as Ok, so typing and pressing Done commits without tapping the
        // button.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            sendDataToClient();
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * Follows the same mode order as onCreateDialog so the callback matches the dialog shown.
     * Delete sends the stored name, new sends the typed text, and edit sends the old name and the
     * typed one. The cast throws if the host does not implement CategoryDialogListener.
     */
    public void sendDataToClient() {
        CategoryDialogListener activity = (CategoryDialogListener) getActivity();
        if (isNewCategory) {
            activity.onNew(mEditText.getText().toString());
        } else if (isDeletedCategory) {
            activity.onDelete(category);
        } else {
            activity.onEdit(category, mEditText.getText().toString());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        InMobiAnalytics.beginSection("Category");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        InMobiAnalytics.endSection("Category");
    }
}
