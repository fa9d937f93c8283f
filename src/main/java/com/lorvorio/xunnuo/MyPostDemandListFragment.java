/*
 * Lists the demands created by the current user, with pull-to-refresh, load-more, tap-to-open and
 * delete. A single pageNo field drives paging. Refresh and a successful delete reset it to 1,
 * load-more raises it, and a failed request lowers it again, never below 1. requestDemandList
 * sends the current page, and its callback replaces the adapter's data for page 1 or appends later
 * pages. It then ends both refresh indicators.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.DemandDeleteReq;
import com.lorvorio.xunnuo.bean.DemandListReq;
import com.lorvorio.xunnuo.bean.DemandListResp;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyPostDemandListFragment extends Fragment {

    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @FindView(R.id.rv)
    private RecyclerView rv;
    private MyDemandItemEditAdapter adapter;
    @FindView(R.id.view_empty)
    private ImageView viewEmpty;

    private int pageSize = 20;  // 每一页的行数
    /**
     * The success callback treats 1 as a fresh load that replaces the list; any higher value
     * appends.
     */
    private int pageNo = 1;  // 第几页

    public static MyPostDemandListFragment newInstance() {
        MyPostDemandListFragment fragment = new MyPostDemandListFragment();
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
        // Fills the @FindView fields from this fragment's view. It must run before any of them is
        // touched below.
        ViewFinder.find(this);
        adapter = new MyDemandItemEditAdapter();
        // An empty list is set up front, and the first page's response later replaces it.
        adapter.setData(new ArrayList<>());
        adapter.setListener(new MyDemandItemEditAdapter.Listener() {
            @Override
            public void delete(DemandListResp.Item item, int position) {
                // The row position is not used. The list is rebuilt from page 1 once the delete
                // succeeds.
                deleteDemand(item.getId());
            }

            @Override
            public void onItemClicked(DemandListResp.Item item) {
                Intent intent = new Intent(getContext(), DemandDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestDemandList();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Raised before the request so the request carries the next page. After pages 1 and 2
            // are loaded, pageNo becomes 3.
            pageNo++;
            requestDemandList();
        });
        pageNo = 1;
        // The first load runs once the view is ready, as a page-1 load.
        requestDemandList();
    }

    /**
     * Sends pageSize and pageNo as decimal strings, with the stored user code as createBy.
     */
    private void requestDemandList() {
        DemandListReq req = new DemandListReq();
        req.setPageSize("" + pageSize);
        req.setPageNo("" + pageNo);
        req.setCreateBy(AppPreferences.getUserCode(getContext()));
        MainApplication.getInstance().getAppHttpClient().getDemandList(req, new AppHttpClient.CallbackAdapter<DemandListResp>() {
            @Override
            public void success(DemandListResp resp) {
                super.success(resp);
                // Only a page-1 response decides the empty image: an empty first page shows it,
                // and any rows hide it. Appended pages leave it as the first page set it.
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
                // A full redraw covers both the replaced list and the appended one.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(DemandListResp resp) {
                super.fail(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void error(int httpCode) {
                super.error(httpCode);
                // An HTTP error takes the page back the same way. If pageNo is 3 after a failed
                // load-more, it becomes 2. If a refresh fails, it stays at 1 rather than 0.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are finished because one callback serves refresh and load-more
                // and does not record which one started it.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Deletes by id. Only on success does it reload from page 1, so the removed demand drops out
     * and the empty image is checked again.
     */
    private void deleteDemand(String id) {
        DemandDeleteReq req = new DemandDeleteReq();
        req.setId(id);

        MainApplication.getInstance().getAppHttpClient().deleteDemand(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                pageNo = 1;
                requestDemandList();
            }
        });
    }

}
