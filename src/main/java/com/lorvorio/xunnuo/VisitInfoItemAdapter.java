/*
 * Binds a list of visit records into RecyclerView rows inflated from item_my_visit_info, and
 * passes row taps and call-button taps to one Listener. Call setData before the list is laid out,
 * because getItemCount reads the list size directly. Set a listener before any tap can happen,
 * because both click handlers call it without a check. Each bind looks up its views by id and uses
 * the item's data type to pick which nested object supplies the text.
 */
package com.lorvorio.xunnuo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.VisitInfoListResp;
import com.lorvorio.xunnuo.widget.LazyViewHolder;

import java.util.List;

public class VisitInfoItemAdapter extends RecyclerView.Adapter<LazyViewHolder> {
    /**
     * This is the same list object the caller passed to setData, and getData returns it too, so
     * the caller and the adapter share one list.
     */
    private List<VisitInfoListResp.Item> data;

    private Listener listener;

    /**
     * onItemClicked gets the item and its bound position. onCall gets only the item, for the call
     * button.
     */
    public interface Listener {
        void onItemClicked(VisitInfoListResp.Item item, int position);
        void onCall(VisitInfoListResp.Item item);
    }

    public List<VisitInfoListResp.Item> getData() {
        return data;
    }

    public void setData(List<VisitInfoListResp.Item> data) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_visit_info, parent, false);
        return new LazyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LazyViewHolder holder, int position) {
        // The views are found again on every bind rather than kept in the holder.
        TextView tvContent = holder.itemView.findViewById(R.id.tv_content);
        TextView tvCreateUserAndDate = holder.itemView.findViewById(R.id.tv_create_user_and_date);
        TextView tvVisitorAndDate = holder.itemView.findViewById(R.id.tv_visitor_and_date);
        TextView tvVisitorMobile = holder.itemView.findViewById(R.id.tv_visitor_mobile);
        View viewUnread = holder.itemView.findViewById(R.id.view_unread);
        TextView tvCall = holder.itemView.findViewById(R.id.tv_call);
        VisitInfoListResp.Item item = this.data.get(position);
        // Data type 1 takes its text from the enterprise info and type 2 from the demand. For any
        // other type these two views keep whatever text the recycled row showed before.
        if (item.getDataType() == 1) {
            tvContent.setText("访问：" + item.getEnterpriseInfo().getDemandDescribe());
            tvCreateUserAndDate.setText("" + item.getEnterpriseInfo().getCreateDate());
        } else if (item.getDataType() == 2) {
            tvContent.setText("访问：" + item.getDemand().getDescribe());
            tvCreateUserAndDate.setText("" + item.getDemand().getCreateDate());
        }
        // A read status of 1 shows the unread marker, and any other value hides it.
        if (item.getReadStatus() == 1) {
            viewUnread.setVisibility(View.VISIBLE);
        } else {
            viewUnread.setVisibility(View.GONE);
        }
        tvVisitorAndDate.setText(item.getVisitorName() + "  " + item.getVisitDate());
        tvVisitorMobile.setText("联系电话：" + item.getVisitorMobile());
        tvCall.setOnClickListener(v -> listener.onCall(item));
        // The lambda captures the position at bind time, not the position when the tap happens.
        holder.itemView.setOnClickListener(v -> listener.onItemClicked(item, position));
    }
    @Override
    public int getItemCount() {
        return data.size();
    }
}
