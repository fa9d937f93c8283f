/*
 * Profile tab that shows the user's avatar, id, nickname, a certification tag and an unread count,
 * and opens a screen for each menu row. onViewCreated binds the annotated views, wires the rows,
 * and loads user info and certification. onResume loads both again plus the unread count, so the
 * values refresh each time the fragment resumes. Each request goes through the shared
 * AppHttpClient, and its success callback writes straight into the bound views. The share row
 * reads a bundled image from assets and hands its bytes to WXUtil.shareMP.
 */
package com.lorvorio.xunnuo;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.lorvorio.xunnuo.bean.CertificationGetReq;
import com.lorvorio.xunnuo.bean.CertificationGetResp;
import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumReq;
import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumResp;
import com.lorvorio.xunnuo.util.WXUtil;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.IOException;
import java.io.InputStream;

public class MineFragment extends Fragment {

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        return rootView;
    }

    @FindView(R.id.iv_avatar)
    private ImageView ivAvatar;

    @FindView(R.id.tv_nickname)
    private TextView tvNickname;

    @FindView(R.id.tv_id)
    private TextView tvId;

    @FindView(R.id.tv_auth_tag)
    private TextView tvAuthTag;

    @FindView(R.id.view_certification)
    private View viewCertification;

    @FindView(R.id.view_my_collection)
    private View viewMyCollection;

    @FindView(R.id.view_my_praise)
    private View viewMyPraise;

    @FindView(R.id.view_my_share)
    private View viewMyShare;

    @FindView(R.id.view_my_post)
    private View viewMyPost;

    @FindView(R.id.view_my_message)
    private View viewMyMessage;

    @FindView(R.id.view_visit_info)
    private View viewVisitInfo;

    @FindView(R.id.tv_visit_info_unread_num)
    private TextView tvVisitInfoUnreadNum;

    @FindView(R.id.view_my_info_edit)
    private View viewMyInfoEdit;

    @FindView(R.id.view_my_feedback)
    private View viewMyFeedback;

    @FindView(R.id.view_my_setting)
    private View viewMySetting;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fills the @FindView fields from the newly created view; every listener below depends on
        // it, so it must stay first.
        ViewFinder.find(this);

        viewCertification.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), CertificationActivity.class));
        });
        // Hidden until requestCertification's callback decides which label to show.
        tvAuthTag.setVisibility(View.GONE);
        viewMyCollection.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyCollectionActivity.class));
        });
        viewMyPraise.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyPraiseActivity.class));
        });
        viewMyShare.setOnClickListener((view1) -> {
            // Declared outside the try so finally can close the stream even when opening succeeds
            // but a later step throws.
            InputStream is = null;
            try {
                is = getActivity().getAssets().open("share.png");
                byte[] bytes = new byte[is.available()];
                is.read(bytes);
                // Passes the page path "pages/home/home", the same text twice, and the image
                // bytes.
                WXUtil.shareMP(
                        "pages/home/home",
                        "巡诺交流互动信息发布求购平台",
                        "巡诺交流互动信息发布求购平台",
                        bytes
                );
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        viewMyPost.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyPostActivity.class));
        });
        viewMyMessage.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyVisitInfoActivity.class));
        });
        viewMyInfoEdit.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyInfoEditActivity.class));
        });
        viewMyFeedback.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MyFeedbackActivity.class));
        });
        viewMySetting.setOnClickListener((view1) -> {
            startActivity(new Intent(getContext(), MySettingActivity.class));
        });

        // onResume also issues these two requests, so a fragment that resumes right after its view
        // is created sends each one twice.
        requestUserInfo();
        requestCertification();
    }

    @Override
    public void onResume() {
        super.onResume();
        requestUserInfo();
        requestCertification();
        // The unread count loads only here, so the badge updates each time the fragment resumes.
        requestVisitInfoUnreadNum();
    }

    private void requestUserInfo() {
        UserInfoGetReq req = new UserInfoGetReq();
        MainApplication.getInstance().getAppHttpClient().getUserInfo(req, new AppHttpClient.CallbackAdapter<UserInfoGetResp>(){
            @Override
            public void success(UserInfoGetResp resp) {
                super.success(resp);
                UserInfoGetResp.Data data = resp.getData();
                // The avatar value passes through parseUrl before loading; Glide.with(ivAvatar)
                // ties the load to that view's lifecycle.
                String avatarUrl = MainApplication.getInstance().getAppHttpClient().parseUrl(data.getAvatar());
                Glide.with(ivAvatar).load(avatarUrl).into(ivAvatar);
                tvId.setText(data.getId());
                tvNickname.setText(data.getUserName());
            }
        });
    }

    private void requestCertification() {
        CertificationGetReq req = new CertificationGetReq();
        MainApplication.getInstance().getAppHttpClient().getCertification(req, new AppHttpClient.CallbackAdapter<CertificationGetResp>(){

            @Override
            public void success(CertificationGetResp resp) {
                super.success(resp);
                CertificationGetResp.Data data = resp.getData();
                // Resets to hidden first, although every branch below makes the tag visible again.
                tvAuthTag.setVisibility(View.GONE);
                // Type "qy" shows 企业 and "gr" shows 个人, but only when status is 3; any other
                // status, and any other type including null, shows 待认证. For example, type "gr"
                // with status 2 shows 待认证.
                if ("qy".equals(data.getType())) {
                    if (data.getCertificationStatus() == 3) {
                        tvAuthTag.setVisibility(View.VISIBLE);
                        tvAuthTag.setText("企业");
                    } else {
                        tvAuthTag.setVisibility(View.VISIBLE);
                        tvAuthTag.setText("待认证");
                    }
                } else if ("gr".equals(data.getType())) {
                    if (data.getCertificationStatus() == 3) {
                        tvAuthTag.setVisibility(View.VISIBLE);
                        tvAuthTag.setText("个人");
                    } else {
                        tvAuthTag.setVisibility(View.VISIBLE);
                        tvAuthTag.setText("待认证");
                    }
                } else {
                    tvAuthTag.setVisibility(View.VISIBLE);
                    tvAuthTag.setText("待认证");
                }
            }
        });
    }

    private void requestVisitInfoUnreadNum() {
        VisitInfoGetUnreadNumReq req = new VisitInfoGetUnreadNumReq();
        req.setDataType("3");
        MainApplication.getInstance().getAppHttpClient().getVisitInfoUnreadNum(req, new AppHttpClient.CallbackAdapter<VisitInfoGetUnreadNumResp>(){

            @Override
            public void success(VisitInfoGetUnreadNumResp resp) {
                super.success(resp);
                // A count above zero shows the row with the number as text, so 5 becomes "5"; zero
                // or less hides the whole row, not just the number.
                if (resp.getData() > 0) {
                    viewVisitInfo.setVisibility(View.VISIBLE);
                    tvVisitInfoUnreadNum.setText("" + resp.getData());
                } else {
                    viewVisitInfo.setVisibility(View.GONE);
                }
            }
        });
    }

}
