/*
 * Shows a confirmation dialog for deleting a budget and reports the choice to the host activity,
 * which must implement BudgetDialogListener. The mode comes from the IsEditing and IsDeleting
 * arguments. Only delete mode sets a title and message and triggers a callback.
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

public class BudgetDialogFragment extends DialogFragment implements TextView.OnEditorActionListener {

    boolean isEditDialog;
    boolean isDeleteDialog;

    public interface BudgetDialogListener {
        public void onEdit();
        public void onDelete();
    }

    public BudgetDialogFragment() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isEditDialog = bundle.getBoolean("IsEditing", false);
            // Defaults to true when the key is absent, but the field stays false when there is no
            // arguments bundle at all.
            isDeleteDialog = bundle.getBoolean("IsDeleting", true);
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

        if (isDeleteDialog) {
            alert.setTitle(R.string.delete_budget_title);
            alert.setMessage(R.string.delete_budget_message);
        }

        alert.setPositiveButton(getResources().getString(R.string.Delete), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The cast throws ClassCastException if the host does not implement
                // BudgetDialogListener.
                BudgetDialogListener activity = (BudgetDialogListener) getActivity();
                // In any other mode the Delete button only closes the dialog; onEdit is never
                // called from here.
                if (isDeleteDialog) {
                    activity.onDelete();
                }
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
        // Lets the keyboard's Done key close the dialog without a callback.
        if (EditorInfo.IME_ACTION_DONE == actionId) {
            dismiss();
            return true;
        }
        return false;
    }
}
