/*
 * Shows the collected enterprise-info entries of the user whose code AppPreferences holds, as a
 * paged list with pull-to-refresh and load-more, and lets the user open or remove an entry.
 * onViewCreated binds the views, sets up the adapter and both gestures, then asks for page 1. All
 * fetches go through requestCollectionEnterpriseInfoList; its callback replaces the rows for page
 * 1 and appends them for any later page. pageNo ties the parts together: gestures and deletes set
 * it before a fetch, and the response handler reads it to decide how to merge the rows.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.lorvorio.xunnuo.bean.CollectionDeleteReq;
import com.lorvorio.xunnuo.bean.CollectionListReq;
import com.lorvorio.xunnuo.bean.CollectionListResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;

public class MyCollectionEnterpriseInfoListFragment extends Fragment {

    @FindView(R.id.rv)
    private RecyclerView rv;

    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;

    @FindView(R.id.view_empty)
    private View viewEmpty;

    /**
     * Number of rows requested per page, sent as a string with each list request.
     */
    private int pageSize = 20;
    /**
     * 1-based number of the page last requested. The first load, refresh and a successful delete
     * reset it to 1, load-more increments it, and a failed request decrements it.
     */
    private int pageNo = 1;
    private CollectionItemAdapter adapter;

    public MyCollectionEnterpriseInfoListFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment MyCollectionEnterpriseInfoListFragment.
     */
    public static MyCollectionEnterpriseInfoListFragment newInstance() {
        MyCollectionEnterpriseInfoListFragment fragment = new MyCollectionEnterpriseInfoListFragment();
        // No arguments are stored; the list is filtered by the user code from AppPreferences and a
        // fixed business type instead.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the demand-list layout, which must hold the rv, smart_refresh_layout and
        // view_empty views the fields below are bound to.
        return inflater.inflate(R.layout.fragment_my_demand_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @FindView fields from the inflated layout; it must come before any of those
        // fields are used.
        ViewFinder.find(this);

        adapter = new CollectionItemAdapter();
        // An empty list gives the RecyclerView something to count until the first page arrives.
        adapter.setData(new ArrayList<>());
        adapter.setListener(new CollectionItemAdapter.Listener() {

            @Override
            public void delete(CollectionListResp.Item item, int position) {
                // Deletion is keyed by the collection record's id; opening the detail uses the
                // business data id, a different field.
                deleteCollection(item.getId());
            }

            @Override
            public void onItemClicked(CollectionListResp.Item item) {
                Intent intent = new Intent(getContext(), EnterpriseInfoDetailActivity.class);
                // The enterprise-info detail screen gets the collected entry's id under the "id"
                // extra.
                intent.putExtra("id",item.getBusinessDataId());
                startActivity(intent);
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refreshing goes back to page 1, so the response replaces the rows rather than
                // appending.
                pageNo = 1;
                requestCollectionEnterpriseInfoList();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Incremented before the call because requestCollectionEnterpriseInfoList puts the
                // current pageNo into the request.
                pageNo = pageNo + 1;
                requestCollectionEnterpriseInfoList();
            }
        });

        pageNo = 1;
        requestCollectionEnterpriseInfoList();
    }

    private void requestCollectionEnterpriseInfoList() {
        CollectionListReq req = new CollectionListReq();
        req.setPageSize("" + pageSize);
        req.setPageNo("" + pageNo);
        req.setCreateBy(AppPreferences.getUserCode(getContext()));
        // This business type selects collected enterprise-info entries; the demand list uses the
        // same request with another type.
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
        MainApplication.getInstance().getAppHttpClient().getCollectionEnterpriseInfoList(req, new AppHttpClient.CallbackAdapter<CollectionListResp>() {

            @Override
            public void success(CollectionListResp resp) {
                super.success(resp);
                // pageNo is checked at response time. Page 1 swaps in the response list and shows
                // the empty placeholder only when that list has no rows; any later page is
                // appended to the current list without touching the placeholder.
                if (pageNo == 1) {
                    adapter.setData(resp.getList());
                    if (resp.getList().size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                } else {
                    // For example, 20 rows on screen plus a 20-row second page gives 40 rows.
                    adapter.getData().addAll(resp.getList());
                }
                // A single full redraw serves both the replace and the append path.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(CollectionListResp resp) {
                super.fail(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void error(int httpCode) {
                super.error(httpCode);
                // An HTTP error steps the page back as a failed response does; Math.max stops it
                // at 1, so a failed page 2 returns to 1 and a failed page 1 stays at 1.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Since this callback is shared by refresh and load-more and cannot tell which one
                // began, both indicators are ended.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void deleteCollection(String id) {
        CollectionDeleteReq req = new CollectionDeleteReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().deleteCollection(req, new AppHttpClient.CallbackAdapter<CommonResp>() {

            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                // A successful delete reloads from page 1, so the list shrinks to the first page;
                // with 40 rows loaded, 20 are shown until more are loaded.
                pageNo = 1;
                requestCollectionEnterpriseInfoList();
            }
        });
    }
}
