package com.lorvorio.xunnuo.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds only the row view. Adapters look up the row's child views on each bind.
 */
public class LazyViewHolder extends RecyclerView.ViewHolder {

    public LazyViewHolder(@NonNull View itemView) {
        super(itemView);
    }
}
