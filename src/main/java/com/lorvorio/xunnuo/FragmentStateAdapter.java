/*
 * Feeds a ViewPager2 from a prebuilt list of Fragment instances passed in through setFragments.
 * The three constructors match the base class's host choices: an activity, a parent fragment, or a
 * manager with a lifecycle.
 */
package com.lorvorio.xunnuo;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;

import java.util.List;

public class FragmentStateAdapter extends androidx.viewpager2.adapter.FragmentStateAdapter {
    private List<Fragment> fragments;

    public FragmentStateAdapter(@NonNull FragmentActivity fragmentActivity) {
        super(fragmentActivity);
    }
    public FragmentStateAdapter(Fragment fragment) {
        super(fragment);
    }
    public FragmentStateAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }
    /**
     * Must be called before the pager asks for items. createFragment returns the stored instance
     * at that index instead of building a new one.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }
    @Override
    public int getItemCount() {
        return fragments.size();
    }
}
