/*
 * Shows name/value options, one item_option_select row each, with the name in tv_name. Tapping
 * anywhere on the row passes the whole Item, value included, to the Listener. The caller sets the
 * data and listener before the adapter is used.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

/**
 * One row per option showing its name. A tap hands the option to the listener.
 */
public class OptionSelectItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<Item> data;
    private Listener listener;

    public void setData(List<Item> data) {
        this.data = data;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LazyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_select, parent, false);
        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, int position) {
        Item item = data.get(position);
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        tvName.setText(item.getName());
        // The lambda captures the Item itself rather than its position, so the listener receives
        // the option that was bound even if positions shift later.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(item));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface Listener {
        void onItemClicked(Item item);
    }

    /**
     * name is the label shown in the row. value is never displayed by this adapter and is only
     * carried through to the listener.
     */
    public static class Item {
        private String name;
        private String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
