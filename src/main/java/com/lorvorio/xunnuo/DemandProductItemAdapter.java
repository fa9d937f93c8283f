/*
 * Binds each Item of a list supplied by the caller to a row from item_demand_product, writing its
 * four strings into the name, quantity, unit and price views. There is no separate header view
 * type. A header is just an Item whose fields hold the column labels, placed first in the list.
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
 * Table of demanded products, one row per item with name, quantity, unit and price. The caller
 * puts the column labels in as row 0.
 */
public class DemandProductItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    /**
     * Must be set before the adapter is laid out, because getItemCount reads its size directly.
     */
    private List<Item> data;

    public void setData(List<Item> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public LazyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demand_product, parent, false);
        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, int position) {
        // Every row is bound the same way, so a row 0 carrying labels needs no special case here.
        Item item = data.get(position);
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(item.name);
        ((TextView) holder.itemView.findViewById(R.id.tv_num)).setText(item.num);
        ((TextView) holder.itemView.findViewById(R.id.tv_unit)).setText(item.unit);
        ((TextView) holder.itemView.findViewById(R.id.tv_price)).setText(item.price);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Item {
        /**
         * Quantity and price are text, not numbers, and are shown exactly as given. A null field
         * leaves its TextView empty.
         */
        private String name, num, unit, price;

        public void setName(String name) {
            this.name = name;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
