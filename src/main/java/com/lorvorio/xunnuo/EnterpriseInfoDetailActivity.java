/*
 * Shows one enterprise-info record, fetched by the "id" intent extra, and lets the user act on it.
 * onCreate binds the annotated views, wires click listeners that all read the shared field data,
 * then calls requestDetail; until that request succeeds data is null and every listener returns
 * early. The success callback fills the views, attaches the video play handler and sets the like
 * and collection labels through showPraise and showCollection. The like and collection toggles
 * send a save or delete request and, on success, update data's id and flag before redrawing, so
 * the next tap sends the opposite request. Full-screen video runs in VideoActivity and resumes
 * here from the returned position.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.jarvanmo.exoplayerview.media.SimpleMediaSource;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;
import com.luck.picture.lib.PictureSelectorPreviewFragment;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lorvorio.xunnuo.bean.CollectionDeleteReq;
import com.lorvorio.xunnuo.bean.CollectionSaveReq;
import com.lorvorio.xunnuo.bean.CollectionSaveResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.EnterpriseInfoDetailReq;
import com.lorvorio.xunnuo.bean.EnterpriseInfoDetailResp;
import com.lorvorio.xunnuo.bean.PraiseDeleteReq;
import com.lorvorio.xunnuo.bean.PraiseSaveReq;
import com.lorvorio.xunnuo.bean.PraiseSaveResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.GlideImageEngine;
import com.lorvorio.xunnuo.util.ImageUtil;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.util.WXUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 企业信息详情
 */
