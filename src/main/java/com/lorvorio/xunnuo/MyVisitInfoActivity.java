/*
 * Two-tab screen of visit records, with enterprise info on tab 0 and demand on tab 1, each backed
 * by a list fragment in a ViewPager2. The tab headers are plain views: a tap marks the tab
 * selected and moves the pager, because swiping is turned off. Each time the screen resumes, it
 * asks the server for the unread count of both types and writes the counts into the tab labels.
 * Permission results are forwarded to every fragment, and the demand list relies on this for its
 * phone-call permission.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumReq;
import com.lorvorio.xunnuo.bean.VisitInfoGetUnreadNumResp;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class MyVisitInfoActivity extends AppCompatActivity {

    @FindView(R.id.iv_back) private ImageView ivBack;
    /**
     * The three arrays are parallel and indexed by tab: position 0 is the enterprise tab and 1 the
     * demand tab, matching the order the fragments are added below.
     */
    @FindView({R.id.vg_tab_0, R.id.vg_tab_1}) private View vgTabs[];
    @FindView({R.id.view_tab_bar_0, R.id.view_tab_bar_1}) private View viewTabBars[];
    /**
     * Declared as View, but cast to TextView when the unread counts are written.
     */
    @FindView({R.id.tv_tab_name_0, R.id.tv_tab_name_1}) private View tvTabNames[];
    @FindView(R.id.tv_tab_count_0) private TextView tvTabCount0;
    @FindView(R.id.tv_tab_count_1) private TextView tvTabCount1;
    @FindView(R.id.vp2) private ViewPager2 vp2;
    /**
     * Kept as a field so permission results can be forwarded to the same fragment instances the
     * adapter shows.
     */
    List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        ViewFinder.find(this);
        ivBack.setOnClickListener(v -> onBackPressed());

        for( int i=0; i<vgTabs.length; i++ ){
            // Copied into a final local because the lambda needs a fixed value for each loop pass.
            final int tabIndex = i;
            vgTabs[i].setOnClickListener(v -> {
                selectTab(tabIndex);
                vp2.setCurrentItem(tabIndex, true);
            });
        }
        // Highlights tab 0 before the pager exists, matching the first page set below.
        selectTab(0);

        fragments.add(MyVisitInfoEnterpriseInfoListFragment.newInstance());
        fragments.add(MyVisitInfoDemandListFragment.newInstance());

        // 配置ViewPager2
        FragmentStateAdapter adapter = new FragmentStateAdapter(this);
        adapter.setFragments(fragments);
        vp2.setAdapter(adapter);
        vp2.setCurrentItem(0);
        // With the limit equal to the fragment count, both pages are kept created, so each
        // fragment loads once and is not rebuilt when its tab is left.
        vp2.setOffscreenPageLimit(fragments.size());
        // With swipes disabled, only the tab click listener changes pages, so the pager and the
        // tab highlight stay in step.
        vp2.setUserInputEnabled(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for( Fragment fragment : fragments ){
            // Passes every result to each fragment, so a fragment must check the request code
            // itself.
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the counts refresh on return from a detail screen opened from
        // either list.
        requestVisitInfoUnreadNum();
    }

    private void selectTab(int index){
        for( int i=0; i<tvTabNames.length; i++ ){
            tvTabNames[i].setSelected(i == index);
        }
        for( int i=0; i<viewTabBars.length; i++ ){
            // The selected tab's bar is VISIBLE and the others INVISIBLE rather than GONE, so they
            // keep their space and the header does not shift.
            if( i == index ) {
                viewTabBars[i].setVisibility(View.VISIBLE);
            }else {
                viewTabBars[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void requestVisitInfoUnreadNum(){
        {
            VisitInfoGetUnreadNumReq req = new VisitInfoGetUnreadNumReq();
            req.setDataType(AppConst.BUSINESS_TYPE_ENTERPRISE_INFO);
            MainApplication.getInstance().getAppHttpClient().getVisitInfoUnreadNum(req, new AppHttpClient.CallbackAdapter<VisitInfoGetUnreadNumResp>() {
                @Override
                public void success(VisitInfoGetUnreadNumResp resp) {
                    super.success(resp);
                    TextView textView = (TextView) tvTabNames[0];
                    // A count of 3 shows "3"; zero or less clears the label so no number appears.
                    if (resp.getData() > 0) {
                        textView.setText("企业信息");
                        tvTabCount0.setText(resp.getData() + "");
                    } else {
                        textView.setText("企业信息");
                        tvTabCount0.setText("");
                    }
                }
            });
        }

        {
            VisitInfoGetUnreadNumReq req = new VisitInfoGetUnreadNumReq();
            req.setDataType(AppConst.BUSINESS_TYPE_DEMAND);
            MainApplication.getInstance().getAppHttpClient().getVisitInfoUnreadNum(req, new AppHttpClient.CallbackAdapter<VisitInfoGetUnreadNumResp>() {
                @Override
                public void success(VisitInfoGetUnreadNumResp resp) {
                    super.success(resp);
                    TextView textView = (TextView) tvTabNames[1];
                    if (resp.getData() > 0) {
                        textView.setText("求购信息");
                        tvTabCount1.setText(resp.getData() + "");
                    } else {
                        textView.setText("求购信息");
                        tvTabCount1.setText("");
                    }
                }
            });
        }


    }
}
