/*
 * Renders enterprise listings as cards in a RecyclerView and passes taps on a card to a
 * caller-supplied Listener. The adapter keeps the list by reference. setData swaps it, and getData
 * returns that same list so the owner can append later pages to it. The adapter redraws only when
 * the owner calls a notify method. Each bind looks up its views with findViewById and resets every
 * property it touches, because a recycled holder keeps whatever an earlier position left on it.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.EnterpriseInfoListResp;
import com.lorvorio.xunnuo.util.ImageUtil;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class EnterpriseInfoItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    /**
     * Must be set before the adapter is attached, since getItemCount reads its size.
     */
    private List<EnterpriseInfoListResp.Item> data;
    /**
     * Called from both click handlers set in onBindViewHolder, so it has to be in place before
     * rows can be tapped.
     */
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
    public LazyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_info, parent, false);
        return new LazyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(LazyViewHolder holder, int position) {
        TextView tvAnnouncement = (TextView) holder.itemView.findViewById(R.id.tv_announcement);
        TextView tvContent = (TextView) holder.itemView.findViewById(R.id.tv_content);
        ViewGroup vgProductNameTags = (ViewGroup) holder.itemView.findViewById(R.id.vg_product_name_tags);
        View viewCard = holder.itemView.findViewById(R.id.view_card);
        ImageView ivPicture = (ImageView) holder.itemView.findViewById(R.id.iv_picture);
        ImageView ivVideoCover = (ImageView) holder.itemView.findViewById(R.id.iv_video_cover);
        TextView tvRecommendProductName = (TextView) holder.itemView.findViewById(R.id.tv_recommend_product_name);
        TextView tvWholeSalePrice = (TextView) holder.itemView.findViewById(R.id.tv_whole_sale_price);
        TextView tvMinOrderQuantity = (TextView) holder.itemView.findViewById(R.id.tv_min_order_quantity);
        TextView tvPhone = (TextView) holder.itemView.findViewById(R.id.tv_phone);
        TextView tvCreateDate = (TextView) holder.itemView.findViewById(R.id.tv_create_date);
        TextView tvCreateDateStr = (TextView) holder.itemView.findViewById(R.id.tv_create_date_str);
        TextView tvCompanyName = (TextView) holder.itemView.findViewById(R.id.tv_company_name);
        TextView tvDelivery = (TextView) holder.itemView.findViewById(R.id.tv_delivery);
        EnterpriseInfoListResp.Item item = data.get(position);
        // Only the first row shows the announcement strip. Other rows hide it explicitly so that a
        // recycled first-row holder does not keep it visible.
        if (position == 0) {
            tvAnnouncement.setVisibility(View.VISIBLE);
        } else {
            tvAnnouncement.setVisibility(View.GONE);
        }
        tvContent.setText(item.getDemandDescribe());
        tvRecommendProductName.setText("推荐款：" + item.getRecommendProductName());
        ImageUtil.load(ivPicture, item.getProductImageUrl());
        ImageUtil.load(ivVideoCover, item.getVideoCoverImageUrl());
        tvWholeSalePrice.setText("￥" + item.getWholesalePrice());
        // The quantity and unit are joined with no space, then a fixed suffix is added. For
        // example, quantity 10 and unit "kg" give "10kg" followed by the suffix.
        tvMinOrderQuantity.setText(item.getMinimumOrderQuantity() + item.getUnit() + "起批");
        tvPhone.setText("联系电话：" + item.getPhone());
        // Concatenating with an empty string turns the date into text, whatever its type.
        tvCreateDate.setText("" + item.getCreateDate());
        // Shows a relative-time string that StringUtil computes from the same create date.
        tvCreateDateStr.setText(StringUtil.dateDeltaStr(item.getCreateDate()));
        tvCompanyName.setText(item.getCompanyName());
        item.getFreight();
        // "-" is given as the fallback text for an empty delivery area.
        tvDelivery.setText("物流：" + StringUtil.emptyStr(item.getDeliveryArea(), "-"));
        // The tag slots are fixed children of the layout, and the comma-separated names fill them
        // in order. With 3 slots and "a,b", slots 0 and 1 show a and b and slot 2 is hidden. Names
        // beyond the slot count are not shown. Every child is cast to TextView.
        String[] productNames = StringUtil.split(item.getProductNames(), ",");
        for (int i = 0; i < vgProductNameTags.getChildCount(); i++) {
            TextView childView = (TextView) vgProductNameTags.getChildAt(i);
            if (i < productNames.length) {
                childView.setText(productNames[i]);
                childView.setVisibility(View.VISIBLE);
            } else {
                childView.setVisibility(View.GONE);
            }
        }
        // Rows alternate colours by position: even rows are blue, odd rows yellow. Each branch
        // sets all three backgrounds so a recycled holder never keeps the other colour.
        if (position % 2 == 0) {
            int color = holder.itemView.getResources().getColor(R.color.blue_light);
            tvContent.setBackgroundColor(color);
            viewCard.setBackgroundColor(color);
            for (int i = 0; i < vgProductNameTags.getChildCount(); i++) {
                TextView childView = (TextView) vgProductNameTags.getChildAt(i);
                childView.setBackgroundResource(R.drawable.bg_blue_light_r4);
            }
        } else {
            int color = holder.itemView.getResources().getColor(R.color.yellow_light);
            tvContent.setBackgroundColor(color);
            viewCard.setBackgroundColor(color);
            for (int i = 0; i < vgProductNameTags.getChildCount(); i++) {
                TextView childView = (TextView) vgProductNameTags.getChildAt(i);
                childView.setBackgroundResource(R.drawable.bg_yellow_light_r4);
            }
        }
        // The tag group gets its own click handler, which opens the same item as a tap on the
        // card. Both lambdas capture the item for this bind, and rebinding replaces them.
        vgProductNameTags.setOnClickListener(v -> {
            listener.onItemClicked(item);
        });
        holder.itemView.setOnClickListener(v -> {
            listener.onItemClicked(item);
        });
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
    /**
     * Callback for a tapped card or tag group. It receives the bound item.
     */
    public interface Listener {
        void onItemClicked(EnterpriseInfoListResp.Item item);
    }
}
