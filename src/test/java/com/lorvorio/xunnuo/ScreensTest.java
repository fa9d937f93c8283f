/*
 * Signs in, then launches each listed activity with placeholder extras, pages through any
 * ViewPager2 so each page's fragment is created, and then shows dialogs on a MainActivity and
 * inflates list and row layouts, checking the view types at chosen spots. AppTestSupport.launch
 * records each activity so drain can close them after the test.
 */
package com.lorvorio.xunnuo;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.lorvorio.xunnuo.widget.WaitingDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Runs after each test so answers still in flight land here rather than in the next test's
     * start-up.
     */
    @After
    public void landAnswers() {
        drain();
    }

    /**
     * The loop casts each entry with asSubclass, which throws ClassCastException for a class that
     * is not an Activity.
     */
    private static final Class<?>[] ACTIVITIES = {MainActivity.class, PasswordLoginActivity.class, VerifyCodeLoginActivity.class,
            RegisterActivity.class, PasswordResetActivity.class, CertificationActivity.class, DemandDetailActivity.class,
            DemandSaveActivity.class, EnterpriseInfoDetailActivity.class, EnterpriseInfoSaveActivity.class, MyCollectionActivity.class,
            MyFeedbackActivity.class, MyInfoEditActivity.class, MyPostActivity.class, MyPraiseActivity.class, MySettingActivity.class,
            MyVisitInfoActivity.class, OptionSelectActivity.class, PhoneModifyActivity.class, TextEditActivity.class,
            UnregisterActivity.class, VideoActivity.class, WebView2Activity.class, WebViewActivity.class, PrivacyPolicyActivity.class,
            ServiceAgreementActivity.class, ShopUrlEditActivity.class, SplashActivity.class};

    /** Every activity, with its fragments, every dialog and every list row inflates with the view classes the code casts to. */
    @Test
    public void everyScreenDialogAndRowInflates() {
        // Stores a session, user code and privacy state, so SplashActivity, for one, takes its
        // signed-in branch.
        signIn();
        for (Class<?> type : ACTIVITIES) {
            // Every activity gets the same extras, whether or not it reads them.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                    .putExtra("id", "0").putExtra("url", "www.example.com").putExtra("title", "标题").putExtra("value", "值");
            Activity activity = launch(type.asSubclass(Activity.class), intent);
            ViewPager2 pages = activity.findViewById(R.id.vp2);
            // findViewById returns null when the layout has no vp2, so only paged screens enter
            // this branch.
            if (pages != null) {
                for (int i = 0; i < pages.getAdapter().getItemCount(); i++) {
                    pages.setCurrentItem(i, false);
                    // Gives each page's requests time to answer before the next page is selected.
                    settle();
                }
                // Four pages, say, must leave four fragments in the manager; a page that never
                // built its fragment makes the counts differ.
                int fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments().size();
                assertEquals(type.getSimpleName(), pages.getAdapter().getItemCount(), fragments);
            }
        }
        Activity activity = launch(MainActivity.class);
        // Showing each dialog runs its setup on a live activity, so a wrong view cast in it throws
        // here.
        new WaitingDialog(activity).show();
        new CallDialog(activity).show("13800000000");
        new MapDialog(activity).show("杭州市");
        new PermissionMessageDialog(activity).show("message", null);
        new ShopUrlEditDialog(activity).show(activity, "店", "www.example.com", null);

        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        assertTrue(inflater.inflate(R.layout.fragment_my_demand_list, parent, false).findViewById(R.id.view_empty) instanceof ImageView);
        // Inflated without a parent, and its views are found by tag rather than by id.
        View productRow = inflater.inflate(R.layout.item_demand_product_edit, null);
        for (String tag : new String[]{"et_name", "et_num", "et_unit", "et_price"}) {
            assertTrue(tag, productRow.findViewWithTag(tag) instanceof EditText);
        }
        assertNotNull(productRow.findViewWithTag("iv_remove"));
        int[] rows = {R.layout.item_area_edit, R.layout.item_demand, R.layout.item_demand_product, R.layout.item_enterprise_info,
                R.layout.item_label, R.layout.item_my_post_edit, R.layout.item_my_visit_info, R.layout.item_option_select,
                R.layout.item_picture, R.layout.item_picture_edit};
        // Only checks that each layout inflates at all.
        for (int row : rows) {
            assertNotNull(inflater.inflate(row, parent, false));
        }
        View enterpriseRow = inflater.inflate(R.layout.item_enterprise_info, parent, false);
        android.view.ViewGroup tags = enterpriseRow.findViewById(R.id.vg_product_name_tags);
        // With no children in the tag group, this loop checks nothing and passes.
        for (int i = 0; i < tags.getChildCount(); i++) {
            assertTrue(tags.getChildAt(i) instanceof TextView);
        }
    }
}
