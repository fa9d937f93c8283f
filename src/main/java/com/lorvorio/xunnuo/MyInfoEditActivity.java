/*
 * Lets the user view and change their avatar, nickname and gender, saving each change at once.
 * onCreate wires the three edit entries and starts requestUserInfo, whose response fills data and
 * the screen. The avatar picker, the nickname editor (request code 1) and the gender chooser
 * (request code 2) each update the screen and call saveUserInfo, which sends the whole profile:
 * the name and sex from data plus avatarBase64. Until the profile has loaded, saveUserInfo returns
 * early, so edits made before that only change the screen.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.lorvorio.xunnuo.bean.CommonResp;
import com.lorvorio.xunnuo.bean.UserInfoGetReq;
import com.lorvorio.xunnuo.bean.UserInfoGetResp;
import com.lorvorio.xunnuo.bean.UserInfoSaveReq;
import com.lorvorio.xunnuo.util.FileUtil;
import com.lorvorio.xunnuo.util.GlideImageEngine;
import com.lorvorio.xunnuo.util.ImageUtil;
import org.apache.commons.codec.binary.Base64;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public class MyInfoEditActivity extends BaseActivity {

    @FindView(R.id.iv_avatar)
    private ImageView ivAvatar;

    @FindView(R.id.view_nickname)
    private View viewNickname;

    @FindView(R.id.tv_nickname)
    private TextView tvNickname;

    @FindView(R.id.view_gender)
    private View viewGender;

    @FindView(R.id.tv_gender)
    private TextView tvGender;

    @FindView(R.id.iv_back)
    private ImageView ivBack;

    /**
     * Data URI of the avatar picked on this screen; null until one is picked, and once set it is
     * sent again with every later save.
     */
    private String avatarBase64;
    /**
     * Profile from the server; null until requestUserInfo succeeds. saveUserInfo reads the name
     * and sex from here.
     */
    private UserInfoGetResp.Data data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info_edit);
        ViewFinder.find(this);

        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        ivAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Opens the gallery for images only, limited to one pick, with pictures loaded
                // through GlideImageEngine.
                PictureSelector.create(getActivity())
                        .openGallery(SelectMimeType.ofImage())
                        .setImageEngine(new GlideImageEngine())
                        .setMaxSelectNum(1)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {

                            @Override
                            public void onResult(ArrayList<LocalMedia> result) {
                                // With one pick allowed, the first entry is the chosen image.
                                LocalMedia media = result.get(0);
                                String filepath = media.getRealPath();
                                // The avatar view shows the local file straight away, before
                                // anything is uploaded.
                                ImageUtil.load(ivAvatar, filepath);

                                // Send the picked image as a base64 data URI
                                byte[] data = FileUtil.readAsBytes(new File(filepath));
                                // The whole file is read into memory and encoded; commons-codec's
                                // encodeBase64 yields ASCII bytes with no line breaks, so decoding
                                // them as UTF-8 gives the text unchanged.
                                String base64 = new String(Base64.encodeBase64(data), StandardCharsets.UTF_8);
                                // The prefix carries the picker's MIME type, so image/jpeg gives
                                // "data:image/jpeg;base64," followed by the encoded bytes.
                                String head = "data:" + media.getMimeType() + ";base64,";
                                avatarBase64 = head + base64;
                                saveUserInfo();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        });

        viewNickname.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The current nickname is passed as the editor's starting text; request code 1
                // routes the answer to the nickname branch of onActivityResult.
                TextEditActivity.startForResult(getActivity(), "编辑昵称", tvNickname.getText().toString().trim(), 1);
            }
        });

        viewGender.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Request code 2 routes the chosen option to the gender branch of
                // onActivityResult.
                OptionSelectActivity.startForResult(getActivity(), OptionSelectActivity.TYPE_GENDER, 2);
            }
        });

        requestUserInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled edit returns here, leaving both the screen and the profile unchanged.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == 1) {
            String value = data.getStringExtra("value");
            tvNickname.setText(value);
            // The loaded data is updated here because saveUserInfo() reads the name and sex from
            // it, not from the views. Before it has loaded, only the screen changes.
            if (this.data != null) {
                this.data.setUserName(value);
            }
            saveUserInfo();
        }
        if (requestCode == 2) {
            // The chooser returns the stored key under "value" and the shown label under "name";
            // the key goes into data and the label onto the screen.
            String key = data.getStringExtra("value");
            String value = data.getStringExtra("name");
            tvGender.setText(value);
            if (this.data != null) {
                this.data.setSex(key);
            }
            saveUserInfo();
        }
    }

    private void requestUserInfo() {
        UserInfoGetReq req = new UserInfoGetReq();
        // The request is sent with no fields set.
        MainApplication.getInstance().getAppHttpClient().getUserInfo(req, new AppHttpClient.CallbackAdapter<UserInfoGetResp>() {

            @Override
            public void success(UserInfoGetResp resp) {
                super.success(resp);
                data = resp.getData();
                // The avatar value is turned into a loadable URL by the HTTP client before Glide
                // fetches it.
                String avatarUrl = MainApplication.getInstance().getAppHttpClient().parseUrl(data.getAvatar());
                Glide.with(ivAvatar).load(avatarUrl).into(ivAvatar);
                tvNickname.setText(data.getUserName());
                // Sex code "1" or "2" picks one of two labels; any other value, null included,
                // shows the prompt label.
                if ("1".equals(data.getSex())) {
                    tvGender.setText("男");
                } else if ("2".equals(data.getSex())) {
                    tvGender.setText("女");
                } else {
                    tvGender.setText("请选择");
                }
            }
        });
    }

    private void saveUserInfo() {
        // Without the loaded profile there is no name or sex to send, so the save is skipped.
        if (data == null) {
            return;
        }
        UserInfoSaveReq req = new UserInfoSaveReq();
        req.setAvatarBase64(avatarBase64);
        // Name and sex come from data, which onActivityResult keeps in step with what the screen
        // shows.
        req.setUserName(data.getUserName());
        req.setSex(data.getSex());
        // The success handler adds nothing to the adapter's default, as the screen already shows
        // the new values.
        MainApplication.getInstance().getAppHttpClient().saveUserInfo(req, new AppHttpClient.CallbackAdapter<CommonResp>() {

            @Override
            public void success(CommonResp resp) {
                super.success(resp);
            }
        });
    }
}