public class EnterpriseInfoDetailActivity extends BaseActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.iv_video_cover)
    private ImageView ivVideoCover;
    @FindView(R.id.iv_video_play)
    private ImageView ivVideoPlay;
    @FindView(R.id.video_view)
    private ExoVideoView videoView;

    @FindView(R.id.tv_industry)
    private TextView tvIndustry;
    @FindView(R.id.view_recommend)
    private View viewRecommend;
    @FindView(R.id.tv_recommend_product_name)
    private TextView tvRecommendProductName;
    @FindView(R.id.tv_recommend_product_price)
    private TextView tvRecommendProductPrice;
    @FindView(R.id.tv_recommend_product_min_order_quantity)
    private TextView tvRecommendProductMinOrderQuantity;
    @FindView(R.id.tv_delivery_area)
    private TextView tvDeliveryArea;
    @FindView(R.id.tv_freight)
    private TextView tvFreight;
    @FindView(R.id.view_outside_shop)
    private View viewOutsideShop;
    @FindView(R.id.tv_outside_shop_url)
    private TextView tvOutsideShopUrl;
    @FindView(R.id.tv_outside_shop_name)
    private TextView tvOutsideShopName;
    @FindView(R.id.tv_website_url)
    private TextView tvWebsiteUrl;

    @FindView(R.id.tv_company_name)
    private TextView tvCompanyName;
    @FindView(R.id.tv_phone)
    private TextView tvPhone;
    @FindView(R.id.btn_call_phone)
    private Button btnCallPhone;
    @FindView(R.id.iv_call_phone)
    private ImageView ivCallPhone;
    @FindView(R.id.iv_wechat_qrcode)
    private ImageView ivWechatQrcode;
    @FindView(R.id.iv_email)
    private ImageView ivEmail;
    @FindView(R.id.tv_location)
    private TextView tvLocation;
    @FindView(R.id.tv_detail_location)
    private TextView tvDetailLocation;
    @FindView(R.id.view_map)
    private View viewMap;

    @FindView(R.id.tv_content)
    private TextView tvContent;
    @FindView(R.id.rv_pictures)
    private RecyclerView rvPictures;
    /**
     * Backs the horizontal product-image strip; requestDetail replaces its list, and the item
     * click reads that list back to build the preview.
     */
    private PictureItemAdapter pictureItemAdapter;
    @FindView(R.id.rv_product_names)
    private RecyclerView rvProductNames;
    /**
     * Holds the product names that requestDetail splits from one comma-separated string.
     */
    private LabelItemAdapter labelItemAdapter;

    @FindView(R.id.view_praise)
    private View viewPraise;
    @FindView(R.id.tv_praise)
    private TextView tvPraise;
    @FindView(R.id.view_collection)
    private View viewCollection;
    @FindView(R.id.tv_collection)
    private TextView tvCollection;
    @FindView(R.id.view_share)
    private View viewShare;

    /**
     * Kept as a field because onRequestPermissionsResult must hand the result to the same instance
     * that made the CALL_PHONE request.
     */
    private AppPermission callPhonePermission;

    private PictureSelectorPreviewFragment pictureSelectorPreviewFragment;
    /**
     * Record id from the "id" extra, sent unchanged in the detail request; getStringExtra gives
     * null if the extra is absent.
     */
    private String id;
    /**
     * Null until the first successful detail response. The save and delete callbacks change it in
     * place, so its like and collection flags track the latest server reply.
     */
    private EnterpriseInfoDetailResp.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_info_detail);
        // Runs after setContentView and before any @FindView field is used, because the lines
        // below dereference those fields right away.
        ViewFinder.find(this);

        id = getIntent().getStringExtra("id");
        ivBack.setOnClickListener(view -> onBackPressed());

        pictureItemAdapter = new PictureItemAdapter();
        // Both adapters start with empty lists so the lists can lay out before the response
        // arrives.
        pictureItemAdapter.setData(new ArrayList<>());
        rvPictures.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        rvPictures.setAdapter(pictureItemAdapter);
        pictureItemAdapter.setListener(new PictureItemAdapter.Listener() {
            @Override
            public void onItemClicked(int position) {
                // Every image URL becomes a LocalMedia, so the preview opens on the tapped item
                // and can page through the rest; tapping the third of five images starts at index
                // 2.
                List<String> data = pictureItemAdapter.getData();
                ArrayList<LocalMedia> localMedias = new ArrayList<>();
                for (String datum : data) {
                    localMedias.add(LocalMedia.generateHttpAsLocalMedia(datum));
                }
                PictureSelector.create(getActivity())
                        .openPreview()
                        .setImageEngine(new GlideImageEngine())
                        .startActivityPreview(position, false, localMedias);
            }
        });
        labelItemAdapter = new LabelItemAdapter();
        labelItemAdapter.setData(new ArrayList<>());
        // Row direction with wrapping lays the labels left to right and starts a new line when a
        // row is full.
        FlexboxLayoutManager flexboxLayoutManager = new FlexboxLayoutManager(getActivity(), FlexDirection.ROW, FlexWrap.WRAP);
        rvProductNames.setLayoutManager(flexboxLayoutManager);
        rvProductNames.setAdapter(labelItemAdapter);

        // Opens the website in WebViewActivity titled with the company name; does nothing before
        // loading or when the URL is empty.
        tvWebsiteUrl.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            if (StringUtil.isEmpty(data.getWebSiteUrl())) {
                return;
            }
            String url = data.getWebSiteUrl();
            WebViewActivity.start(getActivity(), data.getCompanyName(), url);
        });
        tvOutsideShopName.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            if (StringUtil.isEmpty(data.getOutsideShopUrl())) {
                return;
            }
            String url = data.getOutsideShopUrl();
            // The title is the label text shown, which requestDetail sets to "商家" plus the shop
            // name, or to "商家店铺" when the name is empty.
            WebViewActivity.start(getActivity(), tvOutsideShopName.getText().toString().trim(), url);
        });

        // The current praiseStatus picks the request: already liked deletes by praiseId, otherwise
        // a save is sent with the record id.
        viewPraise.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            if (data.isPraiseStatus()) {
                deletePraise(data.getPraiseId());
            } else {
                savePraise(data.getId());
            }
        });
        viewCollection.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            if (data.isCollectionStatus()) {
                deleteCollection(data.getCollectionId());
            } else {
                saveCollection(data.getId());
            }
        });
        viewShare.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            // The share thumbnail is taken from the cover image currently shown, scaled by
            // ImageUtil.zoomBitmap with 60 and sent as bytes. Until a cover bitmap is shown, the
            // bundled share.png stands in for it, as on the other share buttons.
            Drawable drawable = ivVideoCover.getDrawable();
            // Only a BitmapDrawable yields a bitmap; no image or any other drawable type leaves
            // cover null and falls back to the asset.
            Bitmap cover = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            if (cover == null) {
                try (InputStream inputStream = getAssets().open("share.png")) {
                    cover = BitmapFactory.decodeStream(inputStream);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            }
            Bitmap bitmap = ImageUtil.zoomBitmap(cover, 60);
            byte[] thumbData = ImageUtil.bitmapToBytes(bitmap);
            // The page path carries the record id as its query parameter, and the demand
            // description is passed for both text arguments.
            WXUtil.shareMP("pages/detail/detailInfo?enterpriseInfoId=" + data.getId(), data.getDemandDescribe(), data.getDemandDescribe(), thumbData);
        });

        // Created before any click can reach the phone handler that uses it.
        callPhonePermission = new AppPermission();
        ivEmail.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            AlertDialog alertDialog = alertDialogBuilder
                    .setCancelable(true)
                    .setMessage("邮箱：" + data.getMailbox())
                    .setPositiveButton("复制", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            clip.setPrimaryClip(ClipData.newPlainText("电子邮箱", data.getMailbox()));
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .create();
            alertDialog.show();
        });
        ivCallPhone.setOnClickListener(view -> {
            // The phone icon reuses the button's handler, so both go through the same null check
            // and permission request.
            btnCallPhone.callOnClick();
        });
        ivWechatQrcode.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            // The QR code URL is shown in the same preview as the product images, as a single item
            // at index 0.
            LocalMedia localMedia = LocalMedia.generateHttpAsLocalMedia(data.getWechatCodeImageUrl());
            ArrayList<LocalMedia> localMedias = new ArrayList<>();
            localMedias.add(localMedia);
            PictureSelector.create(getActivity())
                    .openPreview()
                    .setImageEngine(new GlideImageEngine())
                    .startActivityPreview(0, false, localMedias);
        });
        btnCallPhone.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            // Request code 1 goes with the permission array; CallDialog opens only once CALL_PHONE
            // is granted, and a denial shows a toast.
            callPhonePermission.request(getActivity(), 1, new String[]{Manifest.permission.CALL_PHONE}, new AppPermission.Listener() {
                @Override
                public void allGranted() {
                    new CallDialog(getActivity()).show(data.getPhone());
                }

                @Override
                public void denied() {
                    AppToast.show(getActivity(), "权限不足");
                }
            });
        });
        viewMap.setOnClickListener(view -> {
            if (data == null) {
                return;
            }
            // Location and detail location are joined with no separator before being handed to
            // MapDialog.
            new MapDialog(getActivity()).show(data.getCompanyLocation() + data.getCompanyDetaileLocation());
        });

        // Sent last, so every listener already exists when the response arrives.
        requestDetail();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, the permission listener's allGranted or denied would never run.
        callPhonePermission.result(requestCode, permissions, grantResults);
    }

    private void requestDetail() {
        EnterpriseInfoDetailReq req = new EnterpriseInfoDetailReq();
        req.setEnterpriseInfoId(id);
        // data is assigned only in this success override, so if success never runs the screen's
        // actions stay inert.
        MainApplication.getInstance().getAppHttpClient().getEnterpriseInfoDetail(req, new AppHttpClient.CallbackAdapter<EnterpriseInfoDetailResp>() {
            @Override
            public void success(EnterpriseInfoDetailResp body) {
                super.success(body);
                data = body.getData();
                ImageUtil.load(ivVideoCover, data.getVideoCoverImageUrl());
                // The play handler is attached only after loading, so tapping the play icon
                // earlier does nothing.
                ivVideoPlay.setOnClickListener(view -> {
                    if (data == null) {
                        return;
                    }
                    SimpleMediaSource mediaSource = new SimpleMediaSource(data.getVideoUrl());
                    // Hides the stop button, zooms the video to fill the frame, and loops playback
                    // with REPEAT_MODE_ALL.
                    videoView.changeWidgetVisibility(R.id.exomedia_controls_stop_image_button, View.INVISIBLE);
                    videoView.play(mediaSource);
                    videoView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                    videoView.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
                    // continue playback in a separate activity from the current position
                    View ibFullScreen = videoView.findViewById(R.id.exomedia_controls_fullscreen_image_button);
                    ibFullScreen.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request code 1 matches the case in onActivityResult; the current
                            // position in milliseconds is passed so playback can continue there.
                            VideoActivity.startForResult(getActivity(), data.getVideoUrl(), videoView.getPlayer().getCurrentPosition(), 1);
                        }
                    });
                    // Hiding the cover and the play icon uncovers the video view once playback
                    // starts.
                    ivVideoCover.setVisibility(View.GONE);
                    ivVideoPlay.setVisibility(View.GONE);
                });

                tvIndustry.setText(data.getIndustry());
                if (StringUtil.isEmpty(data.getRecommendProductName())) {
                    viewRecommend.setVisibility(View.GONE);
                } else {
                    viewRecommend.setVisibility(View.VISIBLE);
                    tvRecommendProductName.setText(data.getRecommendProductName());
                    // Missing values show as "-": a minimum order of 10 with an empty unit reads
                    // "10-起批". Freight 1 shows "包邮"; any other value shows "电议".
                    tvRecommendProductPrice.setText("￥" + StringUtil.emptyStr(data.getWholesalePrice(), "-"));
                    tvRecommendProductMinOrderQuantity.setText(data.getMinimumOrderQuantity() + StringUtil.emptyStr(data.getUnit(), "-") + "起批");
                    tvDeliveryArea.setText(StringUtil.emptyStr(data.getDeliveryArea(), "-"));
                    tvFreight.setText(data.getFreight() == 1 ? "包邮" : "电议");
                }
                // The outside-shop block is only ever made visible here; with no shop URL it keeps
                // the layout's own visibility.
                if (!StringUtil.isEmpty(data.getOutsideShopUrl())) {
                    viewOutsideShop.setVisibility(View.VISIBLE);
                    tvOutsideShopUrl.setText(data.getOutsideShopUrl());
                    if (!StringUtil.isEmpty(data.getOutsideShopName())) {
                        tvOutsideShopName.setText("商家" + data.getOutsideShopName());
                    } else {
                        tvOutsideShopName.setText("商家店铺");
                    }
                }
                tvWebsiteUrl.setText(data.getWebSiteUrl());

                tvCompanyName.setText(data.getCompanyName());
                tvPhone.setText(data.getPhone());
                tvLocation.setText(data.getCompanyLocation());
                tvDetailLocation.setText(data.getCompanyDetaileLocation());

                tvContent.setText(data.getDemandDescribe());
                // The whole list is replaced, so a full notifyDataSetChanged is used rather than
                // item-level updates.
                pictureItemAdapter.setData(data.getProductImageUrlList());
                pictureItemAdapter.notifyDataSetChanged();
                // A product string "A,B,C" gives three labels.
                ArrayList<String> labels = StringUtil.splitAsArrayList(data.getProductNames(), ",");
                labelItemAdapter.setData(labels);
                labelItemAdapter.notifyDataSetChanged();

                // Labels are drawn from the flags the server returned for this user.
                showPraise();
                showCollection();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored, leaving the player as it was.
        if (RESULT_OK != resultCode) {
            return;
        }
        switch (requestCode) {
            case 1:
                // The parameter named data shadows the field, hence this.data for the URL;
                // position defaults to 0 when the extra is absent. Repeat mode is set again after
                // the new play call.
                long position = data.getLongExtra("position", 0);
                SimpleMediaSource mediaSource = new SimpleMediaSource(this.data.getVideoUrl());
                videoView.play(mediaSource, position);
                videoView.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback that onPause stopped when the screen comes back.
        videoView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback whenever the screen leaves the foreground.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player once the activity ends; resume and pause are not used after this.
        videoView.releasePlayer();
    }

    /**
     * Dereferences data without a check, so it is only called once data has been set.
     */
    private void showPraise() {
        if (data.isPraiseStatus()) {
            tvPraise.setText("已点赞");
        } else {
            tvPraise.setText("点赞");
        }
    }

    private void showCollection() {
        if (data.isCollectionStatus()) {
            tvCollection.setText("已收藏");
        } else {
            tvCollection.setText("收藏");
        }
    }

    /**
     * Saves a like with the enterprise-info business type, the same type the collection save uses.
     */
    private void savePraise(String businessDataId) {
        PraiseSaveReq req = new PraiseSaveReq();
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
        req.setBusinessDataId(businessDataId);
        MainApplication.getInstance().getAppHttpClient().savePraise(req, new AppHttpClient.CallbackAdapter<PraiseSaveResp>() {
            @Override
            public void success(PraiseSaveResp body) {
                super.success(body);
                // The response's data is the new like id, stored so the next tap can delete it.
                data.setPraiseId(body.getData());
                data.setPraiseStatus(true);
                showPraise();
            }
        });
    }

    private void deletePraise(String id) {
        PraiseDeleteReq req = new PraiseDeleteReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().deletePraise(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp body) {
                super.success(body);
                // Clearing the id and the flag makes the next tap send a save again.
                data.setPraiseId(null);
                data.setPraiseStatus(false);
                showPraise();
            }
        });
    }

    /**
     * Mirrors savePraise for collections: the returned id is stored and the flag set, so the next
     * tap deletes.
     */
    private void saveCollection(String businessDataId) {
        CollectionSaveReq req = new CollectionSaveReq();
        req.setBusinessDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
        req.setBusinessDataId(businessDataId);
        MainApplication.getInstance().getAppHttpClient().saveCollection(req, new AppHttpClient.CallbackAdapter<CollectionSaveResp>() {
            @Override
            public void success(CollectionSaveResp body) {
                super.success(body);
                data.setCollectionId(body.getData());
                data.setCollectionStatus(true);
                showCollection();
            }
        });
    }

    /**
     * On success the collection id and flag are cleared, so the label returns to "收藏" and the next
     * tap saves.
     */
    private void deleteCollection(String id) {
        CollectionDeleteReq req = new CollectionDeleteReq();
        req.setId(id);
        MainApplication.getInstance().getAppHttpClient().deleteCollection(req, new AppHttpClient.CallbackAdapter<CommonResp>() {
            @Override
            public void success(CommonResp body) {
                super.success(body);
                data.setCollectionId(null);
                data.setCollectionStatus(false);
                showCollection();
            }
        });
    }

}
