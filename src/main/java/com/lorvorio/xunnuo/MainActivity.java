/*
 * Hosts three fragments in a ViewPager2 behind a row of custom tab views, then starts the QbSdk
 * web environment. onCreate binds the annotated views, wires each tab child so a click stores its
 * index, restyles every tab through notifyTabsStateChanged and jumps the pager without animation.
 * Swiping is turned off, so the tabs are the only way to change page. currentTabIndex is the state
 * shared by the click handlers and the restyling loop, and notifyDemandPosted lets other code ask
 * the page at position 1 to refresh.
 */
package com.lorvorio.xunnuo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.tencent.smtt.sdk.QbSdk;
import com.lorvorio.xunnuo.util.viewfinder.FindView;
import com.lorvorio.xunnuo.util.viewfinder.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends BaseActivity {

    @FindView(R.id.vg_tabs)
    private ViewGroup vgTabs;

    @FindView(R.id.vp2)
    private ViewPager2 vp2;

    private int currentTabIndex = 0;

    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run after setContentView and before any use of vgTabs or vp2, because it is what
        // fills the @FindView fields.
        ViewFinder.find(this);

        for (int i = 0; i < vgTabs.getChildCount(); i++) {
            // Copied into a final local so each lambda keeps its own position; tab child i drives
            // pager page i, so the tab children and the fragment list must stay in the same order.
            int index = i;
            vgTabs.getChildAt(i).setOnClickListener((view) -> {
                if (currentTabIndex != index) {
                    currentTabIndex = index;
                    notifyTabsStateChanged();
                    vp2.setCurrentItem(currentTabIndex, false);
                }
            });
        }
        // Paints the initial selection for index 0 before the pager is set up, matching
        // setCurrentItem(0) below.
        notifyTabsStateChanged();

        fragments.add(HomeFragment.newInstance());
        fragments.add(DemandFragment.newInstance());
        fragments.add(MineFragment.newInstance());

        FragmentStateAdapter fragmentAdapter = new FragmentStateAdapter(this);
        fragmentAdapter.setFragments(fragments);
        vp2.setAdapter(fragmentAdapter);

        vp2.setCurrentItem(0);
        // An offscreen limit equal to the page count (3) keeps every page created, so switching
        // tabs does not rebuild a fragment.
        vp2.setOffscreenPageLimit(fragments.size());
        vp2.setUserInputEnabled(false);

        HashMap<String, Object> map = new HashMap<>();
        map.put("use_speedy_classloader", true);
        map.put("use_dexloader_service", true);
        QbSdk.initTbsSettings(map);

        // 是否允许使用流量下载内核
        QbSdk.setDownloadWithoutWifi(true);
        QbSdk.initX5Environment(getBaseContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
            }

            @Override
            public void onViewInitFinished(boolean arg0) {
            }
        });
    }

    private void notifyTabsStateChanged() {
        for (int i = 0; i < vgTabs.getChildCount(); i++) {
            View tab = vgTabs.getChildAt(i);
            // Each tab child must contain views tagged "icon" and "label"; if either lookup
            // returns null, the setSelected call below throws.
            ImageView ivIcon = tab.findViewWithTag("icon");
            TextView tvLabel = tab.findViewWithTag("label");
            if (currentTabIndex == i) {
                ivIcon.setSelected(true);
                tvLabel.setSelected(true);
            } else {
                ivIcon.setSelected(false);
                tvLabel.setSelected(false);
            }
        }
    }

    public void notifyDemandPosted() {
        // Position 1 is the DemandFragment added in onCreate; the instanceof check keeps the cast
        // from failing if the list order changes.
        if (fragments.get(1) instanceof DemandFragment) {
            ((DemandFragment) fragments.get(1)).refresh();
        }
    }


}
