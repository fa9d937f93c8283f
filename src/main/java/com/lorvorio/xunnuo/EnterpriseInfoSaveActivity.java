/*
 * Collects and submits an enterprise profile: one processed video with a cover frame, a list of
 * pictures, product and contact fields, an outside shop name and link, a delivery area, a freight
 * choice and up to five target areas. Media are uploaded as soon as they are picked, on worker
 * threads behind a waiting dialog. Only the server ids they return are kept: in fields for the
 * video, and in the adapter list for pictures. The area pickers fetch the area list from the
 * server each time they open and build their options from the items whose parent id is "0".
 * submit() later reads the text views, those ids and the adapter lists into one request, checks
 * the required parts in a fixed order and sends it, closing the screen with RESULT_OK on success.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.hw.videoprocessor.VideoProcessor;
import com.hw.videoprocessor.util.VideoProgressListener;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lorvorio.xunnuo.bean.AreaItemOptionDataSet;
import com.lorvorio.xunnuo.bean.AreaItemResp;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.EnterpriseInfoSaveReq;
import com.lorvorio.xunnuo.bean.FileUploadReq;
import com.lorvorio.xunnuo.bean.FileUploadResp;
import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.util.AppToast;
import com.lorvorio.xunnuo.util.AppUtil;
import com.lorvorio.xunnuo.util.FileUtil;
import com.lorvorio.xunnuo.util.GlideImageEngine;
import com.lorvorio.xunnuo.util.StringUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jaaksi.pickerview.dataset.OptionDataSet;
import org.jaaksi.pickerview.picker.OptionPicker;

/**
 * Form screen whose state lives partly in views (text fields, freight selection) and partly in
 * fields and adapters filled by upload and picker callbacks; submit() is where both are combined
 * into one request.
 */
