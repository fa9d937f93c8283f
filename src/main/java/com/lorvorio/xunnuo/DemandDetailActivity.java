/*
 * Shows one demand loaded by the id passed in the launching intent, and lets the user praise,
 * collect, share, call or map it. onCreate binds the views and installs the click listeners, then
 * calls requestDetail last. The detail's success callback stores the response in the data field,
 * which every listener and the praise and collection methods read. Each click handler returns
 * early while data is still null, so nothing acts before the detail has loaded. The praise and
 * collection toggles pick a save or delete request from the current status flag, update the id and
 * flag on data on success, and then refresh the label.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.CollectionDeleteReq;
import com.lorvorio.xunnuo.bean.CollectionSaveReq;
import com.lorvorio.xunnuo.bean.CollectionSaveResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.DemandDetailReq;
import com.lorvorio.xunnuo.bean.DemandDetailResp;
import com.lorvorio.xunnuo.bean.PraiseDeleteReq;
import com.lorvorio.xunnuo.bean.PraiseSaveReq;
import com.lorvorio.xunnuo.bean.PraiseSaveResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.WXUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DemandDetailActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.tv_create_date)
    private TextView tvCreateDate;
    @FindView(R.id.view_collection)
    private View viewCollection;
    @FindView(R.id.view_praise)
    private View viewPraise;
    @FindView(R.id.view_share)
    private View viewShare;
    @FindView(R.id.rv_demand_products)
    private RecyclerView rvDemandProducts;
    @FindView(R.id.tv_content)
    private TextView tvContent;
    @FindView(R.id.tv_phone)
    private TextView tvPhone;
    @FindView(R.id.tv_company_name)
    private TextView tvCompanyName;
    @FindView(R.id.tv_company_location)
    private TextView tvCompanyLocation;
    @FindView(R.id.tv_company_detail_location)
    private TextView tvCompanyDetailLocation;

    @FindView(R.id.tv_praise)
    private TextView tvPraise;
    @FindView(R.id.tv_collection)
    private TextView tvCollection;

    @FindView(R.id.view_map)
    private View viewMap;

    /**
     * Demand id taken from the intent extra "id"; it is only used for the single detail request at
     * the end of onCreate.
     */
    private String id;
    /**
     * Null until the detail request succeeds; the praise and collection callbacks change its ids
     * and flags in place, so the next click sees the new state.
     */
    private DemandDetailResp.Data data;
    private DemandProductItemAdapter demandProductItemAdapter;
    /**
     * Kept as a field because onRequestPermissionsResult has to forward results to the same
     * instance that started the request.
     */
    private AppPermission callPhonePermission;

    @FindView(R.id.btn_call_phone)
    private Button btnCallPhone;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_detail);
        // Must run after setContentView, because the annotated fields are looked up in the
        // inflated layout and the listeners below dereference them.
        ViewFinder.find(this);
        id = getIntent().getStringExtra("id");

        ivBack.setOnClickListener((v)->{
            onBackPressed();
        });

        demandProductItemAdapter = new DemandProductItemAdapter();
        // An empty list is set so the adapter has data to report before the detail response
        // arrives.
        demandProductItemAdapter.setData(new ArrayList<>());
        rvDemandProducts.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false));
        rvDemandProducts.setAdapter(demandProductItemAdapter);



        viewPraise.setOnClickListener((v)->{
            if(data==null){
                return;
            }

            // The status flag chooses the call: when already praised, the delete needs the praise
            // id held on data; otherwise the save is keyed by the demand id.
            if(data.isPraiseStatus()){
                deletePraise(data.getPraiseId());
            }else {
                savePraise(data.getId());
            }

        });

        viewCollection.setOnClickListener((v)->{
            if(data==null){
                return;
            }

            if(data.isCollectionStatus()){
                deleteCollection(data.getCollectionId());
            }else {
                saveCollection(data.getId());
            }


        });

        viewShare.setOnClickListener((v)->{
            if(data==null){
                return;
            }

            InputStream inputStream = null;
            try {

                inputStream = getAssets().open("share.png");
                // The buffer is sized from available() and the asset bytes become the last
                // argument of shareMP; the path embeds the demand id, so id 42 gives
                // "pages/detail/detailBuy?demandId=42", and describe is passed for both text
                // arguments.
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                WXUtil.shareMP("pages/detail/detailBuy?demandId="+data.getId(),data.getDescribe(),data.getDescribe(), bytes);
            } catch (IOException e) {
                e.printStackTrace();
            }finally {
                if (inputStream!=null){
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        });


        callPhonePermission = new AppPermission();
        btnCallPhone.setOnClickListener((v)->{
            if(data==null){
                return;
            }

            // Request code 1 is the one AppPermission later matches in onRequestPermissionsResult;
            // the call dialog opens only from allGranted, and any refusal shows a toast instead.
            callPhonePermission.request(getActivity(), 1, new String[]{Manifest.permission.CALL_PHONE}, new AppPermission.Listener() {
                @Override
                public void allGranted() {
                    new CallDialog(getActivity()).show(data.getPhone());
                }

                @Override
                public void denied() {
                    AppToast.show(getActivity(),"权限不足");
                }
            });

        });

        viewMap.setOnClickListener((v)->{
            if(data==null){
                return;
            }

            // Location and detail location are joined with no separator, so "A" and "B" give "AB".
            new MapDialog(getActivity()).show(data.getCompanyLocation()+data.getCompanyDetaileLocation());

        });

        // Issued after every listener and the adapter exist, so the success callback can fill them
        // straight away.
        requestDetail(id);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on so AppPermission can call allGranted or denied for the call-button
        // request.
        callPhonePermission.result(requestCode, permissions, grantResults);
    }

    /**
     * Sends the demand id, and on success stores the data, fills the text fields, rebuilds the
     * product table and sets the praise and collection labels.
     */
    public void requestDetail(String id) {
        DemandDetailReq req = new DemandDetailReq();
        req.setDemandId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.getDemandDetail(req, new AppHttpClient.CallbackAdapter<DemandDetailResp>(){
            @Override
            public void success(DemandDetailResp resp) {
                super.success(resp);
                data = resp.getData();

                tvPhone.setText(data.getPhone());
                tvContent.setText(data.getDescribe());
                tvCompanyName.setText(data.getCompanyName());
                tvCompanyLocation.setText(data.getCompanyLocation());
                tvCompanyDetailLocation.setText(data.getCompanyDetaileLocation());
                tvCreateDate.setText(data.getCreateDate());


                // The first item is a header row whose four fields hold column labels, so the
                // adapter draws it like a product row; n products give n+1 items, and an empty
                // product list shows the header alone.
                List<DemandProductItemAdapter.Item> demandProductItemAdapterData = new ArrayList<>();
                DemandProductItemAdapter.Item demandProductItemAdapterDataHead = new DemandProductItemAdapter.Item();
                demandProductItemAdapterDataHead.setName("产品名称");
                demandProductItemAdapterDataHead.setNum("产品数量");
                demandProductItemAdapterDataHead.setUnit("计量单位");
                demandProductItemAdapterDataHead.setPrice("采购出价");
                demandProductItemAdapterData.add(demandProductItemAdapterDataHead);

                for(DemandDetailResp.Data.DemandProduct demandProduct:data.getDemandProductList()){
                    DemandProductItemAdapter.Item demandProductItemAdapterDataItem = new DemandProductItemAdapter.Item();
                    demandProductItemAdapterDataItem.setName(demandProduct.getProductName());
                    demandProductItemAdapterDataItem.setNum(demandProduct.getNum());
                    demandProductItemAdapterDataItem.setUnit(demandProduct.getUnit());
                    // Concatenating with "" turns the price into the string the item field takes.
                    demandProductItemAdapterDataItem.setPrice(demandProduct.getPrice()+"");
                    demandProductItemAdapterData.add(demandProductItemAdapterDataItem);
                }


                // Replaces the whole list, and notifyDataSetChanged redraws every row.
                demandProductItemAdapter.setData(demandProductItemAdapterData);
                demandProductItemAdapter.notifyDataSetChanged();

                showPraise();
                showCollection();
            }
        });
    }

    /**
     * Reads data, so it is only called once a detail response has been stored.
     */
    private void showPraise(){
        if(data.isPraiseStatus()){
            tvPraise.setText("已点赞");
        }else {
            tvPraise.setText("点赞");
        }

    }

    private void showCollection(){
        if(data.isCollectionStatus()){
            tvCollection.setText("已收藏");
        }else {
            tvCollection.setText("收藏");
        }
    }


    /**
     * Takes the demand id and tags the request with the demand business type; the praise id
     * returned on success is stored so a later click can delete it.
     */
    private void savePraise(String id){
        PraiseSaveReq req = new PraiseSaveReq();
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_DEMAND);
        req.setBusinessDataId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.savePraise(req, new AppHttpClient.CallbackAdapter<PraiseSaveResp>() {
            @Override
            public void success(PraiseSaveResp resp) {
                super.success(resp);
                data.setPraiseId(resp.getData());
                data.setPraiseStatus(true);

                showPraise();
            }
        });
    }

    /**
     * Takes the praise id, not the demand id; on success the id is cleared and the flag reset, so
     * the next click saves again.
     */
    private void deletePraise(String id){
        PraiseDeleteReq req = new PraiseDeleteReq();
        req.setId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.deletePraise(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                data.setPraiseId(null);
                data.setPraiseStatus(false);

                showPraise();
            }
        });
    }

    /**
     * Same pattern as savePraise: the returned collection id is kept on data for a later
     * deleteCollection.
     */
    private void saveCollection(String id){
        CollectionSaveReq req = new CollectionSaveReq();
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_DEMAND);
        req.setBusinessDataId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.saveCollection(req, new AppHttpClient.CallbackAdapter<CollectionSaveResp>() {
            @Override
            public void success(CollectionSaveResp resp) {
                super.success(resp);
                data.setCollectionId(resp.getData());
                data.setCollectionStatus(true);

                showCollection();
            }
        });
    }

    /**
     * Takes the collection id; clearing it and the flag on success makes the next click call
     * saveCollection.
     */
    private void deleteCollection(String id){
        CollectionDeleteReq req = new CollectionDeleteReq();
        req.setId(id);

        AppHttpClient appHttpClient = MainApplication.getInstance().getAppHttpClient();
        appHttpClient.deleteCollection(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                data.setCollectionId(null);
                data.setCollectionStatus(false);

                showCollection();
            }
        });
    }

}
