/*
 * Binds a list of collection items to rows of the item_my_post_edit layout. Each row shows the
 * description, then the creator name and date joined by a space. Row taps and delete taps go to
 * the listener set from outside. Both the data and the listener must be set before the
 * RecyclerView binds rows; getItemCount and the click handlers use them without null checks.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.CollectionListResp;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

//我的收藏列表适配器
public class CollectionItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {

    private List<CollectionListResp.Item> data;
    private Listener listener;

    public List<CollectionListResp.Item> getData() {
        return data;
    }

    public void setData(List<CollectionListResp.Item> data) {
        this.data = data;
    }

    public Listener getListener() {
        return listener;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public LazyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_post_edit, parent, false);
        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LazyViewHolder holder, int position) {
        // Child views are looked up again on every bind instead of being cached in the holder.
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        TextView tvDate = holder.itemView.findViewById(R.id.tv_date);
        TextView tvDelete = holder.itemView.findViewById(R.id.tv_delete);

        CollectionListResp.Item item = data.get(position);
        tvContent.setText(item.getBusinessDataDescribe());
        tvDate.setText(item.getBusinessDataCreateUserName() + " " + item.getBusinessDataCreateDate());
        // The item and position are captured when the row is bound, so after removals the row must
        // be rebound for delete to get the current index.
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClicked(item);
        });
        tvDelete.setOnClickListener(v -> {
            listener.delete(item, position);
        });
    }

    @Override
    public int getItemCount() {
        // Throws if setData has not been called, because data is dereferenced directly.
        return data.size();
    }

    /**
     * delete gets the position as well as the item, so the caller can remove the row and notify
     * the adapter by index.
     */
    public interface Listener {
        void onItemClicked(CollectionListResp.Item item);

        void delete(CollectionListResp.Item item, int position);
    }

}