public class EnterpriseInfoSaveActivity extends BaseActivity {
    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.iv_video)
    private ImageView ivVideo;
    @FindView(R.id.iv_video_play)
    private ImageView ivVideoPlay;
    @FindView(R.id.iv_video_delete)
    private ImageView ivVideoDelete;
    @FindView(R.id.tv_video_duration)
    private TextView tvVideoDuration;
    @FindView(R.id.et_company_describe)
    private EditText etCompanyDescribe;
    @FindView(R.id.rv_pictures)
    private RecyclerView rvPictures;
    /**
     * Holds the uploaded pictures; each item carries the local path for display and the server id
     * that submit() joins into the product image list.
     */
    private PictureItemEditAdapter pictureItemEditAdapter;

    @FindView(R.id.et_phone)
    private EditText etPhone;
    @FindView(R.id.et_industry)
    private EditText etIndustry;

    @FindView(R.id.et_wholesale_price)
    private EditText etWholesalePrice;
    /**
     * Eight product name views in layout order; submit() reads only those that are EditText
     * instances and skips blank ones, so any of them may be left empty.
     */
    @FindView({R.id.et_product_name1, R.id.et_product_name2, R.id.et_product_name3, R.id.et_product_name4, R.id.et_product_name5, R.id.et_product_name6, R.id.et_product_name7, R.id.et_product_name8})
    private View[] etProductNames;
    @FindView(R.id.et_recommend_product_name)
    private EditText etRecommendProductName;
    @FindView(R.id.et_unit)
    private EditText etUnit;
    @FindView(R.id.et_minimum_order_quantity)
    private EditText etMinimumOrderQuantity;
    @FindView(R.id.tv_outside_shop_name)
    private TextView tvOutsideShopName;
    @FindView(R.id.tv_outside_shop_url)
    private TextView tvOutsideShopUrl;

    @FindView(R.id.iv_freight_dianyi)
    private ImageView ivFreightDianyi;
    @FindView(R.id.iv_freight_baoyou)
    private ImageView ivFreightBaoyou;
    @FindView(R.id.et_website_url)
    private EditText etWebsiteUrl;

    @FindView(R.id.tv_delivery_area)
    private TextView tvDeliveryArea;
    @FindView(R.id.rv_area)
    private RecyclerView rvArea;
    /**
     * Holds the target areas chosen through selectArea, at most five; each item's id becomes part
     * of the comma-joined area code on submit.
     */
    private AreaItemEditAdapter areaItemEditAdapter;
    @FindView(R.id.view_area_add)
    private View viewAreaAdd;
    @FindView(R.id.btn_submit)
    private Button btnSubmit;

    /**
     * Local path of the selected video, set only after both the video and its cover upload
     * returned ids; while it is null, tapping ivVideo opens the selector and the play button does
     * nothing.
     */
    private String videoPath = null;
    private String videoCoverPath = null;

    /**
     * Server ids returned by the video and cover uploads; submit() sends both and requires the
     * video id. The delete button clears them together with the paths.
     */
    private String videoFileId = null;
    private String videoCoverFileId = null;

    private String deliveryAreaCode = null;

    /**
     * Binds the views, wires each control to its handler and then requests user info; no media or
     * area data exists until the user picks it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_info_save);

        // Fills the @FindView fields from the layout set just above; the listeners below use those
        // fields, so this call has to come after setContentView and before them.
        ViewFinder.find(this);

        ivBack.setOnClickListener(v -> onBackPressed());

        // Play and delete appear only once a video is held; the success path in selectVideo makes
        // them visible and the delete handler hides them again.
        ivVideoPlay.setVisibility(View.GONE);
        ivVideoDelete.setVisibility(View.GONE);
        // Tapping the preview opens the selector only when no video is held, so choosing another
        // video needs the delete button first.
        ivVideo.setOnClickListener(v -> {
            if (this.videoPath == null) {
                this.selectVideo();
            }
        });
        ivVideoPlay.setOnClickListener(v -> {
            if (this.videoPath == null) return;
            VideoActivity.startForResult(this.getActivity(), this.videoPath, 0, 0);
        });
        // Returns the video to its empty state: clears both paths and both ids, so submit() will
        // again ask for a video, and restores the add image.
        ivVideoDelete.setOnClickListener(v -> {
            this.videoPath = null;
            this.videoCoverPath = null;
            this.videoFileId = null;
            this.videoCoverFileId = null;
            ivVideo.setImageResource(R.drawable.com_add);
            ivVideoPlay.setVisibility(View.GONE);
            ivVideoDelete.setVisibility(View.GONE);
            tvVideoDuration.setVisibility(View.GONE);
        });

        rvPictures.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        pictureItemEditAdapter = new PictureItemEditAdapter();
        pictureItemEditAdapter.setData(new ArrayList<>());
        rvPictures.setAdapter(pictureItemEditAdapter);
        // The adapter reports how many more pictures may be added; that count becomes the
        // selector's maximum.
        pictureItemEditAdapter.setListener(new PictureItemEditAdapter.Listener() {
            @Override
            public void add(int maxCount) {
                selectPictures(maxCount);
            }
        });

        // Opens the edit dialog prefilled with the current name and link. The dialog stays open
        // until both values are non-empty; only then are the two text views updated and the dialog
        // dismissed.
        tvOutsideShopName.setOnClickListener(v -> {
            String outsideShopName = tvOutsideShopName.getText().toString().trim();
            String outsideShopUrl = tvOutsideShopUrl.getText().toString().trim();
            new ShopUrlEditDialog(this.getActivity()).show(this.getActivity(), outsideShopName, outsideShopUrl, new ShopUrlEditDialog.Listener() {
                @Override
                public void done(Dialog dialog, String shopName, String shopUrl) {
                    if (StringUtil.isEmpty(shopName)) {
                        AppToast.showCustomBlue(EnterpriseInfoSaveActivity.this.getActivity(), "请输入店铺名称");
                        return;
                    }
                    if (StringUtil.isEmpty(shopUrl)) {
                        AppToast.showCustomBlue(EnterpriseInfoSaveActivity.this.getActivity(), "请输入链接");
                        return;
                    }
                    tvOutsideShopName.setText(shopName);
                    tvOutsideShopUrl.setText(shopUrl);
                    dialog.dismiss();
                }
            });
        });

        tvDeliveryArea.setOnClickListener(v -> {
            this.selectDeliveryArea();
        });

        // The two freight images act as a pair of radio buttons: selecting one clears the other.
        // Neither is selected at start, which submit() sends as a null freight.
        ivFreightBaoyou.setOnClickListener(v -> {
            ivFreightBaoyou.setSelected(true);
            ivFreightDianyi.setSelected(false);
        });
        ivFreightDianyi.setOnClickListener(v -> {
            ivFreightBaoyou.setSelected(false);
            ivFreightDianyi.setSelected(true);
        });

        rvArea.setLayoutManager(new LinearLayoutManager(this.getActivity(), RecyclerView.VERTICAL, false));
        areaItemEditAdapter = new AreaItemEditAdapter();
        areaItemEditAdapter.setData(new ArrayList<>());
        rvArea.setAdapter(areaItemEditAdapter);
        // The adapter asks to replace the area at a given row; selectArea keeps that index and
        // overwrites the row's id and name.
        areaItemEditAdapter.setListener(new AreaItemEditAdapter.Listener() {
            @Override
            public void update(int index) {
                selectArea(index);
            }
        });
        // Passing -1 tells selectArea to append a new area instead of replacing one, which is the
        // case where the five-area limit applies.
        viewAreaAdd.setOnClickListener(v -> {
            this.selectArea(-1);
        });

        btnSubmit.setOnClickListener(v -> {
            this.submit();
        });

        // Runs on every creation of the screen; the result only fills the phone field, which the
        // user can still edit.
        this.requestUserInfo();
    }


    /**
     * Requests the current user's info and copies the mobile number into the phone field on
     * success; nothing else from the response is used.
     */
    private void requestUserInfo() {
        UserInfoGetReq req = new UserInfoGetReq();
        MainApplication.getInstance().getAppHttpClient().getUserInfo(
                req,
                new AppHttpClient.CallbackAdapter<UserInfoGetResp>() {
                    @Override
                    public void success(UserInfoGetResp resp) {
                        super.success(resp);
                        UserInfoGetResp.Data userInfo = resp.getData();
                        etPhone.setText(userInfo.getMobile());
                    }
                }
        );
    }

    /**
     * Lets the user pick or record one video of at most 60 seconds, then on a worker thread
     * re-encodes it, uploads it, takes and uploads a cover frame, and finally updates the preview
     * on the UI thread. Each stage changes the waiting dialog text.
     */
    private void selectVideo() {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofVideo())
                .setImageEngine(new GlideImageEngine())
                .setFilterVideoMaxSecond(60)
                .setRecordVideoMaxSecond(60)
                .setMaxVideoSelectNum(1)
                .setMaxSelectNum(1)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        // The waiting dialog stays up through processing and both uploads; it is
                        // closed after a processing failure or at the end of the thread.
                        EnterpriseInfoSaveActivity.this.showWaiting("视频上传");
                        new Thread(() -> {
                            LocalMedia localMedia = result.get(0);

                            FileUtil.VideoMeta videoMeta = FileUtil.getVideoMeta(localMedia.getRealPath());

                            String srcpath = localMedia.getRealPath();
                            // Each run writes to the same cache.mp4 in the external cache
                            // directory, overwriting the previous output.
                            String dstpath = new File(getExternalCacheDir(), "cache.mp4").getAbsolutePath();
                            // scale the longer side down to at most 1080
                            float scale = 1f;
                            int outHeight = videoMeta.getOriginHeight();
                            int outWidth = videoMeta.getOriginWidth();
                            // Both sides share one factor, keeping the aspect ratio. Example: 1920
                            // wide by 1080 high takes the width branch, scale = 1080/1920 =
                            // 0.5625, giving 1080 by 607 after the int cast drops the fraction of
                            // 607.5. A 720 by 1280 portrait video gets 0.84375 and becomes 607 by
                            // 1080. A square video takes the height branch.
                            if (outHeight >= outWidth) {
                                if (outHeight > 1080) {
                                    scale = 1080f / outHeight;
                                }
                            } else {
                                if (outWidth > 1080) {
                                    scale = 1080f / outWidth;
                                }
                            }
                            outWidth = (int) (outWidth * scale);
                            outHeight = (int) (outHeight * scale);

                            // Re-encodes to the computed size at 25 frames per second; progress
                            // between 0 and 1 is shown as a whole percent, e.g. 0.437 shows 43%.
                            // Each update is posted with runOnUiThread since the dialog must be
                            // changed on the UI thread.
                            try {
                                VideoProcessor.processor(EnterpriseInfoSaveActivity.this.getActivity())
                                        .input(srcpath)
                                        .output(dstpath)
                                        .outWidth(outWidth)
                                        .outHeight(outHeight)
                                        .frameRate(25)
                                        .progressListener(new VideoProgressListener() {
                                            @Override
                                            public void onProgress(float progress) {
                                                EnterpriseInfoSaveActivity.this.runOnUiThread(() -> EnterpriseInfoSaveActivity.this.updateWaitingMessage("视频处理..." + ((int) (progress * 100)) + "%"));
                                            }
                                        })
                                        .process();
                            } catch (Exception e) {
                                // On failure the user sees a toast, the waiting dialog closes and
                                // the thread ends before any upload, leaving the video fields as
                                // they were.
                                e.printStackTrace();
                                // Nothing is uploaded for a video that could not be processed, so
                                // no earlier cache.mp4 stands in for it.
                                EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                    AppToast.show(EnterpriseInfoSaveActivity.this.getActivity(), "视频处理失败");
                                    EnterpriseInfoSaveActivity.this.dismissWaiting();
                                });
                                return;
                            }


                            // Uploads the processed file, not the original, under the original
                            // file name. The md5 field carries the current time in milliseconds
                            // rather than a digest of the file.
                            FileUploadReq req = new FileUploadReq();
                            req.setFileName(localMedia.getFileName());
                            req.setFileMd5("" + System.currentTimeMillis());
                            req.setFile(new File(dstpath));
                            // Called on this worker thread; the check further down reads
                            // videoFileId, which only this callback's success sets.
                            MainApplication.getInstance().getAppUploadClient().uploadFileSync(
                                    req,
                                    FileUploadResp.class,
                                    new AppHttpClient.CallbackAdapter<FileUploadResp>() {
                                        @Override
                                        public void onProgressSync(long byteCount, long totalBytes) {
                                            super.onProgressSync(byteCount, totalBytes);
                                            // Converts bytes sent to a whole percent, e.g.
                                            // 3,000,000 of 12,000,000 bytes gives 25. Once it
                                            // reaches 100 the message switches from the percentage
                                            // to the review notice.
                                            int progress = (int) (byteCount * 100.0f / totalBytes);
                                            EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                                if (progress < 100) {
                                                    EnterpriseInfoSaveActivity.this.updateWaitingMessage("视频上传中..." + progress + "%");
                                                } else {
                                                    EnterpriseInfoSaveActivity.this.updateWaitingMessage("视频审核中...请稍等");
                                                }
                                            });
                                        }

                                        @Override
                                        public void success(FileUploadResp resp) {
                                            String fileId = resp.getFileUpload().getId();
                                            EnterpriseInfoSaveActivity.this.videoFileId = fileId;
                                        }
                                    },
                                    true
                            );

                            EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                EnterpriseInfoSaveActivity.this.updateWaitingMessage("正在读取视频封面");
                            });
                            FileUploadReq req1 = new FileUploadReq();
                            // Takes a frame from the original file, not the processed one, passing
                            // 1,000,000 as the time argument, and caches it as an image file to
                            // upload as the cover.
                            final Bitmap bitmap = FileUtil.getVideoFrame(localMedia.getRealPath(), 1 * 1000 * 1000);
                            File bitmapPath = FileUtil.cacheBitmap(EnterpriseInfoSaveActivity.this.getBaseContext(), bitmap);
                            req1.setFile(bitmapPath);
                            req1.setFileName(bitmapPath.getName());
                            req1.setFileMd5("" + System.currentTimeMillis());

                            EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                EnterpriseInfoSaveActivity.this.updateWaitingMessage("正在上传视频封面");
                            });
                            // Uploads the cover the same way as the video; only success sets
                            // videoCoverFileId, and this upload shows no progress in the dialog.
                            MainApplication.getInstance().getAppUploadClient().uploadFileSync(
                                    req1,
                                    FileUploadResp.class,
                                    new AppHttpClient.CallbackAdapter<FileUploadResp>() {
                                        @Override
                                        public void onProgressSync(long byteCount, long totalBytes) {
                                            super.onProgressSync(byteCount, totalBytes);
                                        }

                                        @Override
                                        public void success(FileUploadResp resp) {
                                            String fileId = resp.getFileUpload().getId();
                                            EnterpriseInfoSaveActivity.this.videoCoverFileId = fileId;
                                        }
                                    },
                                    true
                            );

                            // Preview image, duration and the play and delete buttons are set only
                            // when both ids exist; otherwise videoPath stays null so tapping the
                            // preview can start over. The waiting dialog closes in either case.
                            EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                if (EnterpriseInfoSaveActivity.this.videoFileId != null && EnterpriseInfoSaveActivity.this.videoCoverFileId != null) {
                                    Glide.with(EnterpriseInfoSaveActivity.this.getBaseContext()).load(bitmap).into(ivVideo);
                                    EnterpriseInfoSaveActivity.this.videoPath = localMedia.getRealPath();
                                    EnterpriseInfoSaveActivity.this.videoCoverPath = bitmapPath.getAbsolutePath();
                                    ivVideoPlay.setVisibility(View.VISIBLE);
                                    ivVideoDelete.setVisibility(View.VISIBLE);
                                    tvVideoDuration.setVisibility(View.VISIBLE);
                                    tvVideoDuration.setText(AppUtil.formatVideoDuration(localMedia.getDuration()));
                                }
                                EnterpriseInfoSaveActivity.this.dismissWaiting();
                            });
                        }).start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Lets the user pick up to selectNum images, then uploads each one in turn on a worker thread
     * and refreshes the list once after the loop.
     */
    private void selectPictures(int selectNum) {
        PictureSelector.create(this)
                .openGallery(SelectMimeType.ofImage())
                .setImageEngine(new GlideImageEngine())
                .setMaxSelectNum(selectNum)
                .forResult(new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(ArrayList<LocalMedia> result) {
                        EnterpriseInfoSaveActivity.this.showWaiting("图片上传中");
                        new Thread(() -> {
                            // Pictures are uploaded in the order picked; each success appends an
                            // item with the local path and server id, while a failed upload adds
                            // nothing, so the list can end up with fewer items than were picked.
                            for (LocalMedia localMedia : result) {
                                FileUploadReq req = new FileUploadReq();
                                req.setFileName(localMedia.getFileName());
                                req.setFileMd5("" + System.currentTimeMillis());
                                req.setFile(new File(localMedia.getRealPath()));
                                MainApplication.getInstance().getAppHttpClient().uploadFile(
                                        req,
                                        FileUploadResp.class,
                                        new AppHttpClient.CallbackAdapter<FileUploadResp>() {
                                            @Override
                                            public void success(FileUploadResp resp) {
                                                PictureItemEditAdapter.PictureItem pictureItem = new PictureItemEditAdapter.PictureItem();
                                                pictureItem.setPath(localMedia.getRealPath());
                                                pictureItem.setId(resp.getFileUpload().getId());
                                                pictureItemEditAdapter.getData().add(pictureItem);
                                            }
                                        },
                                        true
                                );
                            }
                            // The adapter is notified once, after the loop over all picked images,
                            // and the waiting dialog closes here.
                            EnterpriseInfoSaveActivity.this.runOnUiThread(() -> {
                                pictureItemEditAdapter.notifyDataSetChanged();
                                EnterpriseInfoSaveActivity.this.dismissWaiting();
                            });
                        }).start();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Fetches the area list, then opens a three-level picker whose choice becomes the delivery
     * area text. The text view is disabled while the request is pending, so taps on it start no
     * further request until complete() enables it again.
     */
    private void selectDeliveryArea() {
        tvDeliveryArea.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().getAreas(
                "",
                new AppHttpClient.CallbackAdapter<List<AreaItemResp>>() {
                    @Override
                    public void success(List<AreaItemResp> data) {
                        OptionPicker picker = new OptionPicker.Builder(EnterpriseInfoSaveActivity.this.getActivity(), 3, new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelect(OptionPicker picker, int[] positions, OptionDataSet[] ods) {
                                // The shown text concatenates the names of each chosen level, and
                                // null levels add nothing. Example: levels named "A", "B" and "C"
                                // give "ABC"; with a null third level, "AB".
                                String text = ods[0].getCharSequence().toString();
                                EnterpriseInfoSaveActivity.this.deliveryAreaCode = ods[0].getValue();
                                if (ods[1] != null) {
                                    text += ods[1].getCharSequence().toString();
                                    EnterpriseInfoSaveActivity.this.deliveryAreaCode = ods[1].getValue();
                                }
                                if (ods[2] != null) {
                                    text += ods[2].getCharSequence().toString();
                                    EnterpriseInfoSaveActivity.this.deliveryAreaCode = ods[2].getValue();
                                }
                                tvDeliveryArea.setText(text);
                            }
                        }).create();
                        // 设置多级联动数据
                        List<OptionDataSet> list = new ArrayList<>();
                        // Only items whose parent id is "0" become top-level options; each is
                        // built with the whole list as well as its own item.
                        for (AreaItemResp item : data) {
                            if ("0".equals(item.getpId())) {
                                list.add(new AreaItemOptionDataSet(data, item));
                            }
                        }
                        picker.setData(list);
                        picker.show();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        tvDeliveryArea.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Opens a one-level area picker for a target area. A negative index appends a new area and is
     * refused once five are held; a non-negative index overwrites that row, which is allowed even
     * when the list is full. Example: with five areas, index 2 opens the picker while -1 shows the
     * limit toast.
     */
    private void selectArea(int index) {
        if (areaItemEditAdapter.getData().size() >= 5 && index < 0) {
            AppToast.show(this, "最多选择5个投放地区");
            return;
        }
        // The add view is disabled for the request's duration, also when editing a row, so taps on
        // it start no further request until complete() enables it again.
        viewAreaAdd.setEnabled(false);
        MainApplication.getInstance().getAppHttpClient().getAreas(
                "",
                new AppHttpClient.CallbackAdapter<List<AreaItemResp>>() {
                    @Override
                    public void success(List<AreaItemResp> data) {
                        OptionPicker picker = new OptionPicker.Builder(EnterpriseInfoSaveActivity.this.getActivity(), 1, new OptionPicker.OnOptionSelectListener() {
                            @Override
                            public void onOptionSelect(OptionPicker picker, int[] positions, OptionDataSet[] ods) {
                                System.out.println(ods);
                                AreaItemEditAdapter.AreaItem areaItem = null;
                                // Only the first level is used: its value becomes the area id and
                                // its text the name.
                                String areaId = ods[0].getValue();
                                String areaName = ods[0].getCharSequence() + "";
                                areaItem = new AreaItemEditAdapter.AreaItem();
                                areaItem.setId(areaId);
                                areaItem.setName(areaName);
                                // Editing copies id and name into the existing item rather than
                                // replacing it, so the adapter keeps the same object at that row.
                                if (index < 0) {
                                    areaItemEditAdapter.getData().add(areaItem);
                                } else {
                                    areaItemEditAdapter.getData().get(index).setId(areaItem.getId());
                                    areaItemEditAdapter.getData().get(index).setName(areaItem.getName());
                                }
                                areaItemEditAdapter.notifyDataSetChanged();
                                // The list's height changes as rows are added, so the enclosing
                                // view is asked to lay out again.
                                rvArea.getParent().requestLayout();
                            }
                        }).create();
                        List<OptionDataSet> list = new ArrayList<>();
                        for (AreaItemResp item : data) {
                            if ("0".equals(item.getpId())) {
                                list.add(new AreaItemOptionDataSet(data, item));
                            }
                        }
                        picker.setData(list);
                        picker.show();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        viewAreaAdd.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Builds the request from the current views and the ids gathered earlier, checks required
     * parts, then sends it. Each failed check shows its own toast and returns before any request
     * is made, so only the first missing part is reported.
     */
    private void submit() {
        List<String> names = new ArrayList<>();
        // Trims each name and keeps the non-empty ones in field order. Example: "Tea", "" and "
        // Cup " join to "Tea,Cup"; if all are blank the list is empty.
        for (View etProductName : etProductNames) {
            if (etProductName instanceof EditText) {
                String name = ((EditText) etProductName).getText().toString().trim();
                if (name.length() > 0) names.add(name);
            }
        }
        String productNames = StringUtil.join(names, ",", name -> name);
        // Picture ids are joined in list order, e.g. ids "a1" and "b2" give "a1,b2".
        String productImages = StringUtil.join(pictureItemEditAdapter.getData(), ",", item -> item.getId());

        // "1" when ivFreightBaoyou is selected, "2" when ivFreightDianyi is, and null when neither
        // was tapped; the click handlers keep at most one selected.
        String freight = null;
        if (ivFreightBaoyou.isSelected()) {
            freight = "1";
        } else if (ivFreightDianyi.isSelected()) {
            freight = "2";
        }
        // Area ids are joined in list order; selectArea keeps additions to at most five.
        String areaCode = StringUtil.join(areaItemEditAdapter.getData(), ",", item -> item.getId());

        EnterpriseInfoSaveReq req = new EnterpriseInfoSaveReq();
        req.setCompanyDescribe(etCompanyDescribe.getText().toString().trim());
        // The demand description is sent with the same text as the company description.
        req.setDemandDescribe(req.getCompanyDescribe());
        req.setEnterpriseInfo_video_cover_image(videoCoverFileId);
        req.setEnterpriseInfo_video_file(videoFileId);
        req.setWebSiteUrl(etWebsiteUrl.getText().toString().trim());
        req.setPhone(etPhone.getText().toString().trim());
        req.setIndustry(etIndustry.getText().toString().trim());
        req.setProductNames(productNames);
        req.setEnterpriseInfo_product_image(productImages);
        req.setRecommendProductName(etRecommendProductName.getText().toString().trim());//主推产品名称
        req.setUnit(etUnit.getText().toString().trim());
        req.setMinimumOrderQuantity(etMinimumOrderQuantity.getText().toString().trim());//最小起批量
        req.setWholesalePrice(etWholesalePrice.getText().toString().trim());//批发价
        // The delivery area is sent as the text the picker displayed, the concatenated level
        // names.
        req.setDeliveryArea(tvDeliveryArea.getText().toString().trim());//发货地区
        req.setFreight(freight);
        req.setAreaCode(areaCode);//投放地区
        req.setOutsideShopName(tvOutsideShopName.getText().toString().trim());
        req.setOutsideShopUrl(tvOutsideShopUrl.getText().toString().trim());

        // Checked in this order: company description, video id, phone, industry, product names,
        // product image ids and area codes. Website, price, unit, minimum quantity, delivery area,
        // freight and shop fields are not checked here.
        if (StringUtil.isEmpty(req.getCompanyDescribe())) {
            AppToast.show(this, "请填写产品卖点");
            return;
        }
        if (StringUtil.isEmpty(req.getEnterpriseInfo_video_file())) {
            AppToast.show(this, "请上传产品卖点视频");
            return;
        }
        if (StringUtil.isEmpty(req.getPhone())) {
            AppToast.show(this, "请填写联系电话");
            return;
        }
        if (StringUtil.isEmpty(req.getIndustry())) {
            AppToast.show(this, "请填写行业类型");
            return;
        }
        if (StringUtil.isEmpty(req.getProductNames())) {
            AppToast.show(this, "请填写产品名称或货物名称");
            return;
        }
        if (StringUtil.isEmpty(req.getEnterpriseInfo_product_image())) {
            AppToast.show(this, "请上传产品图片");
            return;
        }
        if (StringUtil.isEmpty(req.getAreaCode())) {
            AppToast.show(this, "请选择投放地区");
            return;
        }
        // Further clicks are ignored until complete() makes the button clickable again, so a
        // pending request can't be sent twice.
        btnSubmit.setClickable(false);
        MainApplication.getInstance().getAppHttpClient().saveEnterpriseInfo(
                req,
                new AppHttpClient.CallbackAdapter<CommonResp>() {
                    @Override
                    public void success(CommonResp resp) {
                        super.success(resp);
                        // The toast uses the application object, so it is not tied to this
                        // activity, which finish() closes right after; RESULT_OK tells the caller
                        // the info was saved.
                        AppToast.show(MainApplication.getInstance(), resp.getMessage());
                        EnterpriseInfoSaveActivity.this.setResult(Activity.RESULT_OK);
                        EnterpriseInfoSaveActivity.this.finish();
                    }

                    @Override
                    public void complete() {
                        super.complete();
                        btnSubmit.setClickable(true);
                    }
                }
        );
    }

}
