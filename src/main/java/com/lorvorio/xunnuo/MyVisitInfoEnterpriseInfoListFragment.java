/*
 * Lists visit records of the enterprise-info data type page by page, twenty at a time, with
 * pull-to-refresh and load-more driven by a SmartRefreshLayout. The refresh and load-more
 * listeners set the shared pageNo field before requestList runs. The response reads pageNo again
 * to decide whether to replace the adapter's list or append to it. Tapping an item opens
 * EnterpriseInfoDetailActivity, marks the item read on screen and reports it to the server. The
 * call button asks for CALL_PHONE first, and the grant comes back through
 * onRequestPermissionsResult to callPhonePermission.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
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
import com.lorvorio.xunnuo.bean.VisitInfoListReq;
import com.lorvorio.xunnuo.bean.VisitInfoListResp;
import com.lorvorio.xunnuo.bean.VisitInfoUpdateReadStatusReq;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;

public class MyVisitInfoEnterpriseInfoListFragment extends Fragment {

    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    @FindView(R.id.rv)
    private RecyclerView rv;
    @FindView(R.id.view_empty)
    private View viewEmpty;

    /**
     * Both values are sent as strings with each request; pageNo counts from 1, is moved only by
     * the listeners below and is rolled back on failure.
     */
    private int pageSize = 20;
    private int pageNo = 1;

    private AppPermission callPhonePermission = new AppPermission();

    private VisitInfoItemAdapter adapter;

    public static MyVisitInfoEnterpriseInfoListFragment newInstance() {
        MyVisitInfoEnterpriseInfoListFragment fragment = new MyVisitInfoEnterpriseInfoListFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_demand_list, container, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The @FindView fields are used from here on, so this lookup has to come first.
        ViewFinder.find(this);

        adapter = new VisitInfoItemAdapter();
        // The adapter starts with an empty list so it has data to work with before the first page
        // is delivered.
        adapter.setData(new ArrayList<VisitInfoListResp.Item>());
        adapter.setListener(new VisitInfoItemAdapter.Listener() {
            @Override
            public void onCall(VisitInfoListResp.Item item) {
                // Request code 1 comes back through onRequestPermissionsResult and is handed to
                // callPhonePermission.result, which then calls allGranted or denied.
                callPhonePermission.request(getActivity(), 1, new String[]{Manifest.permission.CALL_PHONE}, new AppPermission.Listener() {
                    @Override
                    public void allGranted() {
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
                Intent intent = new Intent(getContext(), EnterpriseInfoDetailActivity.class);
                intent.putExtra("id", item.getBusinessDataId());
                startActivity(intent);
                // The item is changed and redrawn at its position right away, without waiting for
                // the server call made by updateReadStatus.
                item.setReadStatus(2);
                adapter.notifyItemChanged(position);
                updateReadStatus(item.getId());
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        smartRefreshLayout.setOnRefreshListener(layout -> {
            // Resetting to 1 makes the response replace the whole list instead of appending to it.
            pageNo = 1;
            requestList();
        });
        smartRefreshLayout.setOnLoadMoreListener(layout -> {
            // The page moves forward before the request, so requestList asks for the next page:
            // after page 1 this asks for page 2, and success appends its items.
            pageNo++;
            requestList();
        });

        pageNo = 1;
        requestList();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        callPhonePermission.result(requestCode, permissions, grantResults);
    }

    private void requestList() {
        VisitInfoListReq req = new VisitInfoListReq();
        req.setPageSize(pageSize + "");
        req.setPageNo(pageNo + "");
        req.setDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
        MainApplication.getInstance().getAppHttpClient().getVisitInfoList(req, new AppHttpClient.CallbackAdapter<VisitInfoListResp>() {
            @Override
            public void success(VisitInfoListResp resp) {
                super.success(resp);
                // pageNo is read when the response arrives, so it holds the value set by whichever
                // listener ran last.
                if (pageNo == 1) {
                    adapter.setData(resp.getList());
                    // The empty view is updated only for the first page; appended pages leave it
                    // as it is.
                    if (resp.getList().size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                } else {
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
                // This is the same rollback as in fail: Math.max keeps a failed refresh at page 1,
                // since max(1, 0) is 1, while a failed page 3 goes back to 2.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                // Both indicators are finished because the callback does not know whether a
                // refresh or a load-more started the request.
                super.complete();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    /**
     * Reports an item as read; the response gets only the adapter's default handling, and the list
     * is not reloaded.
     */
    private void updateReadStatus(String id) {
        VisitInfoUpdateReadStatusReq req = new VisitInfoUpdateReadStatusReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().updateVisitInfoReadStatus(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
            }
        });
    }

}
