/*
 * Backs a list of checkable rows for a multiple-choice form answer, one row per entry in names.
 * The selected list starts from the given array and is changed in place as rows are tapped, and
 * getSelectedValue reads it back as one string. Rows built by getView are remembered by position
 * so that setEnabled can reach rows already on screen.
 */
package hk.edu.quaradex.vle.common.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import hk.edu.quaradex.vle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComboItemAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    String[] names;
    /**
     * Holds the checked names in tap order and is matched against each row's text; it is built
     * from selectedArray, which must not be null.
     */
    List<String> selected;
    /**
     * Maps each position to the row view most recently built for it; each getView call replaces
     * that position's entry.
     */
    Map<Integer, CheckedTextView> ctViewMap;
    String value;
    /**
     * Read by getView for each new row; starts true.
     */
    boolean enabled;

    public ComboItemAdapter(Context applicationContext, String[] nameArray, String[] selectedArray) {
        this.context = applicationContext;
        this.names = nameArray;
        this.selected = new ArrayList<>(Arrays.asList(selectedArray));
        inflater = LayoutInflater.from(applicationContext);
        ctViewMap = new HashMap<>();
        enabled = true;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, so its check state comes only from the selected
        // list below, never from a row built earlier.
        view = inflater.inflate(R.layout.component_message_form_answer_combo_item, null);
        CheckedTextView simpleCheckedTextView = view.findViewById(R.id.simpleCheckedTextView);
        simpleCheckedTextView.setEnabled(enabled);
        simpleCheckedTextView.setText(names[i]);
        // Rows start unchecked with no mark; only names found in selected get the mark and the
        // checked state.
        if (selected.contains(names[i])) {
            simpleCheckedTextView.setCheckMarkDrawable(R.drawable.checked);
            simpleCheckedTextView.setChecked(true);
        }
        simpleCheckedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles both the mark drawable and the checked flag, and keeps selected in step
                // so that getSelectedValue and later getView calls see the change.
                if (simpleCheckedTextView.isChecked()) {
                    simpleCheckedTextView.setCheckMarkDrawable(null);
                    simpleCheckedTextView.setChecked(false);
                    selected.remove(simpleCheckedTextView.getText());
                } else {
                    simpleCheckedTextView.setCheckMarkDrawable(R.drawable.checked);
                    simpleCheckedTextView.setChecked(true);
                    selected.add(simpleCheckedTextView.getText().toString());
                }
            }
        });
        ctViewMap.put(i, simpleCheckedTextView);
        return view;
    }

    public String getSelectedValue() {
        // Joins the selected names with ';', dropping empty strings, then trims the last
        // separator: ["A", "", "B"] builds "A;B;" and returns "A;B". An empty list, or one holding
        // only empty strings, gives "".
        if (selected.size() > 0) {
            StringBuilder nameBuilder = new StringBuilder();
            for (String n : selected) {
                if (!n.equals("")) {
                    nameBuilder.append(n).append(";");
                }
            }
            if (nameBuilder.length() > 0) {
                nameBuilder.deleteCharAt(nameBuilder.length() - 1);
            }
            return nameBuilder.toString();
        }
        return "";
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        for (int i = 0; i < this.getCount(); i += 1) {
            CheckedTextView ct = ctViewMap.get(i);
            // Rows not yet created pick up the flag in getView
            if (ct != null) {
                ct.setEnabled(enabled);
            }
        }
    }
}
