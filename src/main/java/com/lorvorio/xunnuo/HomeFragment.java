/*
 * Home screen that lists enterprise posts, with a search box, two tabs (filtered by area or
 * unfiltered), pull-to-refresh, load-more and buttons to post new entries. Every list load goes
 * through requestEnterpriseInfoList. It reads the shared fields pageNo, tabIndex and areaCode and
 * the search box, so each trigger first resets pageNo to 1 or increments it. Page 1 replaces the
 * adapter's list and later pages append to it. areaCode comes either from the device location
 * through the AMap client or from a two-level area picker. The permission flow stores its outcome
 * in AppPreferences so it is not repeated. The post buttons stay hidden until the certification
 * check, run on each resume, approves them.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.lorvorio.xunnuo.bean.AnnouncementReq;
import com.lorvorio.xunnuo.bean.AnnouncementResp;
import com.lorvorio.xunnuo.bean.AreaItemOptionDataSet;
import com.lorvorio.xunnuo.bean.AreaItemResp;
import com.lorvorio.xunnuo.bean.CertificationGetReq;
import com.lorvorio.xunnuo.bean.CertificationGetResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.EnterpriseInfoListReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoListResp;
import com.lorvorio.xunnuo.bean.VisitInfoSaveReq;
import com.lorvorio.xunnuo.util.AppLogger;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

public class HomeFragment extends Fragment {
    AppLogger logger = new AppLogger(getClass().getName());
    @FindView(R.id.et_search_keyword)
    private EditText etSearchKeyword;
    @FindView({R.id.view_tab_bar_0, R.id.view_tab_bar_1})
    private View[] viewTabBars;
    @FindView({R.id.tv_tab_name_0, R.id.tv_tab_name_1})
    private View[] tvTabNames;
    @FindView({R.id.vg_tab_0, R.id.vg_tab_1})
    private View[] vgTabs;
    @FindView(R.id.btn_post_enterprise_info)
    private Button btnPostEnterpriseInfo;
    @FindView(R.id.btn_post_demand)
    private Button btnPostDemand;
    /**
     * Bound to the same view as tab 0's name, so the chosen city or area becomes that tab's label.
     */
    @FindView(R.id.tv_tab_name_0)
    private TextView tvLocation;
    @FindView(R.id.tv_announcement)
    private TextView tvAnnouncement;
    @FindView(R.id.rv)
    private RecyclerView rv;
    @FindView(R.id.view_empty)
    private View viewEmpty;
    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Sent as text with each request. pageNo is 1-based, and page 1 means replace the list rather
     * than append to it.
     */
    private int pageSize = 20;
    private int pageNo = 1;
    private String searchKeyword;
    /**
     * Stays null until the device location or the area picker fills it. It is sent only while tab
     * 0 is selected.
     */
    private String areaCode;
    private EnterpriseInfoItemAdapter enterpriseInfoItemAdapter;
    /**
     * -1 means no tab is selected yet. onViewCreated selects tab 1 before the first request.
     */
    private int tabIndex = -1;
    public HomeFragment() {
    }
    public static HomeFragment newInstance() {
        HomeFragment fragment = new HomeFragment();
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
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        return view;
    }
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @FindView fields. It must run before any of the listener setup below touches
        // them.
        ViewFinder.find(this);
        // Tapping tab 0 again reopens the area picker. Switching to tab 0 first asks for an area
        // if none is known, otherwise it reloads page 1 with the known area.
        vgTabs[0].setOnClickListener(v -> {
            if (tabIndex == 0) {
                requestLocation();
            } else {
                selectTab(0);
                if (areaCode == null) {
                    requestLocation();
                } else {
                    pageNo = 1;
                    requestEnterpriseInfoList();
                }
            }
        });
        // Repeat taps on tab 1 are ignored. Switching to it reloads page 1 with no area filter.
        vgTabs[1].setOnClickListener(v -> {
            if (tabIndex == 1) {
                return;
            }
            selectTab(1);
            pageNo = 1;
            requestEnterpriseInfoList();
        });
        // Starts on the unfiltered tab, so the first load needs no areaCode.
        selectTab(1);
        etSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action starts a new search from page 1. Returning
                // true consumes it, and other actions fall through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    pageNo = 1;
                    requestEnterpriseInfoList();
                    return true;
                }
                return false;
            }
        });
        tvAnnouncement.requestFocus();
        enterpriseInfoItemAdapter = new EnterpriseInfoItemAdapter();
        // An empty list is set before attaching so getItemCount works before the first response
        // arrives.
        enterpriseInfoItemAdapter.setData(new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(enterpriseInfoItemAdapter);
        enterpriseInfoItemAdapter.setListener(new EnterpriseInfoItemAdapter.Listener() {
            @Override
            public void onItemClicked(EnterpriseInfoListResp.Item item) {
                Intent intent = new Intent(getContext(), EnterpriseInfoDetailActivity.class);
                intent.putExtra("id", item.getId());
                startActivity(intent);
                saveVisitInfo(item.getId());
            }
        });
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestEnterpriseInfoList();
        });
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Asks for the next page. If the request fails, the callback rolls pageNo back.
            pageNo += 1;
            requestEnterpriseInfoList();
        });

        // Activity Result launchers are registered here, before the fragment reaches STARTED, as
        // the Activity Result API requires. A successful enterprise post reloads the list from
        // page 1.
        ActivityResultLauncher eiSaveStartActivityForResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    pageNo = 1;
                    requestEnterpriseInfoList();
                }
            }
        });
        ActivityResultLauncher demandSaveStartActivityForResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // The cast assumes the host activity is MainActivity, which is told about a
                    // new demand.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.notifyDemandPosted();
                }
            }
        });
        btnPostEnterpriseInfo.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), EnterpriseInfoSaveActivity.class);
            eiSaveStartActivityForResultLauncher.launch(intent);
        });
        btnPostDemand.setOnClickListener(view1 -> {
            Intent intent = new Intent(getContext(), DemandSaveActivity.class);
            demandSaveStartActivityForResultLauncher.launch(intent);
        });
        // Both post buttons start hidden and only requestCertification can reveal them.
        btnPostDemand.setVisibility(View.GONE);
        btnPostEnterpriseInfo.setVisibility(View.GONE);
        requestAnnouncement();
        requestEnterpriseInfoList();
        // location permission state: 0 = not asked yet, 1 = requested, -1 = denied
        ActivityResultLauncher permissionStartActivityForResultLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // Approximate location is enough to find the city; an interrupted request gives an
            // empty map, which counts as denied.
            if (Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION))) {
                AppToast.show(getContext(), "定位中");
                AppPreferences.putLocationPermissionState(getActivity(), 1);
                requestMapLocation();
            } else {
                AppToast.show(getContext(), "未获取到定位权限");
                AppPreferences.putLocationPermissionState(getActivity(), -1);
            }
        });
        // If both permissions are already granted, location starts at once. If a request was made
        // before and no area is known yet, the system prompt runs again. On first use an
        // explanation dialog comes first. A stored -1 skips all of these, which leaves the area
        // picker as the way to set an area.
        int pmFineLocation = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int pmCoarseLocation = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int locationPermissionState = AppPreferences.getLocationPermissionState(getContext());;
        if (pmFineLocation == PackageManager.PERMISSION_GRANTED && pmCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            requestMapLocation();
        } else if (locationPermissionState == 1 && areaCode == null) {
            permissionStartActivityForResultLauncher.launch(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        } else if (locationPermissionState == 0) {
            PermissionMessageDialog permissionMessageDialog = new PermissionMessageDialog(getActivity());
            permissionMessageDialog.show("开启定位服务可看到附近的发布信息", new PermissionMessageDialog.Listener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    dialog.dismiss();
                    permissionStartActivityForResultLauncher.launch(new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                    // Storing -1 stops the explanation dialog from showing on later visits.
                    AppPreferences.putLocationPermissionState(getActivity(), -1);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so button visibility is rechecked whenever the screen comes back
        // to the foreground.
        requestCertification();
    }


    private void requestEnterpriseInfoList() {
        // The keyword is reread on every call, so refresh and load-more keep whatever text is in
        // the box.
        searchKeyword = etSearchKeyword.getText().toString().trim();
        EnterpriseInfoListReq req = new EnterpriseInfoListReq();
        req.setPageSize(pageSize + "");
        req.setPageNo(pageNo + "");
        req.setCreateBy(null);
        // The area filter applies only on tab 0. Tab 1 sends null to list everything.
        if (tabIndex == 0) {
            req.setAreaCode(areaCode);
        } else {
            req.setAreaCode(null);
        }
        req.setSearchKeyword(searchKeyword);
        AppHttpClient httpClient = MainApplication.getInstance().getAppHttpClient();
        httpClient.getEnterpriseInfoList(req, new AppHttpClient.CallbackAdapter<EnterpriseInfoListResp>() {
            @Override
            public void success(EnterpriseInfoListResp resp) {
                super.success(resp);
                // On page 1 the response's own list becomes the adapter's list, and later pages
                // are appended to that same object through getData. The empty view is updated only
                // on page 1, so an empty later page leaves the existing rows shown.
                if (pageNo == 1) {
                    enterpriseInfoItemAdapter.setData(resp.getList());
                    if (resp.getList().size() == 0) {
                        viewEmpty.setVisibility(View.VISIBLE);
                    } else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                } else {
                    enterpriseInfoItemAdapter.getData().addAll(resp.getList());
                }
                enterpriseInfoItemAdapter.notifyDataSetChanged();
            }
            @Override
            public void fail(EnterpriseInfoListResp resp) {
                super.fail(resp);
                // A failed load-more gives its page back, so the next one asks for it again.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void error(int httpCode) {
                super.error(httpCode);
                // An HTTP error rolls back the same way. Math.max keeps a failed first page at 1,
                // while a failed page 3 drops back to 2.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Both indicators are finished here, whichever gesture started the request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }
    private void requestCertification() {
        CertificationGetReq req = new CertificationGetReq();
        AppHttpClient httpClient = MainApplication.getInstance().getAppHttpClient();
        httpClient.getCertification(req, new AppHttpClient.CallbackAdapter<CertificationGetResp>() {
            @Override
            public void success(CertificationGetResp resp) {
                super.success(resp);
                CertificationGetResp.Data data = resp.getData();
                // The buttons appear only when the status is 3 and the type is "qy". Otherwise
                // both branches hide them, so a change in status hides them again.
                if (data.getCertificationStatus() == 3 && "qy".equals(data.getType())) {
                    btnPostDemand.setVisibility(View.VISIBLE);
                    btnPostEnterpriseInfo.setVisibility(View.VISIBLE);
                } else {
                    btnPostDemand.setVisibility(View.GONE);
                    btnPostEnterpriseInfo.setVisibility(View.GONE);
                }
            }
        });
    }
    private void requestLocation() {
        AppHttpClient httpClient = MainApplication.getInstance().getAppHttpClient();
        // Fetches the area list with an empty string argument and shows a two-level picker built
        // from it.
        httpClient.getAreas("", new AppHttpClient.CallbackAdapter<List<AreaItemResp>>() {
            @Override
            public void success(List<AreaItemResp> list) {
                // two-level linked picker
                OptionPicker picker = new OptionPicker.Builder(getActivity(), 2,
                        new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelect(OptionPicker picker, int[] selectedPositions, OptionDataSet[] selectedOptions) {
                                // Takes the deepest selected level that is not null. With
                                // [province, null], index 0 is used, so a choice at the top level
                                // alone still works. That option's text becomes the tab label and
                                // its value becomes areaCode, and page 1 reloads. The selected tab
                                // is not changed.
                                int lastSelectedIndex = 0;
                                for (int i = 0; i < selectedOptions.length; i++) {
                                    OptionDataSet optionDataSet = selectedOptions[i];
                                    if (optionDataSet != null) {
                                        lastSelectedIndex = i;
                                    }
                                }
                                tvLocation.setText(selectedOptions[lastSelectedIndex].getCharSequence().toString());
                                areaCode = selectedOptions[lastSelectedIndex].getValue();
                                pageNo = 1;
                                requestEnterpriseInfoList();
                            }
                        }).create();
                List<OptionDataSet> root = new ArrayList<>();
                for (AreaItemResp areaItem: list) {
                    // Top-level entries are those whose pId is "0". Each one is wrapped together
                    // with the whole list.
                    if ("0".equals(areaItem.getpId())) {
                        AreaItemOptionDataSet optionDataSet = new AreaItemOptionDataSet(list, areaItem);
                        root.add(optionDataSet);
                    }
                }
                picker.setData(root);
                picker.show();
            }
            @Override
            public void complete() {
                super.complete();
            }
        });
    }
    private void requestAnnouncement() {
        AnnouncementReq req = new AnnouncementReq();
        AppHttpClient httpClient = MainApplication.getInstance().getAppHttpClient();
        httpClient.getAnnouncement(req, new AppHttpClient.CallbackAdapter<AnnouncementResp>() {
            @Override
            public void success(AnnouncementResp resp) {
                super.success(resp);
                // Fills the announcement strip with the content returned by the server.
                tvAnnouncement.setText(resp.getData().getContent());
            }
        });
    }
    private void requestMapLocation() {
        // 定位
        AMapLocationClient mapLocationClient = MainApplication.getInstance().getMapLocationClient();
        // Without a location client the method returns quietly and areaCode stays as it was.
        if (mapLocationClient == null) {
            return;
        }
        // Asks for a single, latest fix in battery-saving mode, with address data so that city and
        // adcode are filled in.
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        option.setOnceLocation(true);
        option.setOnceLocationLatest(true);
        option.setNeedAddress(true);
        mapLocationClient.setLocationOption(option);
        mapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    // An error code of 0 means success. A fix sets tab 0's label and areaCode but
                    // does not reload the list.
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果
                        String adCode = aMapLocation.getAdCode();
                        aMapLocation.getCityCode();
                        String city = aMapLocation.getCity();
                        tvLocation.setText(city);
                        areaCode = adCode;
                    } else {
                        //定位失败
                        Log.e("AmapError","location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                        AppToast.show(getActivity(), aMapLocation.getErrorInfo());
                    }
                }
            }
        });
        // Stopping first restarts any running session with the options just set.
        mapLocationClient.stopLocation();
        mapLocationClient.startLocation();
    }
    private void selectTab(int tabIndex) {
        // The field is set before the views update, so a request started right after selectTab
        // uses the new tab. Bars use INVISIBLE so the unselected ones keep their layout space.
        this.tabIndex = tabIndex;
        for (int i = 0; i < tvTabNames.length; i++) {
            tvTabNames[i].setSelected(i == tabIndex);
        }
        for (int i = 0; i < viewTabBars.length; i++) {
            if (i == tabIndex) {
                viewTabBars[i].setVisibility(View.VISIBLE);
            } else {
                viewTabBars[i].setVisibility(View.INVISIBLE);
            }
        }
    }
    private void saveVisitInfo(String businessDataId) {
        VisitInfoSaveReq req = new VisitInfoSaveReq();
        // Records one visit of the enterprise-info type for the given id. The response is not
        // used.
        req.setDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
        req.setBusinessDataId(businessDataId);
        AppHttpClient httpClient = MainApplication.getInstance().getAppHttpClient();
        httpClient.saveVisitInfo(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
            }
        });
    }
}
