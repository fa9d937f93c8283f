/*
 * Shows a list of strings in a RecyclerView, one inflated label row per entry. The list is kept by
 * reference and must be set before the adapter is attached, because getItemCount reads its size.
 * Changes to it show only after the owner calls a notify method.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class LabelItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<String> data;
    public List<String> getData() {
        return data;
    }
    public void setData(List<String> data) {
        this.data = data;
    }
    @Override
    public LazyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_label, parent, false);
        return new LazyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(LazyViewHolder holder, int position) {
        // The row view is looked up again on every bind, and its text is replaced each time.
        TextView tv = (TextView) holder.itemView.findViewById(R.id.tv);
        tv.setText(data.get(position));
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
