/*
 * Lists praise records using the item_my_post_edit row layout. Each row shows the business
 * description, the praising user's name and the praise date, and a delete control. A tap on the
 * row passes the Item to the Listener. The delete control also passes its position, so the caller
 * can remove the entry and update the adapter.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.PraiseListResp.Item;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class PraiseItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<Item> data;
    private Listener listener;

    public List<Item> getData() {
        return data;
    }

    public void setData(List<Item> data) {
        this.data = data;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public LazyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_post_edit, parent, false);

        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder h, int position) {
        TextView contentView = h.itemView.findViewById(R.id.tv_content);
        TextView dateView = h.itemView.findViewById(R.id.tv_date);
        TextView deleteView = h.itemView.findViewById(R.id.tv_delete);

        // The same Item object is captured by both click handlers below, so each handler sees the
        // entry that was bound to this row.
        Item item = data.get(position);

        contentView.setText(item.getBusinessDataDescribe());
        // Name and date are joined by a single space into one line of text.
        dateView.setText(item.getPraiseUserName() + " " + item.getPraiseDate());
        h.itemView.setOnClickListener(v -> listener.onItemClicked(item));
        deleteView.setOnClickListener(v -> listener.delete(item, position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface Listener {
        void onItemClicked(Item data);

        void delete(Item data, int position);
    }
}
