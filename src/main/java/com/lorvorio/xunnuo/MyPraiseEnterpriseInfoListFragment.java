/*
 * Shows the current user's praised enterprise-info records as a paged list with pull-to-refresh
 * and load-more. onViewCreated binds the views, builds the adapter with an empty list and starts
 * page 1. The refresh, load-more and delete paths each set pageNo before calling
 * requestPraiseEnterpriseInfoList, which fetches that page. Page 1 replaces the adapter data and
 * toggles the empty view, while later pages append to it. A delete asks the server to remove the
 * record and reloads from page 1 on success, and tapping a row opens the enterprise detail screen.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public class MyPraiseEnterpriseInfoListFragment extends Fragment {

    public MyPraiseEnterpriseInfoListFragment() {
        // Required empty public constructor
    }

    /**
     * The factory's only addition is an empty arguments bundle; nothing is read back from it.
     */
    public static MyPraiseEnterpriseInfoListFragment newInstance() {
        MyPraiseEnterpriseInfoListFragment fragment = new MyPraiseEnterpriseInfoListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_demand_list, container, false);
        return rootView;
    }

    @FindView(R.id.smart_refresh_layout) private SmartRefreshLayout smartRefreshLayout;
    @FindView(R.id.view_empty) private View viewEmpty;
    @FindView(R.id.rv) private RecyclerView rv;
    private PraiseItemAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before any annotated field is used, because rv, smartRefreshLayout and
        // viewEmpty are filled from the inflated view by this call.
        ViewFinder.find(this);

        adapter = new PraiseItemAdapter();
        // Starts with an empty list so the RecyclerView has data to bind before the first response
        // arrives.
        adapter.setData(new ArrayList<>());
        adapter.setListener(new PraiseItemAdapter.Listener() {
            @Override
            public void delete(PraiseListResp.Item item, int position) {
                // Only the id goes to the server and the row is not removed locally; the list is
                // refetched once the delete succeeds.
                deletePraise(item.getId());
            }

            @Override
            public void onItemClicked(PraiseListResp.Item item) {
                Intent intent = new Intent(getContext(), EnterpriseInfoDetailActivity.class);
                // Passes the referenced business record's id, not the praise record's own id, as
                // the detail screen's "id" extra.
                intent.putExtra("id", item.getBusinessDataId());
                startActivity(intent);
            }
        });

        // 配置RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // 配置下拉刷新 及 上拉加载
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestPraiseEnterpriseInfoList();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page number advances before the request. For example, with pages 1 and 2 shown
            // it becomes 3, and a failure rolls it back to 2.
            pageNo++;
            requestPraiseEnterpriseInfoList();
        });

        pageNo = 1;
        requestPraiseEnterpriseInfoList();
    }

    /**
     * Both paging values are sent to the server as strings.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private void requestPraiseEnterpriseInfoList(){
        PraiseListReq req = new PraiseListReq();
        req.setPageSize(""+pageSize);
        req.setPageNo(""+pageNo);
        req.setCreateBy(AppPreferences.getUserCode(getContext()));
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);

        MainApplication.getInstance().getAppHttpClient().getPraiseEnterpriseInfoList(req, new AppHttpClient.CallbackAdapter<PraiseListResp>(){
            @Override
            public void success(PraiseListResp resp) {
                super.success(resp);

                // pageNo is read when the response arrives, not when the request was sent, so the
                // branch follows the page number current at that moment.
                if( pageNo == 1 ){
                    adapter.setData(resp.getList());
                    if( resp.getList().size() == 0 ){
                        viewEmpty.setVisibility(View.VISIBLE);
                    }else{
                        viewEmpty.setVisibility(View.GONE);
                    }
                }else {
                    // Appends in place to the list the adapter holds, so later pages accumulate
                    // after page 1.
                    adapter.getData().addAll(resp.getList());
                }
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
                // Applies the same rollback for an HTTP-level error; Math.max keeps page 1 from
                // dropping to 0.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are stopped because one callback serves refresh and load-more
                // alike, and the code does not track which one started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void deletePraise(String id){
        PraiseDeleteReq req = new PraiseDeleteReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().deletePraise(req, new AppHttpClient.CallbackAdapter<CommonResp>(){
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                // Resets to page 1 so the reload replaces the whole list, dropping the deleted
                // record and any appended pages.
                pageNo = 1;
                requestPraiseEnterpriseInfoList();
            }
        });
    }
}
