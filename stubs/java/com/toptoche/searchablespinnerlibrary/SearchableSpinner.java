// Stand-in for the SearchableSpinner library (com.toptoche.searchablespinnerlibrary), which no
// reachable registry serves. Lives in stubs/ and is compiled with the app; it has only what
// BranchPOD and BranchRTO use.
package com.toptoche.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

/**
 * A Spinner that, when tapped, shows its adapter's items as a pick list in a dialog with the title
 * and positive button set by setTitle and setPositiveButton. Choosing an item selects it; the
 * positive button closes the list. Adapter and selection are Spinner's own.
 */
public class SearchableSpinner extends Spinner {

    private String title;
    private String positiveButtonText = "Close";

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Title of the pick list. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Text of the button that closes the pick list. */
    public void setPositiveButton(String text) {
        this.positiveButtonText = text;
    }

    /**
     * Unlike the library, whose pick list has a search box that filters items, this stub lists
     * every item with no search.
     */
    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        CharSequence[] items = new CharSequence[count];
        for (int i = 0; i < count; i++) {
            items[i] = String.valueOf(adapter.getItem(i));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setSelection(which);
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
        return true;
    }
}
