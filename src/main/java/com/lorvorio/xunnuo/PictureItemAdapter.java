/*
 * Shows a list of image address strings, one picture per row: each row inflates item_picture,
 * loads the string at its position into the image view through ImageUtil, and reports taps to the
 * Listener by position. setData only stores the list reference, so data must be set before the
 * RecyclerView asks for the item count, and the caller handles change notification.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.util.ImageUtil;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class PictureItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<String> data;

    private Listener listener;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);

        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder h, int position) {
        ImageView iv = h.itemView.findViewById(R.id.iv);
        ImageUtil.load(iv, data.get(position));

        // The listener gets the position, not the string, so the caller indexes back into
        // getData() to find the tapped picture.
        h.itemView.setOnClickListener(v -> listener.onItemClicked(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface Listener {
        void onItemClicked(int position);
    }
}
