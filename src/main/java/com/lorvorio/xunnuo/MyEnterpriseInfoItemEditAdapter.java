/*
 * Binds enterprise-info items to editable rows of item_my_post_edit, showing the demand
 * description and a line of company name and creation date, and hands row taps and delete taps to
 * a Listener. The owner must provide the list and the listener before the adapter is displayed;
 * setData keeps only the reference, so changing the list requires a notify call from the owner.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.EnterpriseInfoListResp;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class MyEnterpriseInfoItemEditAdapter extends RecyclerView.Adapter<LazyViewHolder> {

    /**
     * Kept by reference without a copy; getItemCount and onBindViewHolder use it directly, so it
     * has to be non-null once the adapter is attached.
     */
    private List<EnterpriseInfoListResp.Item> data;
    private Listener listener;

    public List<EnterpriseInfoListResp.Item> getData() {
        return data;
    }

    public void setData(List<EnterpriseInfoListResp.Item> data) {
        this.data = data;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public LazyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_post_edit, parent, false);
        LazyViewHolder h = new LazyViewHolder(view);
        return h;
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, int position) {
        // Each bind looks the three views up again rather than caching them in the holder.
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        TextView tvDate = holder.itemView.findViewById(R.id.tv_date);
        TextView tvDelete = holder.itemView.findViewById(R.id.tv_delete);

        EnterpriseInfoListResp.Item item = data.get(position);
        // The row text comes from the item's demand description field.
        tvContent.setText(item.getDemandDescribe());
        // One line holds the company name and creation date, separated by a space.
        tvDate.setText(item.getCompanyName() + " " + item.getCreateDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Called with no null check, so the listener has to be in place before the first
                // tap.
                listener.onItemClicked(item);
            }
        });

        tvDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // position is the one the row was bound with, handed to the listener together with
                // the item.
                listener.delete(item, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * The owner implements this to open or remove an item.
     */
    public interface Listener {

        void onItemClicked(EnterpriseInfoListResp.Item item);

        void delete(EnterpriseInfoListResp.Item item, int position);
    }
}
