/*
 * Robolectric end-to-end tests for the posting and account screens, run against the backend
 * started before each test. They cover company and person certification with its review states,
 * the enterprise-info and demand forms with each validation toast in order, and the "mine" lists
 * for collections, likes, posts and visits. Each test signs in through AppTestSupport, drives
 * views by id, and then checks the server copy with direct post calls to the same API paths. The
 * private helpers pick, pickArea, fillProduct, mark and openAndDelete bundle UI sequences that
 * several tests repeat. drain runs after every test.
 */
package com.lorvorio.xunnuo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lorvorio.xunnuo.util.AppPreferences;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.lorvorio.xunnuo.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostingJobsTest {

    /**
     * The Robolectric application, used for the cache directory of a video file that is only
     * named, and for the stored user code in myPosts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startBackend() {
        backend();
    }

    @After
    public void landAnswers() {
        drain();
    }

    private JsonObject certification() {
        // Sends the current session from sid() to the certification details endpoint and returns
        // its "data" object, which is the signed-in user's saved certification.
        return post("/gxn/api/certification/detailsData", "__sid", sid()).getAsJsonObject("data");
    }

    /** Opens the picture selector from the view and hands it the files, as its gallery does. */
    private static void pick(Activity activity, int id, String mimeType, File... files) {
        // The steps run in order: the selector is allowed, the click opens it, and pickMedia then
        // returns the files with the given MIME type.
        allowPictureSelector();
        click(activity, id);
        pickMedia(mimeType, files);
    }

    /** A company certification with four images and a three-level area is pending, refused, then approved. */
    @Test
    public void certifyCompany() throws Exception {
        String phone = signIn();
        CertificationActivity activity = launch(CertificationActivity.class);
        // With no type chosen, submit fails on the type check before any other field is read.
        click(activity, R.id.btn_submit);
        assertEquals("请选择认证类型", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.iv_type_company);
        // The four image slots are filled in this order, each with its own file: round i uses
        // "card" + i + ".png" and 200 + i, so round 2 uses card2.png and 202.
        int[] adds = {R.id.iv_id_card_portrait_add, R.id.iv_id_card_nation_add, R.id.iv_business_license_add, R.id.iv_wechat_qrcode_add};
        for (int i = 0; i < adds.length; i++) {
            pick(activity, adds[i], "image/png", file("card" + i + ".png", 200 + i));
            // The next pick waits until no dialog is showing, so picks do not overlap.
            waitFor(() -> !dialogShowing());
        }
        type(activity, R.id.et_company_name, "西湖贸易");
        type(activity, R.id.et_company_rid, "91330100MA0000000X");
        type(activity, R.id.et_company_email, "trade@example.com");
        type(activity, R.id.et_company_detail_address, "文二路8号");
        click(activity, R.id.tv_company_area);
        pickOptions("浙江省", "杭州市", "西湖区");
        // The area label joins the three picked levels with no separator: 浙江省 + 杭州市 + 西湖区 gives
        // 浙江省杭州市西湖区.
        assertEquals("浙江省杭州市西湖区", text(activity, R.id.tv_company_area));
        click(activity, R.id.btn_submit);
        waitForToast("已提交认证，请等待审核");
        assertTrue(activity.isFinishing());

        // The server copy is checked for the name, the joined location and all four image URL
        // keys.
        JsonObject saved = certification();
        assertEquals("西湖贸易", saved.get("companyName").getAsString());
        assertEquals("浙江省杭州市西湖区", saved.get("companyLocation").getAsString());
        for (String image : new String[]{"idCardPortraitImageUrl", "idCardNationImageUrl", "businessLicenseImageUrl", "wechatCodeImageUrl"}) {
            assertTrue(image, saved.has(image));
        }
        CertificationActivity pending = launch(CertificationActivity.class);
        // A reopened screen restores the saved type. Its label reads the type name, " - " and the
        // review state.
        waitFor(() -> "企业 - 待审核".equals(text(pending, R.id.tv_type_company)));
        assertTrue(pending.findViewById(R.id.iv_type_company).isSelected());
        assertEquals("trade@example.com", text(pending, R.id.et_company_email));
        View mine = page(launch(MainActivity.class), MineFragment.class);
        // While review is pending, the Mine page tag reads 待认证.
        waitFor(() -> "待认证".equals(text(mine, R.id.tv_auth_tag)));

        // Status "2" with a cause refuses the certification. The type label then shows the cause
        // in place of the state text.
        post("/admin/certification/review", "mobile", phone, "status", "2", "cause", "营业执照不清晰");
        CertificationActivity refused = launch(CertificationActivity.class);
        waitFor(() -> "企业 - 营业执照不清晰".equals(text(refused, R.id.tv_type_company)));

        // Status "3" approves it. The label reads 审核通过, and the Mine tag switches to the type name
        // 企业.
        post("/admin/certification/review", "mobile", phone, "status", "3");
        CertificationActivity approved = launch(CertificationActivity.class);
        waitFor(() -> "企业 - 审核通过".equals(text(approved, R.id.tv_type_company)));
        View approvedMine = page(launch(MainActivity.class), MineFragment.class);
        waitFor(() -> "企业".equals(text(approvedMine, R.id.tv_auth_tag)));
    }

    /** A person certification shows as pending under the person type. */
    @Test
    public void certifyPerson() {
        signIn();
        CertificationActivity activity = launch(CertificationActivity.class);
        click(activity, R.id.iv_type_company);
        // Picking person after company leaves only person selected, so the two type choices
        // exclude each other.
        click(activity, R.id.iv_type_person);
        assertFalse(activity.findViewById(R.id.iv_type_company).isSelected());
        // The person's name goes into the same et_company_name field the company form uses.
        type(activity, R.id.et_company_name, "张三");
        click(activity, R.id.btn_submit);
        waitForToast("已提交认证，请等待审核");
        CertificationActivity pending = launch(CertificationActivity.class);
        waitFor(() -> "个人 - 待审核".equals(text(pending, R.id.tv_type_person)));
        // The server stores a person certification with type "gr".
        assertEquals("gr", certification().get("type").getAsString());
    }

    private void pickArea(Activity activity, String... names) {
        // Each call opens the area picker from view_area_add and picks the given levels. The
        // callers pass a single province.
        click(activity, R.id.view_area_add);
        pickOptions(names);
    }

    /** An approved company posts enterprise info with video, pictures, names, shop link, freight and areas; Home shows it. */
    @Test
    public void postEnterpriseInfo() throws Exception {
        signInCompany("视频织造");
        // newPhone makes the keyword unique per run, so the later keyword search matches only this
        // post.
        String keyword = "E" + newPhone();
        MainActivity main = launch(MainActivity.class);
        View home = page(main, HomeFragment.class);
        waitFor(() -> home.findViewById(R.id.btn_post_enterprise_info).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_post_enterprise_info).performClick();
        // The captured intent is reused both to launch the form and, later, to hand the result
        // back to main with the same request.
        Intent request = nextStarted(main);
        EnterpriseInfoSaveActivity activity = launch(EnterpriseInfoSaveActivity.class, request);
        // The phone field fills in later, so the test waits for it before the first submit.
        waitFor(() -> !text(activity, R.id.et_phone).isEmpty());

        click(activity, R.id.btn_submit);
        assertEquals("请填写产品卖点", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_company_describe, "羊绒大衣 " + keyword);
        click(activity, R.id.btn_submit);
        // The validation order is selling-point text, then video, then industry, then pictures,
        // then target area.
        assertEquals("请上传产品卖点视频", ShadowToast.getTextOfLatestToast());

        File video = file("clip.mp4", 300000);
        // Metadata is registered for the file's path: 1920x1080, rotation 0, plus one 64x36 frame
        // at time 1000000.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888));
        pick(activity, R.id.iv_video, "video/mp4", video);
        waitFor(() -> !dialogShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_video_play).getVisibility());
        // The duration label shows 01:05 after the pick.
        assertEquals("01:05", text(activity, R.id.tv_video_duration));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_duration).getVisibility());
        click(activity, R.id.iv_video_play);
        // Tapping play starts an activity whose "url" extra is the local file path.
        assertEquals(video.getPath(), nextStarted(activity).getStringExtra("url"));
        click(activity, R.id.iv_video_delete);
        // Deleting the video hides the duration label again.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_video_duration).getVisibility());
        // This file is only named and never written here. Picking it gives the 视频处理失败 toast and
        // leaves the play button hidden.
        pick(activity, R.id.iv_video, "video/mp4", new File(app.getCacheDir(), "gone.mp4"));
        waitFor(() -> !dialogShowing());
        assertEquals("视频处理失败", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_video_play).getVisibility());
        // Picking the registered video again restores it before the next check.
        pick(activity, R.id.iv_video, "video/mp4", video);
        waitFor(() -> !dialogShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_video_duration).getVisibility());
        click(activity, R.id.btn_submit);
        assertEquals("请填写行业类型", ShadowToast.getTextOfLatestToast());

        type(activity, R.id.et_industry, "纺织");
        // Name slots 1 and 3 are filled and slot 2 is left blank. The server later returns
        // "羊绒大衣,围巾", so the blank slot is dropped from the joined names.
        type(activity, R.id.et_product_name1, "羊绒大衣");
        type(activity, R.id.et_product_name3, "围巾");
        click(activity, R.id.btn_submit);
        assertEquals("请上传产品图片", ShadowToast.getTextOfLatestToast());
        RecyclerView pictures = activity.findViewById(R.id.rv_pictures);
        allowPictureSelector();
        // Row 0 of the picture list opens the selector. After two images the row count goes from
        // its start to 3.
        row(pictures, 0).findViewById(R.id.iv).performClick();
        pickMedia("image/png", file("p1.png", 120), file("p2.png", 130));
        waitFor(() -> count(pictures) == 3);
        type(activity, R.id.et_recommend_product_name, "羊绒大衣");
        type(activity, R.id.et_wholesale_price, "399");
        type(activity, R.id.et_unit, "件");
        type(activity, R.id.et_minimum_order_quantity, "5");
        click(activity, R.id.iv_freight_dianyi);
        // The freight options exclude each other: choosing 包邮 clears 垫义. The server then stores
        // freight 1.
        click(activity, R.id.iv_freight_baoyou);
        assertFalse(activity.findViewById(R.id.iv_freight_dianyi).isSelected());

        click(activity, R.id.tv_outside_shop_name);
        Dialog shop = latestDialog();
        ((EditText) shop.findViewById(R.id.et_url)).setText("shop.example.com/cashmere");
        shop.findViewById(R.id.btn_done).performClick();
        // In the shop dialog a URL alone is refused with the name toast. A name closes the dialog
        // and shows on the form.
        assertEquals("请输入店铺名称", ShadowToast.getTextOfLatestToast());
        ((EditText) shop.findViewById(R.id.et_name)).setText("羊绒旗舰店");
        shop.findViewById(R.id.btn_done).performClick();
        assertFalse(shop.isShowing());
        assertEquals("羊绒旗舰店", text(activity, R.id.tv_outside_shop_name));

        click(activity, R.id.tv_delivery_area);
        pickOptions("浙江省", "宁波市", "海曙区");
        // The delivery area uses the same no-separator join as the certification area. The Home
        // row later prefixes it with "物流：".
        assertEquals("浙江省宁波市海曙区", text(activity, R.id.tv_delivery_area));
        click(activity, R.id.btn_submit);
        assertEquals("请选择投放地区", ShadowToast.getTextOfLatestToast());
        pickArea(activity, "广东省");
        pickArea(activity, "北京市");
        RecyclerView areas = activity.findViewById(R.id.rv_area);
        // Row 1 (北京市) is replaced through its tv_update button, leaving 广东省 and 浙江省. The saved
        // areaCode lists two codes in that row order.
        row(areas, 1).findViewById(R.id.tv_update).performClick();
        pickOptions("浙江省");
        assertEquals("浙江省", text(row(areas, 1), R.id.tv_name));

        click(activity, R.id.btn_submit);
        waitForToast("发布成功");
        // On success the form sets RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());

        ((EditText) home.findViewById(R.id.et_search_keyword)).setText(keyword);
        // The keyword is typed into Home's search before the result arrives, so the list that
        // reloads after the result holds exactly this post.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        RecyclerView list = home.findViewById(R.id.rv);
        waitFor(() -> count(list) == 1 && ("羊绒大衣 " + keyword).equals(text(row(list, 0), R.id.tv_content)));
        View posted = row(list, 0);
        assertEquals("推荐款：羊绒大衣", text(posted, R.id.tv_recommend_product_name));
        assertEquals("物流：浙江省宁波市海曙区", text(posted, R.id.tv_delivery));
        // The post is found again over HTTP by keyword, and its id fetches the details the form
        // sent.
        String id = post("/gxn/api/release/enterpriseInfo/listData", "__sid", sid(), "searchKeyword", keyword)
                .getAsJsonArray("list").get(0).getAsJsonObject().get("id").getAsString();
        JsonObject detail = post("/gxn/api/release/enterpriseInfo/detailsData", "__sid", sid(), "enterpriseInfoId", id).getAsJsonObject("data");
        assertEquals("羊绒大衣,围巾", detail.get("productNames").getAsString());
        assertEquals(2, detail.getAsJsonArray("productImageUrlList").size());
        assertTrue(detail.has("videoUrl") && detail.has("videoCoverImageUrl"));
        assertEquals("440000,330000", detail.get("areaCode").getAsString());
        assertEquals(1, detail.get("freight").getAsInt());
        assertEquals("shop.example.com/cashmere", detail.get("outsideShopUrl").getAsString());
    }

    /** At most five target areas can be added. */
    @Test
    public void atMostFiveAreas() {
        signInCompany("区域织造");
        EnterpriseInfoSaveActivity activity = launch(EnterpriseInfoSaveActivity.class);
        // A first area click made behind a 503 reply only toasts the HTTP code. The add button
        // stays enabled afterwards, so the failure does not lock it.
        behindLoginPage(503, () -> {
            click(activity, R.id.view_area_add);
            waitForToast("http code = 503");
        });
        assertTrue(activity.findViewById(R.id.view_area_add).isEnabled());
        // Five picks are made, including a repeated 北京市, and all five become rows, so duplicates
        // are accepted. The limit counts rows, not distinct areas.
        for (String province : new String[]{"北京市", "上海市", "浙江省", "广东省", "北京市"}) {
            pickArea(activity, province);
        }
        assertEquals(5, count(activity.findViewById(R.id.rv_area)));
        // A sixth add attempt is refused with the limit toast.
        click(activity, R.id.view_area_add);
        assertEquals("最多选择5个投放地区", ShadowToast.getTextOfLatestToast());
    }

    private static View productRow(Activity activity, int index) {
        // Product rows are the children of vg_demand_products, indexed from 0 in the order they
        // were added.
        return ((ViewGroup) activity.findViewById(R.id.vg_demand_products)).getChildAt(index);
    }

    /**
     * Sets the four tagged fields of one product row. An empty string leaves that field blank for
     * the validation checks.
     */
    private static void fillProduct(View row, String name, String num, String unit, String price) {
        ((EditText) row.findViewWithTag("et_name")).setText(name);
        ((EditText) row.findViewWithTag("et_num")).setText(num);
        ((EditText) row.findViewWithTag("et_unit")).setText(unit);
        ((EditText) row.findViewWithTag("et_price")).setText(price);
    }

    /** A demand with two product rows and an area is posted as JSON with the session; the Demand tab shows it. */
    @Test
    public void postDemand() {
        String phone = signIn();
        // The signed-in user's company is approved with this phone and session, so the Demand list
        // later shows 求购贸易 as the poster.
        approveCompany(phone, sid(), "求购贸易");
        String keyword = "D" + newPhone();
        MainActivity main = launch(MainActivity.class);
        View home = page(main, HomeFragment.class);
        waitFor(() -> home.findViewById(R.id.btn_post_demand).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.btn_post_demand).performClick();
        Intent request = nextStarted(main);
        DemandSaveActivity activity = launch(DemandSaveActivity.class, request);
        // The form fills the phone field with the signed-in user's phone.
        waitFor(() -> phone.equals(text(activity, R.id.et_phone)));
        ViewGroup rows = activity.findViewById(R.id.vg_demand_products);
        assertEquals(1, rows.getChildCount());
        click(activity, R.id.view_demand_product_add);
        // The form starts with one product row, and each add click appends another.
        assertEquals(2, rows.getChildCount());

        type(activity, R.id.et_describe, "长期求购 " + keyword);
        fillProduct(productRow(activity, 0), "棉纱", "", "吨", "21000");
        click(activity, R.id.btn_submit);
        // Only the blank quantity of row 0 is reported, because the other row 0 fields are filled.
        assertEquals("请补充采购产品数量", ShadowToast.getTextOfLatestToast());
        fillProduct(productRow(activity, 0), "棉纱", "30", "吨", "21000");
        fillProduct(productRow(activity, 1), "涤纶", "10", "吨", "9000");
        click(activity, R.id.btn_submit);
        // With both products complete, the missing target area is the next check.
        assertEquals("请选择投放地区", ShadowToast.getTextOfLatestToast());
        pickArea(activity, "浙江省");
        click(activity, R.id.btn_submit);
        waitForToast("发布成功");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        View demand = page(main, DemandFragment.class);
        ((EditText) demand.findViewById(R.id.et_search_keyword)).setText(keyword);
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, null);
        RecyclerView list = demand.findViewById(R.id.rv);
        // The Demand list prefixes the description with "需求：" and shows the first product's
        // quantity and unit, 30 and 吨 giving 采购数量：30吨.
        waitFor(() -> count(list) == 1 && ("需求：长期求购 " + keyword).equals(text(row(list, 0), R.id.tv_content)));
        assertEquals("采购数量：30吨", text(row(list, 0), R.id.tv_num));
        assertEquals("求购贸易", text(row(list, 0), R.id.tv_company_name));
        JsonArray products = post("/gxn/api/release/demand/listData", "__sid", sid(), "searchKeyword", keyword)
                .getAsJsonArray("list").get(0).getAsJsonObject().getAsJsonArray("demandProductList");
        // The server keeps row order, so the second product, 涤纶, is at index 1.
        assertEquals("涤纶", products.get(1).getAsJsonObject().get("productName").getAsString());
    }

    /** The last product row cannot be removed; description, phone and every product field are required in order. */
    @Test
    public void demandFormRules() {
        signInCompany("规则贸易");
        DemandSaveActivity activity = launch(DemandSaveActivity.class);
        waitFor(() -> !text(activity, R.id.et_phone).isEmpty());
        click(activity, R.id.view_demand_product_add);
        productRow(activity, 1).findViewWithTag("iv_remove").performClick();
        // Removing row 1 succeeds. Removing the only remaining row is refused with a toast and the
        // row stays.
        productRow(activity, 0).findViewWithTag("iv_remove").performClick();
        assertEquals("请至少填写一个求购产品", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.vg_demand_products)).getChildCount());

        click(activity, R.id.btn_submit);
        assertEquals("请填写求购产品和需求", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_describe, "求购");
        // A phone of only a space counts as missing.
        type(activity, R.id.et_phone, " ");
        click(activity, R.id.btn_submit);
        assertEquals("请填写联系电话", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.et_phone, "13800000000");
        // Each round fills one more field. Round 0 has all four fields blank and gives the name
        // toast, then the name becomes "1". Round 1 then hits quantity, round 2 the unit, and
        // round 3 the price.
        String[] messages = {"请补充采购产品名称", "请补充采购产品数量", "请补充采购产品计量单位", "请补充采购产品出价"};
        String[] values = {"", "", "", ""};
        for (int i = 0; i < messages.length; i++) {
            fillProduct(productRow(activity, 0), values[0], values[1], values[2], values[3]);
            click(activity, R.id.btn_submit);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            values[i] = "1";
        }
    }

    /** Collects (or likes) both kinds of post by the signed-in user over HTTP. */
    private void mark(String path, String infoId, String demandId) {
        // The current session marks the info with businessDataType "1" and the demand with "2".
        post(path, "__sid", sid(), "businessDataType", "1", "businessDataId", infoId);
        post(path, "__sid", sid(), "businessDataType", "2", "businessDataId", demandId);
    }

    /** Opens a row's detail and deletes the first row, for the list page of the given fragment. */
    private void openAndDelete(Activity activity, Class<?> fragmentClass, String describe, Class<?> detail, String id) {
        View page = page(activity, fragmentClass);
        RecyclerView list = page.findViewById(R.id.rv);
        // Each list is expected to hold exactly one row, so the later count of 0 means that row
        // was deleted.
        waitFor(() -> count(list) == 1);
        assertEquals(describe, text(row(list, 0), R.id.tv_content));
        row(list, 0).performClick();
        // Clicking a row starts the detail activity for its kind, with the post id in the "id"
        // extra.
        Intent intent = nextStarted(activity);
        assertEquals(detail.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
        row(list, 0).findViewById(R.id.tv_delete).performClick();
        waitFor(() -> count(list) == 0);
        // Once the last row is gone, the page shows its empty view.
        assertEquals(View.VISIBLE, page.findViewById(R.id.view_empty).getVisibility());
    }

    /** My collections list both kinds, open their details and delete them. */
    @Test
    public void myCollections() {
        // A separate company owns both posts. The later signIn switches to another user, who marks
        // them.
        String owner = newCompany("收藏来源");
        String infoId = AppTestSupport.postEnterpriseInfo(owner, "被收藏的信息", "产品", "330100");
        String demandId = AppTestSupport.postDemand(owner, "被收藏的求购", "产品", "330100");
        signIn();
        mark("/gxn/api/sys/collection/save", infoId, demandId);
        MyCollectionActivity activity = launch(MyCollectionActivity.class);
        openAndDelete(activity, MyCollectionEnterpriseInfoListFragment.class, "被收藏的信息", EnterpriseInfoDetailActivity.class, infoId);
        // The collections screen needs tab 1 clicked to select its second tab. The tab's name view
        // then shows as selected.
        click(activity, R.id.vg_tab_1);
        assertTrue(activity.findViewById(R.id.tv_tab_name_1).isSelected());
        openAndDelete(activity, MyCollectionDemandListFragment.class, "被收藏的求购", DemandDetailActivity.class, demandId);
    }

    /** My likes list both kinds, open their details and delete them. */
    @Test
    public void myLikes() {
        String owner = newCompany("点赞来源");
        String infoId = AppTestSupport.postEnterpriseInfo(owner, "被点赞的信息", "产品", "330100");
        String demandId = AppTestSupport.postDemand(owner, "被点赞的求购", "产品", "330100");
        signIn();
        mark("/gxn/api/sys/praise/save", infoId, demandId);
        MyPraiseActivity activity = launch(MyPraiseActivity.class);
        openAndDelete(activity, MyPraiseEnterpriseInfoListFragment.class, "被点赞的信息", EnterpriseInfoDetailActivity.class, infoId);
        openAndDelete(activity, MyPraiseDemandListFragment.class, "被点赞的求购", DemandDetailActivity.class, demandId);
    }

    /** My posts list both kinds, open their details and delete them. */
    @Test
    public void myPosts() {
        String sid = signInCompany("发布公司");
        String infoId = AppTestSupport.postEnterpriseInfo(sid, "我的信息", "产品", "330100");
        String demandId = AppTestSupport.postDemand(sid, "我的求购", "产品", "330100");
        MyPostActivity activity = launch(MyPostActivity.class);
        openAndDelete(activity, MyPostEnterpriseInfoListFragment.class, "我的信息", EnterpriseInfoDetailActivity.class, infoId);
        openAndDelete(activity, MyPostDemandListFragment.class, "我的求购", DemandDetailActivity.class, demandId);
        // After both deletions, the server's demand list for this user's code is empty, so
        // deleting a row reached the server.
        assertEquals(0, post("/gxn/api/release/demand/listData", "__sid", sid, "createBy", AppPreferences.getUserCode(app)).getAsJsonArray("list").size());
    }

    /** Paging rule of the "mine" lists: 20 a page, load more appends, refresh starts again. */
    @Test
    public void myListsPage() {
        String sid = signInCompany("多页公司");
        // 21 demands give one full page of 20 plus a single extra row.
        for (int i = 1; i <= 21; i++) {
            AppTestSupport.postDemand(sid, "求购" + i, "产品", "330100");
        }
        MyPostActivity activity = launch(MyPostActivity.class);
        View page = page(activity, MyPostDemandListFragment.class);
        RecyclerView list = page.findViewById(R.id.rv);
        SmartRefreshLayout refresh = page.findViewById(R.id.smart_refresh_layout);
        // Auto load-more is turned off, so only the explicit loadMore call fetches page two.
        refresh.setEnableAutoLoadMore(false);
        waitFor(() -> count(list) == 20);
        loadMore(refresh);
        waitFor(() -> count(list) == 21);
        // The 21st row is 求购1, the first demand posted, so the list shows newest first.
        assertEquals("求购1", text(row(list, 20), R.id.tv_content));
        refresh(refresh);
        // Refresh starts from page one again, so the count drops back to 20.
        waitFor(() -> count(list) == 20);
    }

    /** Paging rule of the collection, like and visit lists: a page whose load failed is asked for again. */
    @Test
    public void myListsRetryAFailedPage() {
        String phone = newPhone();
        register(phone);
        // A separate visitor session is made before the company sign-in, so the visits come from
        // another user.
        String visitor = login(phone);
        String sid = signInCompany("重试公司");
        for (int i = 1; i <= 21; i++) {
            String infoId = AppTestSupport.postEnterpriseInfo(sid, "信息" + i, "产品", "330100");
            String demandId = AppTestSupport.postDemand(sid, "求购" + i, "产品", "330100");
            // Each round posts one info and one demand, and marks both with the current session
            // from sid(). After 21 rounds each of the six lists holds 21 rows.
            mark("/gxn/api/sys/collection/save", infoId, demandId);
            mark("/gxn/api/sys/praise/save", infoId, demandId);
            post("/gxn/api/sys/visitInfo/save", "__sid", visitor, "dataType", "1", "businessDataId", infoId);
            post("/gxn/api/sys/visitInfo/save", "__sid", visitor, "dataType", "2", "businessDataId", demandId);
        }
        MyCollectionActivity collections = launch(MyCollectionActivity.class);
        retriesFailedPage(page(collections, MyCollectionEnterpriseInfoListFragment.class));
        retriesFailedPage(page(collections, MyCollectionDemandListFragment.class));
        MyPraiseActivity likes = launch(MyPraiseActivity.class);
        retriesFailedPage(page(likes, MyPraiseEnterpriseInfoListFragment.class));
        retriesFailedPage(page(likes, MyPraiseDemandListFragment.class));
        MyVisitInfoActivity visits = launch(MyVisitInfoActivity.class);
        retriesFailedPage(page(visits, MyVisitInfoEnterpriseInfoListFragment.class));
        retriesFailedPage(page(visits, MyVisitInfoDemandListFragment.class));
    }

    /** Visits to my posts show as unread counts, list with the visitor, are marked read when opened, and the visitor can be called. */
    @Test
    public void whoViewedMyPosts() {
        String visitor = newPhone();
        register(visitor);
        String visitorSid = login(visitor);
        String sid = signInCompany("被访公司");
        String infoId = AppTestSupport.postEnterpriseInfo(sid, "被访问的信息", "产品", "330100");
        String demandId = AppTestSupport.postDemand(sid, "被访问的求购", "产品", "330100");
        post("/gxn/api/sys/visitInfo/save", "__sid", visitorSid, "dataType", "1", "businessDataId", infoId);
        post("/gxn/api/sys/visitInfo/save", "__sid", visitorSid, "dataType", "2", "businessDataId", demandId);
        // The demand is visited twice and the info once. This gives an unread total of 3, split as
        // tab 0 with 1 and tab 1 with 2.
        post("/gxn/api/sys/visitInfo/save", "__sid", visitorSid, "dataType", "2", "businessDataId", demandId);

        MainActivity main = launch(MainActivity.class);
        ((ViewGroup) main.findViewById(R.id.vg_tabs)).getChildAt(2).performClick();
        View mine = page(main, MineFragment.class);
        String userId = post("/gxn/api/sys/user/getUserInfo", "__sid", sid).getAsJsonObject("data").get("id").getAsString();
        // The id shown on Mine must match the id that getUserInfo returns for the company's
        // session.
        waitFor(() -> "3".equals(text(mine, R.id.tv_visit_info_unread_num)) && userId.equals(text(mine, R.id.tv_id)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.view_visit_info).getVisibility());

        MyVisitInfoActivity activity = launch(MyVisitInfoActivity.class);
        waitFor(() -> "2".equals(text(activity, R.id.tv_tab_count_1)) && "1".equals(text(activity, R.id.tv_tab_count_0)));
        RecyclerView list = page(activity, MyVisitInfoEnterpriseInfoListFragment.class).findViewById(R.id.rv);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("访问：被访问的信息", text(row, R.id.tv_content));
        assertEquals("联系电话：" + visitor, text(row, R.id.tv_visitor_mobile));
        assertEquals(View.VISIBLE, row.findViewById(R.id.view_unread).getVisibility());

        row.findViewById(R.id.tv_call).performClick();
        // A granted call permission opens a dialog with the visitor's phone number.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(visitor, text(latestDialog().getWindow().getDecorView(), R.id.tv_phone));
        latestDialog().dismiss();

        row.performClick();
        // Opening the row starts the detail with the info's id. It also hides the unread mark, and
        // the server's unread count for dataType "1" drops to 0.
        assertEquals(infoId, nextStarted(activity).getStringExtra("id"));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.view_unread).getVisibility());
        waitFor(() -> post("/gxn/api/sys/visitInfo/getUnreadNum", "__sid", sid, "dataType", "1").get("data").getAsInt() == 0);

        RecyclerView demands = page(activity, MyVisitInfoDemandListFragment.class).findViewById(R.id.rv);
        waitFor(() -> count(demands) == 2);
        row(demands, 0).findViewById(R.id.tv_call).performClick();
        // A denied call permission gives the 权限不足 toast.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.CALL_PHONE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("权限不足", ShadowToast.getTextOfLatestToast());
        // A cancelled request answers with no permissions and no results: no call either.
        row(demands, 0).findViewById(R.id.tv_call).performClick();
        activity.onRequestPermissionsResult(2, new String[0], new int[0]);
        assertFalse(dialogShowing());
        // Each of the two visits to the demand is its own row, and both carry the 访问： prefix.
        assertEquals("访问：被访问的求购", text(row(demands, 1), R.id.tv_content));
    }
}
