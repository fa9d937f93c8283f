// Stand-in for the pickerview library (not served here): a plain dialog with one list per level.
package org.jaaksi.pickerview.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.jaaksi.pickerview.dataset.OptionDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A linked picker of 1 to 3 levels shown as a dialog with one list per level. Level 0 lists the
 * data; each deeper level lists the subs of the option chosen above it, the first one chosen by
 * default. Confirming hands the listener the chosen position and option of every level, -1 and
 * null for a level that had nothing to choose.
 */
public class OptionPicker {

    private final Dialog dialog;
    private final int hierarchy;
    private final OnOptionSelectListener listener;
    private final int[] positions;
    private final List<List<? extends OptionDataSet>> levels = new ArrayList<>();
    private final List<ListView> listViews = new ArrayList<>();

    private OptionPicker(Context context, int hierarchy, OnOptionSelectListener listener) {
        this.hierarchy = hierarchy;
        this.listener = listener;
        this.positions = new int[hierarchy];
        dialog = new Dialog(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        LinearLayout lists = new LinearLayout(context);
        for (int i = 0; i < hierarchy; i++) {
            int level = i;
            levels.add(Collections.emptyList());
            ListView listView = new ListView(context);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setAdapter(new LevelAdapter(level));
            listView.setOnItemClickListener((parent, view, position, id) -> select(level, position));
            lists.addView(listView, new LinearLayout.LayoutParams(0, dp(context, 240), 1));
            listViews.add(listView);
        }
        root.addView(lists);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dialog.dismiss());
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(v -> confirm());
        buttons.addView(cancel);
        buttons.addView(confirm);
        root.addView(buttons);
        dialog.setContentView(root);
    }

    public void setData(List<? extends OptionDataSet> data) {
        levels.set(0, data == null ? Collections.emptyList() : data);
        select(0, 0);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Chooses position in level and resets every deeper level to its first option.
     */
    private void select(int level, int position) {
        positions[level] = position;
        for (int i = level + 1; i < hierarchy; i++) {
            OptionDataSet above = chosen(i - 1);
            List<? extends OptionDataSet> subs = above == null ? null : above.getSubs();
            levels.set(i, subs == null ? Collections.emptyList() : subs);
            positions[i] = 0;
        }
        for (int i = level; i < hierarchy; i++) {
            ListView listView = listViews.get(i);
            ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
            if (chosen(i) != null) {
                listView.setItemChecked(positions[i], true);
            }
        }
    }

    private OptionDataSet chosen(int level) {
        List<? extends OptionDataSet> options = levels.get(level);
        int position = positions[level];
        return position >= 0 && position < options.size() ? options.get(position) : null;
    }

    private void confirm() {
        int[] selectedPositions = new int[hierarchy];
        OptionDataSet[] selectedOptions = new OptionDataSet[hierarchy];
        for (int i = 0; i < hierarchy; i++) {
            selectedOptions[i] = chosen(i);
            selectedPositions[i] = selectedOptions[i] == null ? -1 : positions[i];
        }
        dialog.dismiss();
        listener.onOptionSelect(this, selectedPositions, selectedOptions);
    }

    private static int dp(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }

    private class LevelAdapter extends BaseAdapter {
        private final int level;

        LevelAdapter(int level) {
            this.level = level;
        }

        @Override
        public int getCount() {
            return levels.get(level).size();
        }

        @Override
        public Object getItem(int position) {
            return levels.get(level).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = dp(parent.getContext(), 10);
            textView.setPadding(padding, padding, padding, padding);
            textView.setText(levels.get(level).get(position).getCharSequence());
            boolean checked = positions[level] == position;
            textView.setTextColor(checked ? Color.rgb(0x2E, 0x6B, 0xE6) : Color.DKGRAY);
            textView.setBackgroundColor(checked ? Color.rgb(0xE3, 0xEE, 0xFF) : Color.TRANSPARENT);
            return textView;
        }
    }

    public interface OnOptionSelectListener {
        void onOptionSelect(OptionPicker picker, int[] selectedPosition, OptionDataSet[] selectedOptions);
    }

    public static class Builder {
        private final Context context;
        private final int hierarchy;
        private final OnOptionSelectListener listener;

        public Builder(Context context, int hierarchy, OnOptionSelectListener listener) {
            this.context = context;
            this.hierarchy = hierarchy;
            this.listener = listener;
        }

        public OptionPicker create() {
            return new OptionPicker(context, hierarchy, listener);
        }
    }
}
