/*
 * Robolectric test of MainActivity's tab row and its three-page ViewPager2. Clicking a tab child
 * moves the pager to that index. The child's views tagged "icon" and "label" show the selected
 * state, and the others lose it. Before each test the shared backend() helper runs and then
 * signIn(). After each test drain() runs.
 */
package com.lorvorio.xunnuo;

import android.view.ViewGroup;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void landAnswers() {
        drain();
    }

    @Before
    public void signedIn() {
        backend();
        signIn();
    }

    /** The app starts and MainActivity switches its three pages from the tab row. */
    @Test
    public void tabsSwitchThePages() {
        assertNotNull(MainApplication.getInstance());
        MainActivity activity = launch(MainActivity.class);
        ViewPager2 pages = activity.findViewById(R.id.vp2);
        ViewGroup tabs = activity.findViewById(R.id.vg_tabs);
        assertEquals(3, pages.getAdapter().getItemCount());
        // The pager starts on page 0, so the first tab's icon is already selected before any
        // click.
        assertTrue(tabs.getChildAt(0).findViewWithTag("icon").isSelected());
        assertNotNull(activity.findViewById(R.id.btn_post_demand));

        // Tab children are matched to pages by index, so clicking child 2 should set the current
        // item to 2.
        tabs.getChildAt(2).performClick();
        assertEquals(2, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(2).findViewWithTag("label").isSelected());
        assertFalse(tabs.getChildAt(0).findViewWithTag("label").isSelected());
        // The third page's view_my_setting is polled with waitFor rather than asserted right after
        // the click.
        waitFor(() -> activity.findViewById(R.id.view_my_setting) != null);

        tabs.getChildAt(1).performClick();
        assertEquals(1, pages.getCurrentItem());
        assertTrue(tabs.getChildAt(1).findViewWithTag("icon").isSelected());
    }
}
