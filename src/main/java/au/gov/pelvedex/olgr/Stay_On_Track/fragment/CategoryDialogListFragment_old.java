/*
 * Shows a list of category names supplied by the host activity and reports the tapped name back to
 * it. onAttach stores the host as the listener before onCreateDialog asks it for the names. A host
 * that does not implement CategoryDialogListener_old fails at attach time.
 */
package au.gov.pelvedex.olgr.Stay_On_Track.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import au.gov.pelvedex.olgr.Stay_On_Track.R;

public class CategoryDialogListFragment_old extends DialogFragment {

    public interface CategoryDialogListener_old  {
        public void onSelectCategory(String category);
        public String[] getCategories();
    }

    CategoryDialogListener_old listener;

    public CategoryDialogListFragment_old() {
        // Empty constructor required for DialogFragment
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Fetched once each time the dialog is created and held final, so the click handler picks
        // from the same array the list shows.
        final String categories[] = listener.getCategories();
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(R.string.category)
                .setItems(categories, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // which is the tapped row's position, so it indexes categories
                            // directly.
                            listener.onSelectCategory(categories[which]);
                        }
                    }
                });
        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (CategoryDialogListener_old) activity;
        } catch (ClassCastException e) {
            // Rethrows with the host's description so the failing activity is named in the error.
            throw new ClassCastException(activity.toString() + " must implement CategoryDialogListener");
        }

    }
}
