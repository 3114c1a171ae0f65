/*
 * Replaces the spinner's dropdown with a search dialog that is built on each click. performClick
 * copies the adapter's items as strings and builds an EditText above a ListView. On every text
 * change, showMatches refills the list and records, for each visible row, its position in the
 * spinner's adapter, so a picked row maps back to setSelection before the dialog closes. Without
 * an adapter, the normal spinner behaviour runs.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.searchablespinnerlibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SpinnerAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spinner whose list opens as a dialog with a search field: typing narrows the list to the items
 * containing the text, and picking one selects it in the spinner.
 */
public class SearchableSpinner extends AppCompatSpinner {

    public SearchableSpinner(Context context) {
        super(context);
    }

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        SpinnerAdapter adapter = getAdapter();
        if (adapter == null) {
            return super.performClick();
        }
        // Items are copied once per click through String.valueOf, so a null item reads as "null"
        // and later adapter changes do not reach an open dialog.
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        // showMatches fills shown and listAdapter together, so row n of the list is spinner
        // position shown.get(n).
        final List<Integer> shown = new ArrayList<>();
        final ArrayAdapter<String> listAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());

        Context context = getContext();
        EditText search = new EditText(context);
        search.setInputType(InputType.TYPE_CLASS_TEXT);
        search.setHint(android.R.string.search_go);
        ListView listView = new ListView(context);
        listView.setAdapter(listAdapter);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(search);
        layout.addView(listView);
        // An empty query matches every name, because every string contains the empty string, so
        // the dialog opens with the full list.
        showMatches(names, "", shown, listAdapter);

        final AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(layout)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showMatches(names, s.toString(), shown, listAdapter);
            }
        });
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Example: with names Apple, Banana and Grape and the query "ap", shown becomes [0,
            // 2]; tapping row 1 (Grape) selects spinner position 2.
            setSelection(shown.get(position));
            dialog.dismiss();
        });
        dialog.show();
        // Returning true without calling super keeps the spinner's own popup from opening.
        return true;
    }

    /**
     * Lists the names containing the query (ignoring case) and keeps their positions in shown.
     */
    private static void showMatches(List<String> names, String query, List<Integer> shown, ArrayAdapter<String> listAdapter) {
        // Both the query and the names are lowercased with the default locale, so case is ignored
        // the way that locale defines it.
        String lowerQuery = query.toLowerCase(Locale.getDefault());
        shown.clear();
        listAdapter.clear();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).toLowerCase(Locale.getDefault()).contains(lowerQuery)) {
                shown.add(i);
                listAdapter.add(names.get(i));
            }
        }
    }
}
