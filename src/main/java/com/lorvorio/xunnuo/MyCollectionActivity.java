/*
 * Collection screen with two tabs, one page for enterprise info and one for demands, held in a
 * ViewPager2 with swiping turned off. The three view arrays from @FindView are parallel and
 * indexed by tab position, and adapter page i must match tab i. A tab click restyles through
 * selectTab and then scrolls the pager with animation, so the highlight and the page change
 * together.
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

public class MyCollectionActivity extends AppCompatActivity {

    @FindView(R.id.iv_back)
    private ImageView ivBack;

    @FindView({R.id.tv_tab_name_0, R.id.tv_tab_name_1})
    private View[] tvTabNames;

    @FindView({R.id.vg_tab_0, R.id.vg_tab_1})
    private View[] vgTabs;

    @FindView({R.id.view_tab_bar_0, R.id.view_tab_bar_1})
    private View[] viewTabBars;

    @FindView(R.id.vp2)
    private ViewPager2 vp2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        ViewFinder.find(this);

        ivBack.setOnClickListener((view) -> {
            onBackPressed();
        });

        for (int i = 0; i < vgTabs.length; i++) {
            // Captured per iteration so each listener keeps its own index for both selectTab and
            // setCurrentItem.
            int tabIndex = i;
            vgTabs[i].setOnClickListener((view) -> {
                selectTab(tabIndex);
                vp2.setCurrentItem(tabIndex, true);
            });
        }
        // Highlights tab 0 to match page 0, which the pager shows first.
        selectTab(0);

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(MyCollectionEnterpriseInfoListFragment.newInstance());
        fragments.add(MyCollectionDemandListFragment.newInstance());
        FragmentStateAdapter fragmentAdapter = new FragmentStateAdapter(this);
        fragmentAdapter.setFragments(fragments);
        vp2.setAdapter(fragmentAdapter);
        vp2.setCurrentItem(0);
        // A limit of 2 keeps both pages alive, so switching back does not recreate a list.
        vp2.setOffscreenPageLimit(fragments.size());
        vp2.setUserInputEnabled(false);
    }

    private void selectTab(int index) {
        for (int i = 0; i < tvTabNames.length; i++) {
            // The selected state drives the tab name's styling; below, only the current tab's bar
            // becomes VISIBLE, and the others use INVISIBLE, which keeps their layout space so the
            // row does not shift.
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
