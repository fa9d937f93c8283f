/*
 * Robolectric tests drive the browse screens against a backend that the tests seed over HTTP.
 * These are the Home and Demand lists, the two detail activities, and sharing, calling, map
 * navigation and video playback. Each test creates its own company and posts, tags them with a
 * fresh keyword, signs in, launches an activity, and polls view text or row counts with waitFor
 * until the asynchronous answers arrive. Small helpers read server state back: unread counts
 * visits, marks counts likes or collections, and assertToggles combines both with taps.
 * recordShares and geocoderOfLocationClient reach private fields of the application's objects by
 * reflection so the tests can record or script what those objects see.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.jarvanmo.exoplayerview.ui.ExoVideoView;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The Robolectric application object; the tests use it to grant or deny permissions, write
     * AppPreferences and reach the location, clipboard and asset services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        // Runs before each test; the same backend() call also returns the server whose url()
        // watchTheVideo uses to build the expected file address.
        backend();
    }

    @After
    public void landAnswers() {
        // Runs after each test, whatever its outcome, so the drain step is never skipped when an
        // assertion fails.
        drain();
    }

    private static String unique() {
        // Prefixes a letter to newPhone() to make a search keyword; tests put it in their post
        // titles and search for it, so posts seeded by other tests stay out of the counts they
        // check.
        return "K" + newPhone();
    }

    /** Waits for the list's first load, then searches, so no earlier answer lands after the search's. */
    private static void search(View page, String keyword) {
        settle();
        EditText et = page.findViewById(R.id.et_search_keyword);
        et.setText(keyword);
        // Firing the editor's search action starts the query the way the keyboard's search key
        // would; setting the text alone is not shown to reload the list.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static RecyclerView list(View page) {
        // Home and Demand pages both use the id rv for their list, so one helper serves both
        // fragments.
        return page.findViewById(R.id.rv);
    }

    private static int unread(String ownerSid, String dataType) {
        // Posts the owner's session id and a dataType, then reads the integer in data. The tests
        // expect dataType 1 and 3 to each rise by one when enterprise info is opened. Opening a
        // demand raises dataType 2 and leaves 1 at zero.
        return post("/gxn/api/sys/visitInfo/getUnreadNum", "__sid", ownerSid, "dataType", dataType).get("data").getAsInt();
    }

    /** Home lists enterprise info by keyword with the announcement; opening a post records the visit. */
    @Test
    public void homeListSearchAndOpen() throws Exception {
        // newCompany returns the owner's session id, which later goes to unread and to the post
        // helpers as the poster.
        String owner = newCompany("杭州织造");
        String keyword = unique();
        // The arguments are title, comma-separated product names and a six-digit area code; the
        // call returns the new post's id, which the detail intent must carry.
        String id = postEnterpriseInfo(owner, "羊绒大衣 " + keyword, "羊绒大衣,羊绒衫", "330100");
        signIn();
        MainActivity main = launch(MainActivity.class);
        View home = page(main, HomeFragment.class);
        // Reads the announcement fixture from the test resources as UTF-8 and trims it, so the
        // expected text follows that file rather than a copy in the test.
        String announcement = new String(okio.Okio.buffer(okio.Okio.source(getClass().getResourceAsStream("/backend/announcement.txt"))).readByteArray(), "UTF-8").trim();
        waitFor(() -> announcement.equals(text(home, R.id.tv_announcement)));

        search(home, keyword);
        // The keyword is unique to this test, so exactly one row is expected once the search
        // answer lands.
        waitFor(() -> count(list(home)) == 1);
        View row = row(list(home), 0);
        assertEquals("羊绒大衣 " + keyword, text(row, R.id.tv_content));
        // Price and minimum order are not passed to postEnterpriseInfo here, so these strings show
        // how its default values are formatted in a row.
        assertEquals("￥99", text(row, R.id.tv_whole_sale_price));
        assertEquals("10件起批", text(row, R.id.tv_min_order_quantity));
        assertEquals("杭州织造", text(row, R.id.tv_company_name));
        assertEquals("物流：浙江省杭州市", text(row, R.id.tv_delivery));
        // Besides the page header, the first row also carries a visible announcement strip.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_announcement).getVisibility());
        android.view.ViewGroup tags = row.findViewById(R.id.vg_product_name_tags);
        // The products "羊绒大衣,羊绒衫" are split into tag views: child 1 holds the second name, and
        // child 2 is hidden because there is no third product.
        assertEquals("羊绒衫", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(View.GONE, tags.getChildAt(2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.view_empty).getVisibility());

        row.performClick();
        Intent intent = nextStarted(main);
        // The detail is chosen by class name and fed only the post id extra.
        assertEquals(EnterpriseInfoDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        // The visit is recorded asynchronously after the tap, so the count is polled rather than
        // read once.
        waitFor(() -> unread(owner, "1") == 1);
        assertEquals(1, unread(owner, "3"));

        // A suffix no post carries makes the search return nothing, which must switch the empty
        // view back on.
        search(home, keyword + "-none");
        waitFor(() -> count(list(home)) == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.view_empty).getVisibility());
    }

    /** A page holds 20 posts; loading more appends the next page, refreshing starts again at page 1. */
    @Test
    public void homePaging() {
        String owner = newCompany("分页公司");
        String keyword = unique();
        // Twenty-one posts are one more than a 20-row page, so the second page holds exactly one
        // post.
        for (int i = 1; i <= 21; i++) {
            postEnterpriseInfo(owner, keyword + " 第" + i + "条", "产品", "330100");
        }
        signIn();
        View home = page(launch(MainActivity.class), HomeFragment.class);
        SmartRefreshLayout refresh = home.findViewById(R.id.smart_refresh_layout);
        // Auto load-more is turned off so the list cannot fetch page 2 by itself; the test decides
        // when the next page is asked for.
        refresh.setEnableAutoLoadMore(false);
        search(home, keyword);
        // Rows are newest first, so the first page runs from "第21条" down to "第2条".
        waitFor(() -> count(list(home)) == 20 && (keyword + " 第21条").equals(text(row(list(home), 0), R.id.tv_content)));

        retriesFailedPage(home);
        // After the second page is appended, row 20 (the 21st row) is the oldest post, "第1条".
        assertEquals(keyword + " 第1条", text(row(list(home), 20), R.id.tv_content));
        refresh(refresh);
        // A refresh starts again at page 1, so the 21 rows drop back to 20.
        waitFor(() -> count(list(home)) == 20);
    }

    /** The area tab picks a province and city in the two-level picker and filters by it; the other tab shows all again. */
    @Test
    public void homeAreaFilter() {
        String owner = newCompany("区域公司");
        String keyword = unique();
        postEnterpriseInfo(owner, keyword + " 杭州", "产品", "330100");
        postEnterpriseInfo(owner, keyword + " 深圳", "产品", "440300");
        postEnterpriseInfo(owner, keyword + " 浙江", "产品", "330000");
        signIn();
        // State -1 is what a refused explanation leaves behind (see homeLocationRefusals), so no
        // location dialog pops up over the page during this test.
        AppPreferences.putLocationPermissionState(app, -1);
        MainActivity main = launch(MainActivity.class);
        View home = page(main, HomeFragment.class);
        search(home, keyword);
        waitFor(() -> count(list(home)) == 3);

        home.findViewById(R.id.vg_tab_0).performClick();
        // Picking 浙江省 and then 杭州市 filters by the city. The expected rows show the province-level
        // post (330000) matching alongside the city post (330100), newest first, while 440300
        // drops out.
        pickOptions("浙江省", "杭州市");
        assertEquals("杭州市", text(home, R.id.tv_tab_name_0));
        assertTrue(home.findViewById(R.id.tv_tab_name_0).isSelected());
        waitFor(() -> count(list(home)) == 2);
        assertEquals(keyword + " 浙江", text(row(list(home), 0), R.id.tv_content));
        assertEquals(keyword + " 杭州", text(row(list(home), 1), R.id.tv_content));

        // Tapping the other tab clears the area filter: all three rows return and the indicator
        // under the area tab is hidden.
        home.findViewById(R.id.vg_tab_1).performClick();
        waitFor(() -> count(list(home)) == 3);
        assertEquals(View.INVISIBLE, home.findViewById(R.id.view_tab_bar_0).getVisibility());
    }

    private Geocoder geocoderOfLocationClient() throws ReflectiveOperationException {
        // The location client is read from the running application, so the Geocoder it holds is
        // the very instance that location lookups in the app will call.
        Object client = MainApplication.getInstance().getMapLocationClient();
        Field field = client.getClass().getDeclaredField("geocoder");
        // The field is private, so access must be forced before reading it; a renamed field makes
        // this throw NoSuchFieldException.
        field.setAccessible(true);
        return (Geocoder) field.get(client);
    }

    /** With location granted the located city names the area tab, and the tab filters by its code. */
    @Test
    public void homeLocation() throws Exception {
        String owner = newCompany("定位公司");
        String keyword = unique();
        postEnterpriseInfo(owner, keyword + " 深圳", "产品", "440300");
        postEnterpriseInfo(owner, keyword + " 杭州", "产品", "330106");
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(22.54);
        location.setLongitude(113.93);
        location.setTime(System.currentTimeMillis());
        // A last known GPS fix gives the client something to geocode without a live location
        // update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(java.util.Locale.CHINA);
        address.setLocality("深圳市");
        // The postal code doubles as the area code that the tab filters by, so only the 440300
        // post should survive the tab click.
        address.setPostalCode("440300");
        // The canned geocoder answer is set on the client's own Geocoder; shadowing a newly built
        // Geocoder would not reach the client.
        shadowOf(geocoderOfLocationClient()).setFromLocation(Collections.singletonList(address));

        View home = page(launch(MainActivity.class), HomeFragment.class);
        // The tab label comes from the geocoded locality, which arrives asynchronously after
        // launch.
        waitFor(() -> "深圳市".equals(text(home, R.id.tv_tab_name_0)));
        search(home, keyword);
        // The search alone does not apply the located area, so both posts show until the area tab
        // is tapped.
        waitFor(() -> count(list(home)) == 2);
        home.findViewById(R.id.vg_tab_0).performClick();
        waitFor(() -> count(list(home)) == 1);
        assertEquals(keyword + " 深圳", text(row(list(home), 0), R.id.tv_content));
    }

    /** Without a fix the location error is shown; a refused explanation is remembered and not asked again. */
    @Test
    public void homeLocationRefusals() {
        signIn();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        launch(MainActivity.class);
        // Permissions are granted but no last location is set, so locating fails and the error
        // toast appears.
        waitForToast("定位失败，暂无位置信息");

        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // State 0 means not yet asked; combined with denied permissions it makes launch show the
        // explanation dialog.
        AppPreferences.putLocationPermissionState(app, 0);
        launch(MainActivity.class);
        android.app.Dialog dialog = latestDialog();
        assertEquals("开启定位服务可看到附近的发布信息", text(dialog.getWindow().getDecorView(), R.id.tv_message));
        dialog.findViewById(R.id.tv_cancel).performClick();
        // Cancelling the explanation stores -1, the remembered refusal.
        assertEquals(-1, AppPreferences.getLocationPermissionState(app));
        assertFalse(dialog.isShowing());
        launch(MainActivity.class);
        // The latest dialog is still the old, dismissed one, which proves the new launch asked
        // nothing.
        assertSame(dialog, org.robolectric.shadows.ShadowDialog.getLatestDialog());

        // Approximate location alone is granted: Home remembers the grant and locates.
        AppPreferences.putLocationPermissionState(app, 0);
        MainActivity main = launch(MainActivity.class);
        latestDialog().findViewById(R.id.tv_confirm).performClick();
        // Results follow the request's order: fine location denied and coarse granted. Coarse
        // alone is enough for state 1.
        answerPermissions(main, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, AppPreferences.getLocationPermissionState(app));
        // Locating is attempted after the grant, but no fix exists, so the same failure toast
        // follows.
        waitForToast("定位失败，暂无位置信息");
        // On the Demand tab the request is asked again and interrupted: an empty answer is a refusal.
        ((android.view.ViewGroup) main.findViewById(R.id.vg_tabs)).getChildAt(1).performClick();
        settle();
        // No results stand for an interrupted request, which the app must treat as a refusal and
        // store as -1.
        answerPermissions(main);
        assertEquals("未获取到定位权限", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, AppPreferences.getLocationPermissionState(app));
    }

    /** Answers the activity's latest permission request with these results, none for an interrupted one. */
    private static void answerPermissions(Activity activity, int... results) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Android reports a cancelled request with empty permission and result arrays, so the
        // permission array is emptied whenever no results are given.
        activity.onRequestPermissionsResult(request.requestCode, results.length == 0 ? new String[0] : request.requestedPermissions, results);
    }

    /** Certification gate: only an approved company sees the two post buttons. */
    @Test
    public void postButtonsFollowCertification() {
        // signIn returns the phone number that the admin review endpoint uses to find this user's
        // certification.
        String phone = signIn();
        View home = page(launch(MainActivity.class), HomeFragment.class);
        settle();
        // A freshly signed-in user with no certification does not get the enterprise-info post
        // button.
        assertEquals(View.GONE, home.findViewById(R.id.btn_post_enterprise_info).getVisibility());

        String sid = AppPreferences.getSessionId(app);
        post("/gxn/api/certification/save", "__sid", sid, "type", "gr", "companyName", "个人");
        // A personal certification (type gr) is approved with status 3, yet the demand post button
        // stays hidden: approval alone is not enough unless the certification is a company's.
        post("/admin/certification/review", "mobile", phone, "status", "3");
        View personHome = page(launch(MainActivity.class), HomeFragment.class);
        settle();
        assertEquals(View.GONE, personHome.findViewById(R.id.btn_post_demand).getVisibility());

        approveCompany(phone, sid, "认证公司");
        View companyHome = page(launch(MainActivity.class), HomeFragment.class);
        // The button depends on certification state loaded after launch, so its visibility is
        // polled before the second button is checked.
        waitFor(() -> companyHome.findViewById(R.id.btn_post_enterprise_info).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, companyHome.findViewById(R.id.btn_post_demand).getVisibility());
    }

    /** The Demand tab lists demands by keyword and area; opening one records the visit. */
    @Test
    public void demandListSearchAreaAndOpen() {
        String owner = newCompany("求购公司");
        String keyword = unique();
        // The two demands differ in area code so the area pick below can separate them.
        String id = postDemand(owner, "求购牛奶 " + keyword, "牛奶", "440100");
        postDemand(owner, "求购羊毛 " + keyword, "羊毛", "330100");
        signIn();
        AppPreferences.putLocationPermissionState(app, -1);
        MainActivity main = launch(MainActivity.class);
        View demand = page(main, DemandFragment.class);
        search(demand, keyword);
        waitFor(() -> count(list(demand)) == 2);
        // Rows are newest first, so row 1 is the milk demand posted first.
        View row = row(list(demand), 1);
        assertEquals("需求：求购牛奶 " + keyword, text(row, R.id.tv_content));
        // Quantity, price and phone are not passed to postDemand, so these lines show how its
        // defaults are formatted.
        assertEquals("采购数量：100吨", text(row, R.id.tv_num));
        assertEquals("采购出价：3000元/吨", text(row, R.id.tv_price));
        assertEquals("客户电话：057188887777", text(row, R.id.tv_phone));
        assertEquals("采购：牛奶", ((TextView) ((android.view.ViewGroup) row.findViewById(R.id.vg_product_name_tags)).getChildAt(0)).getText().toString());

        demand.findViewById(R.id.vg_tab_0).performClick();
        pickOptions("广东省", "广州市");
        // Picking 广东省 and 广州市 keeps only the 440100 demand, so the milk demand moves to row 0 for
        // the tap below.
        waitFor(() -> count(list(demand)) == 1);
        assertEquals("广州市", text(demand, R.id.tv_tab_name_0));

        row(list(demand), 0).performClick();
        Intent intent = nextStarted(main);
        assertEquals(DemandDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        waitFor(() -> unread(owner, "2") == 1);
        // Opening a demand adds to dataType 2 only; the enterprise-info count stays at zero.
        assertEquals(0, unread(owner, "1"));
    }

    /** The Demand tab pages by 20 and asks again for a page whose load failed. */
    @Test
    public void demandPaging() {
        String owner = newCompany("求购分页");
        String keyword = unique();
        for (int i = 1; i <= 21; i++) {
            postDemand(owner, keyword + " 第" + i + "条", "产品", "330100");
        }
        signIn();
        AppPreferences.putLocationPermissionState(app, -1);
        View demand = page(launch(MainActivity.class), DemandFragment.class);
        search(demand, keyword);
        retriesFailedPage(demand);
        // With 21 demands the retried second page brings the oldest one to row 20, prefixed "需求："
        // like every demand row.
        assertEquals("需求：" + keyword + " 第1条", text(row(list(demand), 20), R.id.tv_content));
    }

    private static Intent detailIntent(Class<?> type, String id) {
        // Both detail activities are opened the same way, with the post id in the id extra.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("id", id);
    }

    /** The demand detail shows the products table with its header; like and collect toggle with the server. */
    @Test
    public void demandDetailPraiseAndCollect() {
        String owner = newCompany("详情公司");
        String id = postDemand(owner, "求购钢材", "钢材", "330100");
        signIn();
        DemandDetailActivity activity = launch(DemandDetailActivity.class, detailIntent(DemandDetailActivity.class, id));
        waitFor(() -> "求购钢材".equals(text(activity, R.id.tv_content)));
        assertEquals("详情公司", text(activity, R.id.tv_company_name));
        assertEquals("浙江省杭州市", text(activity, R.id.tv_company_location));
        RecyclerView products = activity.findViewById(R.id.rv_demand_products);
        // The products table holds a header row plus one row per product, so a single product
        // gives 2 rows.
        assertEquals(2, count(products));
        assertEquals("产品名称", text(row(products, 0), R.id.tv_name));
        assertEquals("采购出价", text(row(products, 0), R.id.tv_price));
        assertEquals("钢材", text(row(products, 1), R.id.tv_name));
        assertEquals("3000", text(row(products, 1), R.id.tv_price));

        // businessDataType 2 marks demand records; enterpriseDetail uses 1 for enterprise info.
        assertToggles(activity, R.id.view_praise, R.id.tv_praise, "已点赞", "点赞", "/gxn/api/sys/praise/listData", "2");
        assertToggles(activity, R.id.view_collection, R.id.tv_collection, "已收藏", "收藏", "/gxn/api/sys/collection/listData", "2");
    }

    private int marks(String listPath, String type) {
        String sid = AppPreferences.getSessionId(app);
        // Lists the signed-in user's records of one type and counts them, so the count reflects
        // the server and not the label on screen.
        return post(listPath, "__sid", sid, "businessDataType", type).getAsJsonArray("list").size();
    }

    /** Like / collect rule: the label follows the server's answer, and the record is removed again on the second tap. */
    private void assertToggles(Activity activity, int view, int label, String on, String off, String listPath, String type) {
        assertEquals(off, text(activity, label));
        click(activity, view);
        // The label changes only after the server answers, so it is polled.
        waitFor(() -> on.equals(text(activity, label)));
        assertEquals(1, marks(listPath, type));
        Intent reopen = activity.getIntent();
        // Relaunching with the same intent shows the mark coming back from the server and not only
        // from the tapped screen's local state.
        Activity again = launch(activity.getClass(), reopen);
        waitFor(() -> on.equals(text(again, label)));
        // The second tap goes to the first activity, which must remove the server record and reset
        // its own label.
        click(activity, view);
        waitFor(() -> off.equals(text(activity, label)));
        assertEquals(0, marks(listPath, type));
    }

    /** The enterprise detail shows pictures, labels, recommend block, shop and website links, email and QR code. */
    @Test
    public void enterpriseDetail() {
        String owner = newCompany("详情织造");
        String picture1 = upload(owner, "photo.png");
        String picture2 = upload(owner, "photo.png");
        // Extra key/value pairs override post fields: two picture ids joined by a comma, an
        // outside shop, freight 2 and an empty wholesale price.
        String id = postEnterpriseInfo(owner, "优质羊绒", "羊绒大衣,羊绒衫,围巾", "330100",
                "enterpriseInfo_product_image", picture1 + "," + picture2, "outsideShopName", "旗舰店", "outsideShopUrl", "shop.example.com",
                "freight", "2", "wholesalePrice", "");
        signIn();
        EnterpriseInfoDetailActivity activity = launch(EnterpriseInfoDetailActivity.class, detailIntent(EnterpriseInfoDetailActivity.class, id));
        waitFor(() -> "优质羊绒".equals(text(activity, R.id.tv_content)));
        assertEquals(2, count(activity.findViewById(R.id.rv_pictures)));
        RecyclerView labels = activity.findViewById(R.id.rv_product_names);
        assertEquals(3, count(labels));
        assertEquals("围巾", text(row(labels, 2), R.id.tv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_recommend).getVisibility());
        // An empty wholesale price is shown as "￥-".
        assertEquals("￥-", text(activity, R.id.tv_recommend_product_price));
        assertEquals("10件起批", text(activity, R.id.tv_recommend_product_min_order_quantity));
        // Freight value 2 is shown as "电议".
        assertEquals("电议", text(activity, R.id.tv_freight));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_outside_shop).getVisibility());
        // The shop name is shown with "商家" prepended, and the web page opened from it is given the
        // same prefixed title.
        assertEquals("商家旗舰店", text(activity, R.id.tv_outside_shop_name));

        click(activity, R.id.tv_outside_shop_name);
        Intent shop = nextStarted(activity);
        assertEquals("商家旗舰店", shop.getStringExtra("title"));
        assertEquals("shop.example.com", shop.getStringExtra("url"));
        click(activity, R.id.tv_website_url);
        Intent site = nextStarted(activity);
        // The website link takes the company name as its page title.
        assertEquals("详情织造", site.getStringExtra("title"));
        assertEquals("www.example.com", site.getStringExtra("url"));

        click(activity, R.id.iv_email);
        AlertDialog dialog = (AlertDialog) latestDialog();
        assertEquals("邮箱：sales@example.com", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The copy runs on the button's click; settle lets it finish before the clipboard is read.
        settle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("sales@example.com", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The picture selector is allowed again before each of the two taps that are expected to
        // start an activity.
        allowPictureSelector();
        click(activity, R.id.iv_wechat_qrcode);
        assertNotNull(nextStarted(activity));
        allowPictureSelector();
        row(activity.findViewById(R.id.rv_pictures), 1).performClick();
        assertNotNull(nextStarted(activity));

        assertToggles(activity, R.id.view_praise, R.id.tv_praise, "已点赞", "点赞", "/gxn/api/sys/praise/listData", "1");
        assertToggles(activity, R.id.view_collection, R.id.tv_collection, "已收藏", "收藏", "/gxn/api/sys/collection/listData", "1");
    }

    /** Replaces the WeChat API with one that records what it is handed. */
    private List<BaseReq> recordShares() throws ReflectiveOperationException {
        List<BaseReq> sent = new ArrayList<>();
        // The proxy implements only IWXAPI, so the application sees an ordinary API object while
        // every request handed to sendReq is kept in sent.
        Object api = Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class[]{IWXAPI.class}, (proxy, method, args) -> {
            if (method.getName().equals("sendReq")) {
                sent.add((BaseReq) args[0]);
                return true;
            }
            // Other methods get a default matching their return type; returning null for a boolean
            // or int method would make the proxy call throw NullPointerException.
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        });
        Field field = MainApplication.class.getDeclaredField("wxapi");
        field.setAccessible(true);
        // Replacing the application's wxapi field makes every later share in this test go to the
        // recorder.
        field.set(MainApplication.getInstance(), api);
        return sent;
    }

    private static WXMiniProgramObject card(BaseReq req) {
        // Throws ClassCastException if the request is not a message send or its media is not a
        // mini-program object.
        return (WXMiniProgramObject) ((SendMessageToWX.Req) req).message.mediaObject;
    }

    /** Mine, the demand detail and the enterprise detail share a mini-program card with their page and thumb. */
    @Test
    public void shareToWeChat() throws Exception {
        String owner = newCompany("分享公司");
        String cover = upload(owner, "photo.png");
        String demandId = postDemand(owner, "分享求购", "棉花", "330100");
        String infoId = postEnterpriseInfo(owner, "分享信息", "棉布", "330100", "enterpriseInfo_video_cover_image", cover);
        signIn();
        List<BaseReq> sent = recordShares();
        // The bundled share.png is read so the Mine card's thumb can be compared byte for byte.
        byte[] asset = okio.Okio.buffer(okio.Okio.source(app.getAssets().open("share.png"))).readByteArray();

        MainActivity main = launch(MainActivity.class);
        page(main, MineFragment.class).findViewById(R.id.view_my_share).performClick();
        assertEquals("pages/home/home", card(sent.get(0)).path);
        assertArrayEquals(asset, ((SendMessageToWX.Req) sent.get(0)).message.thumbData);
        // The Mine card goes to the chat scene, opens the mini program's home page and carries the
        // bundled picture as its thumb.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(0)).scene);

        DemandDetailActivity demand = launch(DemandDetailActivity.class, detailIntent(DemandDetailActivity.class, demandId));
        waitFor(() -> "分享求购".equals(text(demand, R.id.tv_content)));
        click(demand, R.id.view_share);
        // The demand card opens the buy detail page with the demand id as a query parameter and
        // uses the demand content as its title.
        assertEquals("pages/detail/detailBuy?demandId=" + demandId, card(sent.get(1)).path);
        assertEquals("分享求购", ((SendMessageToWX.Req) sent.get(1)).message.title);

        EnterpriseInfoDetailActivity info = launch(EnterpriseInfoDetailActivity.class, detailIntent(EnterpriseInfoDetailActivity.class, infoId));
        ImageView coverView = info.findViewById(R.id.iv_video_cover);
        // The share waits for the cover to be loaded as a bitmap so the thumb can be taken from
        // the shown cover.
        waitFor(() -> coverView.getDrawable() instanceof BitmapDrawable);
        click(info, R.id.view_share);
        assertEquals("pages/detail/detailInfo?enterpriseInfoId=" + infoId, card(sent.get(2)).path);
        assertTrue(((SendMessageToWX.Req) sent.get(2)).message.thumbData.length > 0);

        // Without a cover shown yet, the bundled picture is the thumb.
        String bareId = postEnterpriseInfo(owner, "无封面信息", "棉布", "330100");
        EnterpriseInfoDetailActivity bare = launch(EnterpriseInfoDetailActivity.class, detailIntent(EnterpriseInfoDetailActivity.class, bareId));
        waitFor(() -> "无封面信息".equals(text(bare, R.id.tv_content)));
        click(bare, R.id.view_share);
        // With no cover loaded the share still happens, with the bundled picture supplying a
        // non-empty thumb.
        assertEquals("pages/detail/detailInfo?enterpriseInfoId=" + bareId, card(sent.get(3)).path);
        assertTrue(((SendMessageToWX.Req) sent.get(3)).message.thumbData.length > 0);
    }

    /** Calling needs CALL_PHONE; granted, CallDialog dials the poster; refused, a toast says so. */
    @Test
    public void callThePoster() {
        String owner = newCompany("电话公司");
        String id = postDemand(owner, "电话求购", "玉米", "330100");
        signIn();
        DemandDetailActivity activity = launch(DemandDetailActivity.class, detailIntent(DemandDetailActivity.class, id));
        waitFor(() -> "057188887777".equals(text(activity, R.id.tv_phone)));
        String[] permissions = {Manifest.permission.CALL_PHONE};

        click(activity, R.id.btn_call_phone);
        // Tapping call first asks for CALL_PHONE; the result is then fed back with request code 1.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied answer only raises the toast and opens no dialog.
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.btn_call_phone);
        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        android.app.Dialog dialog = latestDialog();
        assertEquals("057188887777", text(dialog.getWindow().getDecorView(), R.id.tv_phone));
        dialog.findViewById(R.id.tv_call).performClick();
        Intent call = nextStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:057188887777", call.getDataString());
        // Dialling must also dismiss the call dialog.
        assertFalse(dialog.isShowing());
    }

    /** The map dialog hands the company address to Baidu or Gaode maps. */
    @Test
    public void navigateToTheCompany() {
        String owner = newCompany("地图公司");
        String id = postEnterpriseInfo(owner, "地图信息", "产品", "330100");
        signIn();
        EnterpriseInfoDetailActivity activity = launch(EnterpriseInfoDetailActivity.class, detailIntent(EnterpriseInfoDetailActivity.class, id));
        waitFor(() -> "地图信息".equals(text(activity, R.id.tv_content)));
        click(activity, R.id.view_map);
        latestDialog().findViewById(R.id.tv_baidu).performClick();
        Intent baidu = nextStarted(activity);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The same address goes to each map app in a different query parameter: address here,
        // keyword for the other.
        assertEquals("浙江省杭州市文三路1号", baidu.getData().getQueryParameter("address"));

        click(activity, R.id.view_map);
        latestDialog().findViewById(R.id.tv_gaode).performClick();
        Intent gaode = nextStarted(activity);
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        assertEquals("浙江省杭州市文三路1号", gaode.getData().getQueryParameter("keyword"));
    }

    /** The video plays inline, goes full screen in VideoActivity and comes back at the returned position. */
    @Test
    public void watchTheVideo() {
        String owner = newCompany("视频公司");
        String video = upload(owner, "photo.png");
        String id = postEnterpriseInfo(owner, "视频信息", "产品", "330100", "enterpriseInfo_video_file", video);
        signIn();
        EnterpriseInfoDetailActivity activity = launch(EnterpriseInfoDetailActivity.class, detailIntent(EnterpriseInfoDetailActivity.class, id));
        waitFor(() -> "视频信息".equals(text(activity, R.id.tv_content)));
        ExoVideoView videoView = activity.findViewById(R.id.video_view);
        click(activity, R.id.iv_video_play);
        // Tapping play creates the player inline, set to repeat the whole video, and hides the
        // cover image.
        assertNotNull(videoView.getPlayer());
        assertEquals(Player.REPEAT_MODE_ALL, videoView.getPlayer().getRepeatMode());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_cover).getVisibility());
        assertEquals(View.INVISIBLE, videoView.findViewById(R.id.exomedia_controls_stop_image_button).getVisibility());

        videoView.findViewById(2131230991).performClick();
        // The control must start VideoActivity with the file's full URL, built from the server
        // URL, /gxn/files/ and the uploaded id.
        Intent full = nextStarted(activity);
        assertEquals(VideoActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(backend().url() + "/gxn/files/" + video, full.getStringExtra("url"));

        VideoActivity player = launch(VideoActivity.class, full.putExtra("position", 1500L));
        // Inside VideoActivity the full-screen control is hidden, since the player is already full
        // screen.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.exomedia_controls_fullscreen_image_button).getVisibility());
        player.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        Intent result = shadowOf(player).getResultIntent();
        // Going back returns RESULT_OK with the position it was started with, here 1500 ms.
        assertEquals(1500L, result.getLongExtra("position", -1));
        shadowOf(activity).receiveResult(full, Activity.RESULT_OK, result);
        // Delivering that result to the detail activity must move the inline player to the same
        // 1500 ms position.
        assertEquals(1500L, videoView.getPlayer().getContentPosition());
    }
}
