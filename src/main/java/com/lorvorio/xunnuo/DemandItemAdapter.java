/*
 * Shows a list of purchase demands as RecyclerView rows inflated from item_demand, and reports row
 * clicks to a Listener. setData and setListener must both be called before rows are bound or
 * clicked, because getItemCount and the click handlers use these fields directly. Each bind fills
 * the text views from one item and reuses the fixed set of tag views already in the tag container
 * for product names. Rows alternate between blue and yellow backgrounds by position parity.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.DemandListResp;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class DemandItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    private List<DemandListResp.Item> data;
    private Listener listener;

    public List<DemandListResp.Item> getData() {
        return data;
    }

    public void setData(List<DemandListResp.Item> data) {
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
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_demand, parent, false);
        return new LazyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, final int position) {
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        ViewGroup vgTags = holder.itemView.findViewById(R.id.vg_product_name_tags);
        TextView tvNum = holder.itemView.findViewById(R.id.tv_num);
        TextView tvPrice = holder.itemView.findViewById(R.id.tv_price);
        TextView tvPhone = holder.itemView.findViewById(R.id.tv_phone);
        TextView tvCreateDate = holder.itemView.findViewById(R.id.tv_create_date);
        TextView tvCreateDateExtra = holder.itemView.findViewById(R.id.tv_create_date_extra);
        TextView tvCompanyName = holder.itemView.findViewById(R.id.tv_company_name);
        TextView tvLocation = holder.itemView.findViewById(R.id.tv_location);
        // The position comes from RecyclerView and indexes directly into data, so data must not
        // change without the adapter being notified.
        final DemandListResp.Item item = data.get(position);

        // Only the first product supplies quantity and price. For example, num 10 and unit kg give
        // "采购数量：10kg". A null or empty list shows "--" instead.
        if (item.getDemandProductList() != null && item.getDemandProductList().size() > 0) {
            DemandListResp.Item.DemandProduct product1 = item.getDemandProductList().get(0);
            tvNum.setText("采购数量：" + product1.getNum() + product1.getUnit());
            tvPrice.setText("采购出价：" + product1.getPrice() + "元/" + product1.getUnit());
        } else {
            tvNum.setText("采购数量：--");
            tvPrice.setText("采购出价：--");
        }

        tvContent.setText("需求：" + item.getDescribe());
        tvPhone.setText("客户电话：" + item.getPhone());
        // Concatenating with "" turns createDate into text whatever its type. A null value shows
        // as "null".
        tvCreateDate.setText("" + item.getCreateDate());
        tvCreateDateExtra.setText(StringUtil.dateDeltaStr(item.getCreateDate()));
        tvCompanyName.setText(item.getCompanyName());
        // Tag views are the container's existing children. Child i shows product i, and children
        // beyond the product count are hidden with GONE. For example, 3 children and 2 products
        // hide the third child, and products beyond the child count are not shown. Every child is
        // set on each bind, so a recycled row never keeps an old tag.
        for (int i = 0; i < vgTags.getChildCount(); i++) {
            TextView tvTag = (TextView) vgTags.getChildAt(i);
            if (item.getDemandProductList() != null && i < item.getDemandProductList().size()) {
                DemandListResp.Item.DemandProduct product = item.getDemandProductList().get(i);
                tvTag.setText("采购：" + product.getProductName());
                tvTag.setVisibility(View.VISIBLE);
            } else {
                tvTag.setVisibility(View.GONE);
            }
        }

        // Both branches set the content view and every tag child, so a recycled row cannot keep
        // the previous row's color.
        if (position % 2 == 0) {
            tvContent.setBackgroundColor(holder.itemView.getResources().getColor(R.color.blue_light));
            for (int i = 0; i < vgTags.getChildCount(); i++) {
                vgTags.getChildAt(i).setBackgroundResource(R.drawable.bg_blue_light_r4);
            }
        } else {
            tvContent.setBackgroundColor(holder.itemView.getResources().getColor(R.color.yellow_light));
            for (int i = 0; i < vgTags.getChildCount(); i++) {
                vgTags.getChildAt(i).setBackgroundResource(R.drawable.bg_yellow_light_r4);
            }
        }


        // The handlers are reset on every bind so that they capture this row's item and not the
        // item of the row the holder showed before.
        vgTags.setOnClickListener(v -> {
            listener.onItemClicked(item);
        });
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClicked(item);
        });

    }

    @Override
    public int getItemCount() {
        // Throws if setData was never called, because data is used without a null check.
        return data.size();
    }

    /**
     * Called with the bound item when the row or its tag group is tapped.
     */
    public interface Listener {
        void onItemClicked(DemandListResp.Item item);
    }
}
