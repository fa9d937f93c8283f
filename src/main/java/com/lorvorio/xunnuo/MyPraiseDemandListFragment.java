/*
 * Lists the demand-type likes recorded for the current user, with pull-to-refresh, load-more,
 * opening the liked demand and removing a like. A single pageNo field is shared by all paging
 * paths. Refresh and a successful removal set it to 1, load-more raises it, and failures lower it
 * again, never below 1. requestPraiseDemandList fetches that page. Its callback replaces the data
 * for page 1 or appends later pages, then stops both indicators.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.PraiseDeleteReq;
import com.lorvorio.xunnuo.bean.PraiseListReq;
import com.lorvorio.xunnuo.bean.PraiseListResp;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyPraiseDemandListFragment extends Fragment {

    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @FindView(R.id.rv)
    private RecyclerView rv;
    private PraiseItemAdapter adapter;

    private int pageSize = 20;  // 每一页的行数
    /**
     * A value of 1 makes the next response replace the list, and higher values make it append.
     */
    private int pageNo = 1;  // 第几页
    @FindView(R.id.view_empty)
    private View viewEmpty;

    public static MyPraiseDemandListFragment newInstance() {
        MyPraiseDemandListFragment fragment = new MyPraiseDemandListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_my_demand_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @FindView fields to this fragment's view before anything below uses them.
        ViewFinder.find(this);
        adapter = new PraiseItemAdapter();
        adapter.setData(new ArrayList<>());
        adapter.setListener(new PraiseItemAdapter.Listener() {
            @Override
            public void delete(PraiseListResp.Item item, int position) {
                // Removing a like passes the like item's own getId. The list reloads from page 1
                // after success.
                deletePraise(item.getId());
            }

            @Override
            public void onItemClicked(PraiseListResp.Item item) {
                Intent intent = new Intent(getContext(), DemandDetailActivity.class);
                // Opening the item uses getBusinessDataId instead of getId, which the delete path
                // uses, and passes it to the demand detail screen under "id".
                intent.putExtra("id", item.getBusinessDataId());
                startActivity(intent);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestPraiseDemandList();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Raised before requesting, so the request carries the following page. With pages 1
            // and 2 shown, it asks for page 3.
            pageNo++;
            requestPraiseDemandList();
        });
        pageNo = 1;
        // The first load happens once the view exists, as a page-1 load.
        requestPraiseDemandList();
    }

    private void requestPraiseDemandList() {
        PraiseListReq req = new PraiseListReq();
        req.setPageSize("" + pageSize);
        req.setPageNo("" + pageNo);
        req.setCreateBy(AppPreferences.getUserCode(getContext()));
        // Besides the paging strings and the user code as createBy, the request sets the business
        // type to the demand constant.
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_DEMAND);
        MainApplication.getInstance().getAppHttpClient().getPraiseDemandList(req, new AppHttpClient.CallbackAdapter<PraiseListResp>() {
            @Override
            public void success(PraiseListResp resp) {
                super.success(resp);
                // Only a first-page response shows or hides the empty view, showing it for zero
                // rows. Appended pages leave it unchanged.
                if (pageNo == 1) {
                    adapter.setData(resp.getList());
                    if (resp.getList().size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                } else {
                    adapter.getData().addAll(resp.getList());
                }
                // Redraws the full list after either replacing or appending.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(PraiseListResp resp) {
                super.fail(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void error(int httpCode) {
                super.error(httpCode);
                // An HTTP error returns the page the same way. A load-more failing at page 3 drops
                // back to 2. A refresh failing at page 1 stays at 1.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                smartRefreshLayout.finishRefresh();
                // Both indicators are stopped because this one callback serves refresh and
                // load-more alike.
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Removes the like by id. Only a successful call reloads from page 1, dropping the row and
     * rechecking the empty view.
     */
    private void deletePraise(String id) {
        PraiseDeleteReq req = new PraiseDeleteReq();
        req.setId(id);

        MainApplication.getInstance().getAppHttpClient().deletePraise(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                pageNo = 1;
                requestPraiseDemandList();
            }
        });
    }

}
