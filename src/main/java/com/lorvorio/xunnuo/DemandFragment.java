/*
 * Lists demands in pages inside a pull-to-refresh layout, filtered by the search box and, on tab
 * 0, by an area code. Tab 0 gets its area either from a one-shot AMap location fix, started in
 * onResume when both location permissions are held, or from an area picker filled by getAreas; tab
 * 1 drops the area filter. Every reload sets pageNo to 1 before calling requestDemandList, while
 * load-more increments it first; the response then either replaces or extends the adapter list,
 * and a failure steps pageNo back. Tapping an item opens DemandDetailActivity with the item id and
 * records a visit.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.TextView;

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
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.DemandListReq;
import com.lorvorio.xunnuo.bean.DemandListResp;
import com.lorvorio.xunnuo.bean.VisitInfoSaveReq;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

public class DemandFragment extends Fragment {

    /**
     * These arrays are filled in the order of their ids, so index 0 and 1 match the tab indices
     * that selectTab uses.
     */
    @FindView({R.id.view_tab_bar_0,R.id.view_tab_bar_1})
    private View[] viewTabBars;
    @FindView({R.id.vg_tab_0,R.id.vg_tab_1})
    private View[] vgTabs;
    @FindView({R.id.tv_tab_name_0,R.id.tv_tab_name_1})
    private View[] tvTabNames;
    @FindView(R.id.et_search_keyword)
    private EditText etSearchKeyword;
    @FindView(R.id.rv)
    private RecyclerView rv;
    @FindView(R.id.smart_refresh_layout)
    private SmartRefreshLayout smartRefreshLayout;

    private int pageSize = 20;
    /**
     * One-based; the value 1 makes the response replace the list instead of appending to it.
     */
    private int pageNo = 1;

    /**
     * Stays -1 until selectTab runs; onViewCreated selects tab 1, so the first load carries no
     * area filter.
     */
    private int tabIndex = -1;
    /**
     * Bound to the same view as tvTabNames[0], so the chosen city or area name shows as tab 0's
     * label.
     */
    @FindView(R.id.tv_tab_name_0)
    private TextView tvLocation;
    /**
     * Null until a location fix or a picker choice sets it; while it is null, clicking tab 0 opens
     * the picker instead of loading.
     */
    private String areaCode;
    @FindView(R.id.tv_announcement)
    private TextView tvAnnouncement;
    @FindView(R.id.view_empty)
    private View viewEmpty;

    private String searchKeyword;
    /**
     * Registered in onViewCreated and launched from onResume.
     */
    ActivityResultLauncher<String[]> locationPermissionLauncher;
    private DemandItemAdapter demandItemAdapter;

    public DemandFragment() {
        // Required empty public constructor
    }

    public static DemandFragment newInstance() {
        DemandFragment fragment = new DemandFragment();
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
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_demand, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder.find(this);



        // A second click on tab 0 reopens the area picker to change the area; switching to it
        // loads at once only when an area is already known.
        vgTabs[0].setOnClickListener((v)->{
            if(tabIndex==0){
                requestLocation();
            }else {
                selectTab(0);
                if(areaCode ==null){
                    requestLocation();
                }else {
                    pageNo = 1;
                    requestDemandList();
                }

            }

        });


        // A repeated click on tab 1 is ignored, because its list is already loaded.
        vgTabs[1].setOnClickListener((v)->{
            if(tabIndex==1){
                return;
            }
            selectTab(1);
            pageNo = 1;
            requestDemandList();

        });

        // Runs before the first requestDemandList below, so that load is sent without an area
        // code.
        selectTab(1);

        etSearchKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action hides the keyboard and reloads from page 1; other actions
                // return false and keep their default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    //关闭键盘
                    InputMethodManager inputMethodManager =
                            (InputMethodManager) getActivity().getSystemService(
                                    Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(
                            getActivity().getWindow().getDecorView().getWindowToken(), 0);
                    pageNo = 1;
                    requestDemandList();
                    return true;
                }
                return false;
            }
        });


        tvAnnouncement.requestFocus();

        demandItemAdapter = new DemandItemAdapter();
        demandItemAdapter.setData(new ArrayList<>());
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(demandItemAdapter);
        demandItemAdapter.setListener(new DemandItemAdapter.Listener() {
            @Override
            public void onItemClicked(DemandListResp.Item item) {
                Intent intent = new Intent(getContext(),DemandDetailActivity.class);
                intent.putExtra("id",item.getId());
                startActivity(intent);

                // The visit is recorded separately from opening the screen, and its result does
                // not affect navigation.
                saveVisitInfo(item.getId());
            }
        });


        // A pull to refresh restarts from page 1.
        smartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            pageNo = 1;
            requestDemandList();
        });
        // pageNo is raised before the request; the fail and error callbacks step it back if the
        // page does not arrive.
        smartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            pageNo++;
            requestDemandList();
        });

        requestDemandList();
        requestAnnouncement();

        // Registered here so it exists before onResume, which may launch it.
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // State 1 is stored only when both fine and coarse location are granted.
                        // An interrupted request gives an empty map, which counts as denied.
                        if(Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_FINE_LOCATION)) && Boolean.TRUE.equals(result.get(Manifest.permission.ACCESS_COARSE_LOCATION))){

                            AppPreferences.putLocationPermissionState(getActivity(),1);
                        }else {
                            AppToast.show(getContext(),"未获取到定位权限");
                            AppPreferences.putLocationPermissionState(getActivity(),-1);
                        }

                    }
                });


    }

    @Override
    public void onResume() {
        super.onResume();

        // If both permissions are held, a location fix starts on every resume. Otherwise the
        // prompt reappears only when the stored state is 1, meaning an earlier grant, and no area
        // is known; any other stored state skips the prompt.
        int fineLocationPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocationPermission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION);
        int locationPermissionState = AppPreferences.getLocationPermissionState(getContext());
        if(fineLocationPermission == PackageManager.PERMISSION_GRANTED && coarseLocationPermission == PackageManager.PERMISSION_GRANTED){
            requestMapLocation();
        }else if(locationPermissionState == 1 && areaCode == null){
            locationPermissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            });
        }
    }

    public void refresh() {
        pageNo = 1;
        requestDemandList();
    }


    /**
     * Fetches the area list and shows a two-level picker; the choice sets the tab label and
     * areaCode and reloads from page 1.
     */
    private void requestLocation(){
        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.getAreas("", new AppHttpClient.CallbackAdapter<List<AreaItemResp>>(){
            @Override
            public void success(List<AreaItemResp> items) {
                OptionPicker picker = new OptionPicker.Builder(getActivity(), 2,
                        new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelect(OptionPicker picker, int[] positions, OptionDataSet[] options) {
                                // Takes the last non-null option, so the deepest chosen level
                                // wins: options [province, city] give the city, and [province,
                                // null] give the province.
                                int selectIndex = 0;
                                for(int i = 0; i< options.length; i++){
                                    if(options[i]!=null){
                                        selectIndex = i;
                                    }
                                }

                                tvLocation.setText(options[selectIndex].getCharSequence().toString());
                                areaCode = options[selectIndex].getValue();

                                pageNo = 1;
                                requestDemandList();
                            }
                        }).create();

                List<AreaItemOptionDataSet> picker_data = new ArrayList<>();
                for(AreaItemResp one:items){
                    // Only items whose pId is "0" become top-level entries, and each entry also
                    // receives the full item list.
                    if("0".equals(one.getpId())){
                        picker_data.add(new AreaItemOptionDataSet(items,one));
                    }
                }
                picker.setData(picker_data);

                picker.show();
            }

            @Override
            public void complete() {
                super.complete();

            }
        });
    }

    private void requestAnnouncement(){
        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.getAnnouncement(new AnnouncementReq(), new AppHttpClient.CallbackAdapter<AnnouncementResp>() {
            @Override
            public void success(AnnouncementResp resp) {
                super.success(resp);
                tvAnnouncement.setText(resp.getData().getContent());
            }
        });
    }

    /**
     * Does nothing when the application has no location client. Otherwise it asks for a single,
     * latest, address-bearing fix in battery-saving mode. The listener only sets the label and
     * areaCode and does not reload the list.
     */
    private void requestMapLocation(){
        AMapLocationClient mapLocationClient = MainApplication.getInstance().getMapLocationClient();
        if(mapLocationClient==null){
            return;
        }



        AMapLocationClientOption mapLocationOption = new AMapLocationClientOption();
        mapLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mapLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        mapLocationOption.setOnceLocation(true);
        mapLocationOption.setOnceLocationLatest(true);
        mapLocationOption.setNeedAddress(true);

        mapLocationClient.setLocationOption(mapLocationOption);
        mapLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {

                if(aMapLocation ==null){
                    return;
                }
                // Error code 0 means a usable fix, and its adCode becomes the area filter; any
                // other code is logged and shown as a toast, and areaCode is left unchanged.
                if (aMapLocation.getErrorCode() == 0) {
                    String adCode = aMapLocation.getAdCode();
                    aMapLocation.getCityCode();
                    String city = aMapLocation.getCity();
                    tvLocation.setText(city);
                    areaCode = adCode;
                } else {
                    Log.e("AmapError", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
                    AppToast.show(getActivity(),aMapLocation.getErrorInfo());
                }

            }
        });
        // Stopping first restarts any request that is already running, so it uses the options and
        // listener just set.
        mapLocationClient.stopLocation();
        mapLocationClient.startLocation();
    }

    /**
     * Only records the index and updates the tab views; every caller starts its own reload.
     */
    private void selectTab(int index){

        tabIndex = index;

        for(int i = 0; i< tvTabNames.length; i++){
            tvTabNames[i].setSelected(i == index);
        }
        for(int i = 0; i< viewTabBars.length; i++){
            if(i == index){
                viewTabBars[i].setVisibility(View.VISIBLE);
            }else {
                viewTabBars[i].setVisibility(View.INVISIBLE);
            }
        }
    }



    /**
     * Rereads the keyword on every call. The area code is sent only on tab 0, so tab 0 with a null
     * areaCode sends the same null as tab 1.
     */
    private void requestDemandList(){
        searchKeyword = etSearchKeyword.getText().toString().trim();

        DemandListReq demandListReq = new DemandListReq();
        demandListReq.setPageSize(pageSize +"");
        demandListReq.setPageNo(pageNo +"");
        demandListReq.setCreateBy(null);
        if(tabIndex == 0){
            demandListReq.setAreaCode(areaCode);
        }else {
            demandListReq.setAreaCode(null);
        }
        demandListReq.setSearchKeyword(searchKeyword);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.getDemandList(demandListReq, new AppHttpClient.CallbackAdapter<DemandListResp>(){
            @Override
            public void success(DemandListResp demandListResp) {
                super.success(demandListResp);

                // Page 1 replaces the list and shows the empty view when no items come back; later
                // pages append and leave the empty view as it is.
                if(pageNo ==1){
                    demandItemAdapter.setData(demandListResp.getList());

                    if(demandListResp.getList().size()==0){
                        viewEmpty.setVisibility(View.VISIBLE);
                    }else {
                        viewEmpty.setVisibility(View.GONE);
                    }
                }else {
                    // Appends in place to the list the adapter already holds, which
                    // notifyDataSetChanged below then redraws.
                    demandItemAdapter.getData().addAll(demandListResp.getList());
                }
                demandItemAdapter.notifyDataSetChanged();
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
                // A transport error is handled like a failed response: pageNo goes back by one but
                // never below 1.
                pageNo = Math.max(1, pageNo - 1);
            }

            @Override
            public void complete() {
                super.complete();
                // Both finishers run whatever the outcome, because either gesture may have started
                // this request.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }


    /**
     * Posts a visit record for the opened demand; the response brings no change beyond the
     * adapter's default handling.
     */
    private void saveVisitInfo(String id){
        VisitInfoSaveReq req = new VisitInfoSaveReq();
        // The same demand type is used for praise and collection on the detail screen.
        req.setDataType(AppConst.BUSINESS_TYPE_DEMAND);
        req.setBusinessDataId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.saveVisitInfo(req, new AppHttpClient.CallbackAdapter<CommonResp>(){
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
            }
        });
    }




}
