/*
 * Lets the user compose and submit a purchase demand made of one or more product rows, a
 * description, a contact phone and up to five delivery areas. onCreate injects the annotated
 * views, wires the handlers, adds the first product row, then loads the user's mobile number into
 * the phone field. The area list lives in areaItemEditAdapter. selectArea fetches areas from the
 * server, shows an OptionPicker and either appends a choice or replaces one. submit() reads the
 * product rows by view tag, joins the area ids, validates the fields in a fixed order, and on
 * success returns RESULT_OK and finishes.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorvorio.xunnuo.bean.AreaItemOptionDataSet;
import com.lorvorio.xunnuo.bean.AreaItemResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.DemandSaveReq;
import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

public class DemandSaveActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.btn_submit)
    private Button btnSubmit;
    @FindView(R.id.view_demand_product_add)
    private View viewDemandProductAdd;
    @FindView(R.id.vg_demand_products)
    private ViewGroup vgDemandProducts;
    @FindView(R.id.et_describe)
    private EditText etDescribe;
    @FindView(R.id.et_phone)
    private EditText etPhone;
    @FindView(R.id.view_area_add)
    private View viewAreaAdd;
    @FindView(R.id.rv_area)
    private RecyclerView rvArea;
    /**
     * Its data list is the single store of chosen areas. selectArea edits it, and submit joins it
     * into the area code.
     */
    private AreaItemEditAdapter areaItemEditAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_save);
        // Must follow setContentView, because the @FindView fields are looked up in the inflated
        // layout and stay null until then.
        ViewFinder.find(this);

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        viewDemandProductAdd.setOnClickListener(v -> {
            // Each product row is a separate inflated view. Its fields are found by tag, and
            // submit reads the same tags, so item_demand_product_edit must keep them.
            View itemView = LayoutInflater.from(DemandSaveActivity.this).inflate(R.layout.item_demand_product_edit, null);
            vgDemandProducts.addView(itemView);

            itemView.findViewWithTag("iv_remove").setOnClickListener(v1 -> {
                // Removal is refused when only one row remains, so the form keeps at least one
                // product row.
                if (vgDemandProducts.getChildCount() > 1) {
                    vgDemandProducts.removeView(itemView);
                } else {
                    AppToast.show(getBaseContext(), "请至少填写一个求购产品");
                }
            });
        });
        // Runs the add handler once so the form starts with one product row.
        viewDemandProductAdd.callOnClick();

        rvArea.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        areaItemEditAdapter = new AreaItemEditAdapter();
        areaItemEditAdapter.setData(new ArrayList<>());
        rvArea.setAdapter(areaItemEditAdapter);
        // A tap on an existing area row reopens the picker for that position, so the chosen area
        // replaces the entry at that position.
        areaItemEditAdapter.setListener(new AreaItemEditAdapter.Listener() {
            @Override
            public void update(int position) {
                selectArea(position);
            }
        });

        viewAreaAdd.setOnClickListener(v -> {
            // A position of -1 means the picked area is appended, not replacing an entry.
            selectArea(-1);
        });

        btnSubmit.setOnClickListener(v -> {
            submit();
        });

        requestUserInfo();
    }

    /**
     * Prefills the phone field from the user profile. The user can still edit it before
     * submitting.
     */
    private void requestUserInfo() {
        UserInfoGetReq req = new UserInfoGetReq();
        MainApplication.getInstance().getAppHttpClient().getUserInfo(req, new AppHttpClient.CallbackAdapter<UserInfoGetResp>() {
            @Override
            public void success(UserInfoGetResp resp) {
                super.success(resp);
                UserInfoGetResp.Data data = resp.getData();
                etPhone.setText(data.getMobile());
            }
        });
    }

    private void selectArea(int position) {
        // The five-area cap applies only to appends. For example, with 5 areas, position -1 shows
        // the toast, but position 2 still opens the picker to replace an entry.
        if (areaItemEditAdapter.getData().size() >= 5 && position < 0) {
            AppToast.show(DemandSaveActivity.this, "最多选择5个投放地区");
            return;
        }
        // Disabled while the area list loads and re-enabled in complete(), so repeated taps do not
        // open several pickers.
        viewAreaAdd.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().getAreas("", new AppHttpClient.CallbackAdapter<List<AreaItemResp>>() {
            @Override
            public void success(List<AreaItemResp> data) {
                OptionPicker picker = new OptionPicker.Builder(getActivity(), 1, new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelect(OptionPicker picker, int[] selectedPositions, OptionDataSet[] options) {
                        System.out.println(options);

                        AreaItemEditAdapter.AreaItem item = new AreaItemEditAdapter.AreaItem();
                        // The option value is kept as the area id. The
                        // displayed text becomes the name.
                        String id = options[0].getValue();
                        String name = options[0].getCharSequence() + "";
                        item.setId(id);
                        item.setName(name);

                        // A negative position appends a new entry. Otherwise the existing entry's
                        // id and name are overwritten in place.
                        if (position < 0) {
                            areaItemEditAdapter.getData().add(item);
                        } else {
                            areaItemEditAdapter.getData().get(position).setId(item.getId());
                            areaItemEditAdapter.getData().get(position).setName(item.getName());
                        }
                        areaItemEditAdapter.notifyDataSetChanged();
                        // Asks the parent to lay out again so the container can adjust to the
                        // changed number of area rows.
                        rvArea.getParent().requestLayout();
                    }

                }).create();
                List<OptionDataSet> areaDataSet = new ArrayList<>();
                for (AreaItemResp areaItemResp : data) {
                    // Only areas whose pId is "0" become picker options. Each one is wrapped
                    // together with the full area list.
                    if ("0".equals(areaItemResp.getpId())) {
                        areaDataSet.add(new AreaItemOptionDataSet(data, areaItemResp));
                    }
                }
                picker.setData(areaDataSet);
                picker.show();
            }

            @Override
            public void complete() {
                super.complete();
                viewAreaAdd.setEnabled(true);
            }
        });
    }

    private void submit() {
        List<DemandSaveReq.DemandProduct> demandProductList = new ArrayList<>();
        // Builds one DemandProduct per row in display order, with every text trimmed.
        for (int i = 0; i < vgDemandProducts.getChildCount(); i++) {
            View itemView = vgDemandProducts.getChildAt(i);
            EditText etName = itemView.findViewWithTag("et_name");
            EditText etNum = itemView.findViewWithTag("et_num");
            EditText etUnit = itemView.findViewWithTag("et_unit");
            EditText etPrice = itemView.findViewWithTag("et_price");

            DemandSaveReq.DemandProduct demandProduct = new DemandSaveReq.DemandProduct();
            demandProduct.setProductName(etName.getText().toString().trim());
            demandProduct.setNum(etNum.getText().toString().trim());
            demandProduct.setUnit(etUnit.getText().toString().trim());
            demandProduct.setPrice(etPrice.getText().toString().trim());

            demandProductList.add(demandProduct);
        }

        // Joins area ids with commas. For example, ids "11" and "12" give "11,12".
        String areaCodes = StringUtil.join(areaItemEditAdapter.getData(), ",", item -> {
            return item.getId();
        });

        DemandSaveReq req = new DemandSaveReq();
        req.setDescribe(etDescribe.getText().toString().trim());
        req.setPhone(etPhone.getText().toString().trim());
        req.setAreaCode(areaCodes);
        req.setDemandProductList(demandProductList);

        // Checks run in this order: description, phone, each product's name, quantity, unit and
        // price, then areas. The first failure shows a toast and returns without sending anything.
        if (StringUtil.isEmpty(req.getDescribe())) {
            AppToast.show(DemandSaveActivity.this, "请填写求购产品和需求");
            return;
        }
        if (StringUtil.isEmpty(req.getPhone())) {
            AppToast.show(DemandSaveActivity.this, "请填写联系电话");
            return;
        }
        for (DemandSaveReq.DemandProduct demandProduct : demandProductList) {
            if (StringUtil.isEmpty(demandProduct.getProductName())) {
                AppToast.show(DemandSaveActivity.this, "请补充采购产品名称");
                return;
            }
            if (StringUtil.isEmpty(demandProduct.getNum())) {
                AppToast.show(DemandSaveActivity.this, "请补充采购产品数量");
                return;
            }
            if (StringUtil.isEmpty(demandProduct.getUnit())) {
                AppToast.show(DemandSaveActivity.this, "请补充采购产品计量单位");
                return;
            }
            if (StringUtil.isEmpty(demandProduct.getPrice())) {
                AppToast.show(DemandSaveActivity.this, "请补充采购产品出价");
                return;
            }
        }
        if (StringUtil.isEmpty(req.getAreaCode())) {
            AppToast.show(DemandSaveActivity.this, "请选择投放地区");
            return;
        }

        // Blocks a second submission while the request is in flight. complete() makes the button
        // clickable again.
        btnSubmit.setClickable(false);
        MainApplication.getInstance().getAppHttpClient().saveDemand(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp resp) {
                super.success(resp);
                AppToast.show(getBaseContext(), resp.getMessage());
                // RESULT_OK tells the calling screen that a demand was saved.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void complete() {
                super.complete();
                btnSubmit.setClickable(true);
            }
        });
    }
}
