/*
 * Drives an editable picture grid of at most maxItemNum cells, one per PictureItem plus, while
 * room remains, a trailing add cell. A picture cell shows the local path or else the remote url.
 * Its delete button removes the item from the shared list and redraws every cell, and tapping the
 * picture opens a full-screen preview of all items. The add cell asks the Listener for more
 * pictures and passes how many slots remain. The list is the caller's own object, so deletions
 * made here show up through getData().
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvorio.xunnuo.util.GlideImageEngine;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class PictureItemEditAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<PictureItem> data;
    private Listener listener;
    /**
     * Counts the add cell too: with 6, five pictures still leave an add cell, and six fill the
     * grid without one.
     */
    private int maxItemNum = 6;

    public List<PictureItem> getData() {
        return data;
    }

    public void setData(List<PictureItem> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_edit, parent, false);

        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder h, int position) {
        ImageView iv = h.itemView.findViewById(R.id.iv);
        ImageView deleteView = h.itemView.findViewById(R.id.iv_delete);
        // Positions below data.size() are pictures; the single position equal to the size is the
        // add cell, which exists only when getItemCount left room for it.
        if (position <= data.size() - 1) {
            PictureItem item = data.get(position);
            // Items without a local path show their remote url, so a recycled cell never keeps the
            // previous picture.
            if (item.getPath() != null) {
                Glide.with(iv).load(item.getPath()).into(iv);
            } else {
                Glide.with(iv).load(item.getUrl()).into(iv);
            }
            deleteView.setVisibility(View.VISIBLE);
            deleteView.setOnClickListener(v -> {
                // Removes the item at the position bound to this cell, then redraws every cell so
                // later items shift down and the add cell can come back.
                data.remove(position);
                notifyDataSetChanged();
            });
            iv.setOnClickListener(v -> {
                // Builds the preview from every item in list order, so the tapped position points
                // at the same picture; each entry uses path when set, otherwise url.
                ArrayList<LocalMedia> previews = new ArrayList<>();
                for (PictureItem pictureItem : data) {
                    previews.add(LocalMedia.generateLocalMedia(iv.getContext(), pictureItem.getPath() != null ? pictureItem.getPath() : pictureItem.getUrl()));
                }
                PictureSelector.create(iv.getContext()).openPreview()
                        .setImageEngine(new GlideImageEngine())
                        .startActivityPreview(position, false, previews);
            });
        } else {
            // trailing "add" slot
            iv.setImageResource(R.drawable.com_add);
            deleteView.setVisibility(View.GONE);
            // Example: with 2 pictures and a cap of 6, the listener is told 4 more may be added.
            iv.setOnClickListener(v -> listener.add(maxItemNum - data.size()));
        }
    }

    @Override
    public int getItemCount() {
        int count = data.size() + 1;
        // Example: 3 items give 4 cells (3 pictures plus add); 6 or more give 6, and the add cell
        // is gone.
        return count > maxItemNum ? maxItemNum : count;
    }

    /**
     * One grid entry; the adapter displays path when it is non-null and falls back to url for
     * display and preview.
     */
    public static class PictureItem {
        private String id;
        private String path;
        private String url;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public interface Listener {
        void add(int extra);
    }
}
