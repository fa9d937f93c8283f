/*
 * Lists visit records of the demand type in pages, with pull-to-refresh, load-more and an
 * empty-state view. The first load, refresh or load-more sets pageNo, then requestList fetches
 * that page; page 1 replaces the adapter data and later pages append. Tapping a row opens the
 * demand detail, marks the row locally and reports the read status to the server. The call action
 * first requests CALL_PHONE through callPhonePermission, whose result arrives via
 * onRequestPermissionsResult forwarded by the hosting activity.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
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
import com.lorvorio.xunnuo.bean.VisitInfoListReq;
import com.lorvorio.xunnuo.bean.VisitInfoListResp;
import com.lorvorio.xunnuo.bean.VisitInfoUpdateReadStatusReq;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;

public class MyVisitInfoDemandListFragment extends Fragment {

    public MyVisitInfoDemandListFragment() {
        // Required empty public constructor
    }

    public static MyVisitInfoDemandListFragment newInstance() {
        MyVisitInfoDemandListFragment fragment = new MyVisitInfoDemandListFragment();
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
        // Inflates the same layout as the praise list fragment, which supplies the refresh layout,
        // empty view and RecyclerView ids bound below.
        View rootView = inflater.inflate(R.layout.fragment_my_demand_list, container, false);
        return rootView;
    }

    @FindView(R.id.smart_refresh_layout) private SmartRefreshLayout smartRefreshLayout;
    @FindView(R.id.view_empty) private View viewEmpty;
    @FindView(R.id.rv) private RecyclerView rv;
    private VisitInfoItemAdapter adapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @FindView fields from the fragment's view; everything below uses them.
        ViewFinder.find(this);

        adapter = new VisitInfoItemAdapter();
        adapter.setData(new ArrayList<>());
        adapter.setListener(new VisitInfoItemAdapter.Listener() {
            @Override
            public void onCall(VisitInfoListResp.Item item) {
                // Request code 2 travels with the request; the outcome reaches this listener only
                // through result() in onRequestPermissionsResult below.
                callPhonePermission.request(getActivity(), 2, new String[]{Manifest.permission.CALL_PHONE}, new AppPermission.Listener() {
                    @Override
                    public void allGranted() {
                        // The dialog gets the visitor's mobile number from the tapped row.
                        new CallDialog(getActivity()).show(item.getVisitorMobile());
                    }

                    @Override
                    public void denied() {
                        AppToast.show(getActivity(), "权限不足");
                    }
                });
            }

            @Override
            public void onItemClicked(VisitInfoListResp.Item item, int position) {
                Intent intent = new Intent(getContext(), DemandDetailActivity.class);
                intent.putExtra("id", item.getBusinessDataId());
                startActivity(intent);

                // Sets the local read status to 2 and redraws only this row, so the change shows
                // before the server update below.
                item.setReadStatus(2);
                adapter.notifyItemChanged(position);

                // Uses the visit record's own id, whereas the detail screen above gets the
                // business data id.
                updateReadStatus(item.getId());
            }
        });

        // 配置RecyclerView
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // 配置下拉刷新 及 上拉加载
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestList();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Advances before the request. For example, with pages 1 and 2 loaded it asks for 3,
            // and a failure rolls it back to 2.
            pageNo++;
            requestList();
        });

        pageNo = 1;
        requestList();
    }

    /**
     * Created with the fragment, so one instance handles both the request and its forwarded
     * result.
     */
    private AppPermission callPhonePermission = new AppPermission();
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to callPhonePermission, which then calls allGranted or denied on the
        // listener set in onCall.
        callPhonePermission.result(requestCode, permissions, grantResults);
    }

    private int pageSize = 20;
    private int pageNo = 1;
    private void requestList(){
        VisitInfoListReq req = new VisitInfoListReq();
        req.setPageSize(""+pageSize);
        req.setPageNo(""+pageNo);
        req.setDataType(AppConst.BUSINESS_TYPE_DEMAND);

        MainApplication.getInstance().getAppHttpClient().getVisitInfoList(req, new AppHttpClient.CallbackAdapter<VisitInfoListResp>(){
            @Override
            public void success(VisitInfoListResp resp) {
                super.success(resp);

                // The branch uses pageNo as it stands when the response arrives, not when the
                // request was sent.
                if( pageNo == 1 ){
                    adapter.setData(resp.getList());
                    if( resp.getList().size() == 0 ){
                        viewEmpty.setVisibility(View.VISIBLE);
                    }else{
                        viewEmpty.setVisibility(View.GONE);
                    }
                }else {
                    adapter.getData().addAll(resp.getList());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void fail(VisitInfoListResp resp) {
                super.fail(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void error(int httpCode) {
                super.error(httpCode);
                // Applies the same rollback for an HTTP error; Math.max keeps the page at 1 or
                // above.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are stopped because this callback serves refresh and load-more
                // alike.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    private void updateReadStatus(String id){
        VisitInfoUpdateReadStatusReq req = new VisitInfoUpdateReadStatusReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().updateVisitInfoReadStatus(req, new AppHttpClient.CallbackAdapter<CommonResp>(){
            @Override
            public void success(CommonResp resp) {
                // Nothing follows a successful update, because the row was already changed locally
                // before the request.
                super.success(resp);
            }
        });
    }
}
