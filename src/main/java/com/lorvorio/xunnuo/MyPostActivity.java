/*
 * Shows the user's own posts as two pages in a ViewPager2, enterprise info first and demands
 * second, and only tapping a tab header changes the page. One index serves both the header
 * highlight in selectTab and the pager position, so the three @FindView arrays and the fragment
 * list must stay in the same order.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的制定界面
 */
public class MyPostActivity extends AppCompatActivity {

    @FindView({R.id.vg_tab_0, R.id.vg_tab_1})
    private View[] vgTabs;
    @FindView({R.id.tv_tab_name_0, R.id.tv_tab_name_1})
    private View[] tvTabNames;
    @FindView({R.id.view_tab_bar_0, R.id.view_tab_bar_1})
    private View[] viewTabBars;
    @FindView(R.id.iv_back)
    private ImageView ivBack;
    @FindView(R.id.vp2)
    private ViewPager2 vp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        ViewFinder.find(this);

        ivBack.setOnClickListener(v -> {
            onBackPressed();
        });

        for (int i = 0; i < vgTabs.length; i++) {
            final int j = i;
            // Tab j highlights header j and smoothly scrolls the pager to page j.
            vgTabs[i].setOnClickListener(v -> {
                selectTab(j);
                vp2.setCurrentItem(j, true);
            });
        }
        selectTab(0);

        List<Fragment> fragmentList = new ArrayList<>();
        fragmentList.add(MyPostEnterpriseInfoListFragment.newInstance());
        fragmentList.add(MyPostDemandListFragment.newInstance());

        FragmentStateAdapter adapter = new FragmentStateAdapter(this);
        adapter.setFragments(fragmentList);

        vp2.setAdapter(adapter);
        vp2.setCurrentItem(0);
        // A limit equal to the page count keeps both list pages alive, so switching tabs doesn't
        // rebuild a list.
        vp2.setOffscreenPageLimit(fragmentList.size());
        // Swiping is off because no page-change listener updates the headers, so a swipe would
        // leave the wrong tab highlighted.
        vp2.setUserInputEnabled(false);
    }

    /**
     * Selects the name at index and shows only its bar. Other bars turn INVISIBLE, not GONE, so
     * the header keeps its size; for index 1, bar 0 hides and bar 1 shows.
     */
    private void selectTab(int index) {
        for (int i = 0; i < tvTabNames.length; i++) {
            tvTabNames[i].setSelected(i == index);
        }
        for (int i = 0; i < viewTabBars.length; i++) {
            if (i == index) {
                viewTabBars[i].setVisibility(View.VISIBLE);
            } else {
                viewTabBars[i].setVisibility(View.INVISIBLE);
            }
        }
    }

}
