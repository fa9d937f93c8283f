/*
 * Screen for viewing and submitting person or company certification. On create it binds views,
 * wires click handlers and loads the saved certification. Each image picked from the gallery is
 * uploaded on its own, and the returned file id is stored in one of four fields. submit later
 * sends those ids together with the trimmed text fields. The chosen type lives only in the
 * selected state of the two type icons, and the area is chosen through a three-level picker built
 * from a flat area list.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lorvorio.xunnuo.bean.AreaItemOptionDataSet;
import com.lorvorio.xunnuo.bean.AreaItemResp;
import com.lorvorio.xunnuo.bean.CertificationGetReq;
import com.lorvorio.xunnuo.bean.CertificationGetResp;
import com.lorvorio.xunnuo.bean.CertificationSaveReq;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.FileUploadReq;
import com.lorvorio.xunnuo.bean.FileUploadResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.GlideImageEngine;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

public class CertificationActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.iv_type_person)
    private ImageView ivTypePerson;
    @FindView(R.id.tv_type_person)
    private TextView tvTypePerson;
    @FindView(R.id.iv_type_company)
    private ImageView ivTypeCompany;
    @FindView(R.id.tv_type_company)
    private TextView tvTypeCompany;
    @FindView(R.id.iv_id_card_portrait_add)
    private ImageView ivIdCardPortraitAdd;
    @FindView(R.id.iv_id_card_portrait)
    private ImageView ivIdCardPortrait;
    @FindView(R.id.iv_id_card_nation_add)
    private ImageView ivIdCardNationAdd;
    @FindView(R.id.iv_id_card_nation)
    private ImageView ivIdCardNation;
    @FindView(R.id.iv_business_license_add)
    private ImageView ivBusinessLicenseAdd;
    @FindView(R.id.iv_business_license)
    private ImageView ivBusinessLicense;
    @FindView(R.id.iv_wechat_qrcode_add)
    private ImageView ivWechatQrcodeAdd;
    @FindView(R.id.iv_wechat_qrcode)
    private ImageView ivWechatQrcode;
    @FindView(R.id.et_company_name)
    private EditText etCompanyName;
    @FindView(R.id.et_company_rid)
    private EditText etCompanyRid;
    @FindView(R.id.et_company_email)
    private EditText etCompanyEmail;
    @FindView(R.id.tv_company_area)
    private TextView tvCompanyArea;
    @FindView(R.id.et_company_detail_address)
    private EditText etCompanyDetailAddress;
    @FindView(R.id.btn_submit)
    private Button btnSubmit;

    //图片id
    private String idCardPortraitImageId;
    /**
     * These ids are set only by a successful upload in selectImage; getCertification loads image
     * URLs, not ids, so an image that is not re-picked is sent as null.
     */
    private String idCardNationImageId;
    private String businessLicenseImageId;
    private String wechatCodeImageId;
    /**
     * Set by the area picker to the value of the deepest level chosen.
     */
    private String companyArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        // Fills the @FindView fields, so it must follow setContentView and come before the
        // listeners below touch those views.
        ViewFinder.find(this);
        ivBack.setOnClickListener(v -> onBackPressed());

        // The two type icons act as a radio pair: each click selects one and clears the other, and
        // submit reads this state.
        ivTypePerson.setOnClickListener(v -> {
            ivTypePerson.setSelected(true);
            ivTypeCompany.setSelected(false);
        });
        ivTypeCompany.setOnClickListener(v -> {
            ivTypePerson.setSelected(false);
            ivTypeCompany.setSelected(true);
        });

        // The codes 1 to 4 stand for portrait side, nation side, business license and WeChat QR
        // code; selectImage's success branch checks the same codes.
        ivIdCardPortraitAdd.setOnClickListener(v -> selectImage(1));
        ivIdCardNationAdd.setOnClickListener(v -> selectImage(2));
        ivBusinessLicenseAdd.setOnClickListener(v -> selectImage(3));
        ivWechatQrcodeAdd.setOnClickListener(v -> selectImage(4));
        tvCompanyArea.setOnClickListener(v -> selectCompanyArea());

        btnSubmit.setOnClickListener(v -> submit());
        // Loads the saved record, which can select a type and overwrite the fields and previews.
        getCertification();
    }

    //根据认证类型上传对应图片
    private void selectImage(final int type) {
        OnResultCallbackListener<LocalMedia> listener = new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(ArrayList<LocalMedia> result) {
                // The waiting dialog is closed in complete() below, not in success.
                showWaiting("图片上传中");
                // Only the first picked item is used; the picker below allows one selection.
                LocalMedia media = result.get(0);
                FileUploadReq req = new FileUploadReq();
                req.setFileName(media.getFileName());
                req.setFileMd5("" + System.currentTimeMillis());
                req.setFile(new File(media.getRealPath()));
                MainApplication.getInstance().getAppHttpClient().uploadFile(req, FileUploadResp.class, new AppHttpClient.CallbackAdapter<FileUploadResp>() {
                    @Override
                    public void success(FileUploadResp result) {
                        // On success the preview shows the local file, not the server copy, and
                        // the id from the reply goes into the field matching the type code.
                        if (type == 1) {
                            Glide.with(ivIdCardPortrait).load(req.getFile()).into(ivIdCardPortrait);
                            idCardPortraitImageId = result.getFileUpload().getId();
                        } else if (type == 2) {
                            Glide.with(ivIdCardNation).load(req.getFile()).into(ivIdCardNation);
                            idCardNationImageId = result.getFileUpload().getId();
                        } else if (type == 3) {
                            Glide.with(ivBusinessLicense).load(req.getFile()).into(ivBusinessLicense);
                            businessLicenseImageId = result.getFileUpload().getId();
                        } else if (type == 4) {
                            Glide.with(ivWechatQrcode).load(req.getFile()).into(ivWechatQrcode);
                            wechatCodeImageId = result.getFileUpload().getId();
                        }
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        dismissWaiting();
                    }
                }, false);
            }

            @Override
            public void onCancel() {

            }
        };
        // The gallery shows images only, uses Glide to load thumbnails and allows one selection.
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideImageEngine())
                .setMaxSelectNum(1)
                .forResult(listener);
    }

    //选择公司所在地区
    private void selectCompanyArea() {
        // Disabled while the area list loads so repeated taps start no second request; complete()
        // enables it again.
        tvCompanyArea.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().getAreas("", new AppHttpClient.CallbackAdapter<List<AreaItemResp>>() {
            @Override
            public void success(List<AreaItemResp> result) {
                // The 3 is the number of picker levels, which matches the three dataSet slots read
                // in onOptionSelect.
                OptionPicker picker = new OptionPicker.Builder(getActivity(), 3, new OptionPicker.OnOptionSelectListener() {
                    @Override
                    public void onOptionSelect(OptionPicker picker, int[] position, OptionDataSet[] dataSet) {
                        // Level names are joined with no separator, and companyArea is overwritten
                        // level by level; if levels 1 and 2 are both chosen, it ends as
                        // dataSet[2].getValue().
                        String showText = dataSet[0].getCharSequence().toString();
                        companyArea = dataSet[0].getValue();
                        if (dataSet[1] != null) {
                            showText += dataSet[1].getCharSequence().toString();
                            companyArea = dataSet[1].getValue();
                        }
                        if (dataSet[2] != null) {
                            showText += dataSet[2].getCharSequence().toString();
                            companyArea = dataSet[2].getValue();
                        }
                        tvCompanyArea.setText(showText);
                    }
                }).create();

                // Only items whose pId is "0" become top-level options, and each is given the
                // whole flat list along with its own item.
                List<AreaItemOptionDataSet> optionDataSet = new ArrayList<>();
                for (AreaItemResp item : result) {
                    if ("0".equals(item.getpId())) {
                        optionDataSet.add(new AreaItemOptionDataSet(result, item));
                    }
                }
                picker.setData(optionDataSet);
                picker.show();
            }

            @Override
            public void complete() {
                super.complete();
                tvCompanyArea.setEnabled(true);
            }
        });
    }

    //获取认证信息
    private void getCertification() {
        CertificationGetReq req = new CertificationGetReq();
        MainApplication.getInstance().getAppHttpClient().getCertification(req, new AppHttpClient.CallbackAdapter<CertificationGetResp>() {
            @Override
            public void success(CertificationGetResp result) {
                super.success(result);
                CertificationGetResp.Data data = result.getData();
                // "qy" updates the company icon and label and "gr" the person ones. Status 1 shows
                // pending review, 2 shows the failure cause and 3 shows approved; any other status
                // leaves the label unchanged.
                if ("qy".equals(data.getType())) {
                    //企业认证
                    ivTypeCompany.setSelected(true);
                    if (data.getCertificationStatus() == 1) {
                        tvTypeCompany.setText("企业 - 待审核");
                    } else if (data.getCertificationStatus() == 2) {
                        tvTypeCompany.setText("企业 - " + data.getCheckFailureCause());
                    } else if (data.getCertificationStatus() == 3) {
                        tvTypeCompany.setText("企业 - 审核通过");
                    }
                } else if ("gr".equals(data.getType())) {
                    //个人认证
                    ivTypePerson.setSelected(true);
                    if (data.getCertificationStatus() == 1) {
                        tvTypePerson.setText("个人 - 待审核");
                    } else if (data.getCertificationStatus() == 2) {
                        tvTypePerson.setText("个人 - " + data.getCheckFailureCause());
                    } else if (data.getCertificationStatus() == 3) {
                        tvTypePerson.setText("个人 - 审核通过");
                    }
                }
                // Previews are loaded from the saved URLs, but the image id fields stay unset.
                Glide.with(ivIdCardPortrait).load(data.getIdCardPortraitImageUrl()).into(ivIdCardPortrait);
                Glide.with(ivIdCardNation).load(data.getIdCardNationImageUrl()).into(ivIdCardNation);
                Glide.with(ivBusinessLicense).load(data.getBusinessLicenseImageUrl()).into(ivBusinessLicense);
                Glide.with(ivWechatQrcode).load(data.getWechatCodeImageUrl()).into(ivWechatQrcode);
                etCompanyName.setText(data.getCompanyName());
                etCompanyRid.setText(data.getRid());
                etCompanyEmail.setText(data.getMailbox());
                // The area label gets the saved location text, which submit sends back as
                // companyLocation.
                tvCompanyArea.setText(data.getCompanyLocation());
                etCompanyDetailAddress.setText(data.getCompanyDetaileLocation());
            }
        });

    }

    //保存或提交认证信息
    public void submit() {
        // Company is checked first, so it wins if both icons are somehow selected; with neither
        // selected, type stays null.
        String type = null;
        if (ivTypeCompany.isSelected()) {
            type = "qy";
        } else if (ivTypePerson.isSelected()) {
            type = "gr";
        }

        // The request is filled before the type check; when no type is chosen the method shows a
        // toast and returns, so nothing is sent.
        CertificationSaveReq req = new CertificationSaveReq();
        req.setType(type);
        req.setId_card_portrait_image(idCardPortraitImageId);
        req.setId_card_nation_image(idCardNationImageId);
        req.setBusiness_license_image(businessLicenseImageId);
        req.setWechat_code_image(wechatCodeImageId);
        req.setCompanyName(etCompanyName.getText().toString().trim());
        req.setRid(etCompanyRid.getText().toString().trim());
        req.setMailbox(etCompanyEmail.getText().toString().trim());
        // The location sent is the label text, not the companyArea value.
        req.setCompanyLocation(tvCompanyArea.getText().toString().trim());
        req.setCompanyDetaileLocation(etCompanyDetailAddress.getText().toString().trim());
        if (req.getType() == null) {
            AppToast.show(getActivity(), "请选择认证类型");
            return;
        }
        MainApplication.getInstance().getAppHttpClient().saveCertification(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp result) {
                super.success(result);
                // The toast uses the application context, so it stays on screen after finish()
                // closes this activity.
                AppToast.show(MainApplication.getInstance(), result.getMessage());
                finish();
            }
        });
    }


}
