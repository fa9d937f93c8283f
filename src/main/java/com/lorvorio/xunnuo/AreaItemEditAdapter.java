/*
 * Holds the chosen areas and shows each one's name in a row inflated from item_area_edit. Tapping
 * a row's tv_update control passes that row's position to the Listener. The caller sets the list
 * and listener before the adapter is used. getData returns the same list object, so edits made
 * through it appear only after the caller notifies the adapter.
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
 * Chosen target areas, one row each. Tapping a row's update control asks the listener to pick the
 * area at that index again.
 */
public class AreaItemEditAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    /**
     * Read directly by getItemCount and onBindViewHolder, so it must be non-null before the
     * RecyclerView first lays out.
     */
    private List<AreaItem> data;
    private Listener listener;

    public List<AreaItem> getData() {
        return data;
    }

    public void setData(List<AreaItem> data) {
        this.data = data;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LazyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area_edit, parent, false);
        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, int position) {
        TextView tvName = holder.itemView.findViewById(R.id.tv_name);
        TextView tvUpdate = holder.itemView.findViewById(R.id.tv_update);
        tvName.setText(data.get(position).getName());
        // The lambda captures the position given at bind time, so the listener gets an index into
        // data as it stood then. The listener must be set before any tap.
        tvUpdate.setOnClickListener(v -> listener.update(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface Listener {
        void update(int index);
    }

    /**
     * An area's id paired with its display name; rows show only the name.
     */
    public static class AreaItem {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
