/*
 * Tests the clan map screens reached from the services tab's nearby entry: the map, hot stores,
 * the typed store list, city search, publishing and editing a store, the upload tab, and a store's
 * detail page. Each test starts the seeded server through StoreTests and logs in through nearby.
 * It then checks screens and toasts, and checks the stores table for what was saved. Several tests
 * replace a route so that it throws or answers a chosen state before the screen that uses it
 * opens. tapMapAt and photo do by hand what a person would do on a device: touch a marker and pick
 * an image.
 */
package com.xc.app.one_seven_two.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.StoreDetailsActivity;
import com.xc.app.one_seven_two.ui.activity.StoreListActivity;
import com.xc.app.one_seven_two.ui.activity.UpLoadStoreResActivity;
import com.xc.app.one_seven_two.ui.activity.ZoomImageActivity;
import com.xc.app.one_seven_two.ui.entity.StoreInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The clan map, publishing and editing a store, and a store's page. */
@RunWith(RobolectricTestRunner.class)
public class ClanMapTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = StoreTests.startServer();
    }

    @After
    public void tearDown() throws Exception {
        StoreTests.stopServer();
    }

    /**
     * Logs in with the seeded password and opens the nearby entry, the starting point of every
     * test here.
     */
    private static Phone nearby(String account) {
        return new Phone().loginAs(account, "123456").tap("main_tab_services").tap("附近");
    }

    /** Pans the map to a point and touches the store's marker there, as a person does. */
    private static void tapMapAt(Phone phone, double lat, double lng) {
        MapView map = phone.activity().findViewById(R.id.bmapView);
        // Centering the map on the point puts that point's marker at the view's centre.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(lat, lng)));
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // The touch x is the view's left edge in the window plus half its width. The y is its top
        // plus half of (height − 200), less 5; for a view 800 high at top 100, y = 100 + 300 − 5 =
        // 395.
        phone.touch(at[0] + map.getWidth() / 2f, at[1] + (map.getHeight() - 200) / 2f - 5);
    }

    /** A small photo in the app's cache, for the picker to answer with. */
    private static File photo(Phone phone) throws Exception {
        // The image is written into the activity's cache folder, so the picker can be answered
        // with a real JPEG file.
        File photo = new File(phone.activity().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 30 ARGB bitmap is compressed at quality 90, giving a small image that still
            // decodes.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }

    @Test
    public void mapShowsTheClanStoresAroundMeAndSearchesByType() {
        Phone phone = nearby("13800000002");
        // These coordinates are where the seeded store the next line names sits, so the touch
        // lands on its marker and opens its page.
        tapMapAt(phone, 30.2775, 120.1530);
        assertEquals(StoreDetailsActivity.class, phone.activity().getClass());
        phone.see("张记茶庄").see("西湖龙井，现炒现卖").back();

        // Searching by this type must list the first two stores and leave out the third.
        phone.tap("btn_search").tap("餐饮美食");
        assertEquals(StoreListActivity.class, phone.activity().getClass());
        phone.see("张记茶庄").see("张四面馆");
        assertFalse(phone.screen().contains("张五书店"));
    }

    @Test
    public void storeListRangeAndOrderArePicked() {
        // The first type has no store within the default range; picking the 5 km range brings one
        // in.
        Phone phone = nearby("13800000002").tap("btn_search").tap("酒店住宿").see("附近暂无店铺");
        phone.tap("sp_distance").tap("5千米").see("张氏民宿");
        // After switching the order picker to distance first, position 0 must hold the store the
        // test names.
        phone.back().tap("餐饮美食").tap("sp_type").tap("距离优先");
        ListView list = phone.activity().findViewById(R.id.listView);
        assertEquals("张记茶庄", ((StoreInfo) list.getItemAtPosition(0)).getStore_name());
    }

    @Test
    public void hotStoresAreTheOnesWithinTwoKilometres() {
        Phone phone = nearby("13800000002").tap("热门店铺");
        phone.see("张记茶庄").see("张四面馆");
        // 张氏民宿 is 4 km away, 张五书店 in another city
        assertFalse(phone.screen().contains("张氏民宿"));
        assertFalse(phone.screen().contains("张五书店"));
    }

    @Test
    public void searchesAnotherCityByName() {
        Phone phone = nearby("13800000002").tap("tv_select_city");
        // The city dialog starts on the current city; after switching to another city, searching
        // with an empty name is refused before the typed name finds the bookshop.
        phone.see("杭州").type("城市名称", "南京").tap("确定");
        phone.see("当前地图为南京").tap("btn_search_by_city");
        phone.tap("搜索");
        assertEquals("请输入店铺名称", phone.toast());
        phone.type("et_store_name", "书店").tap("搜索");
        assertEquals(StoreListActivity.class, phone.activity().getClass());
        phone.see("张五书店");
    }

    @Test
    public void publishesAStoreThatShowsOnTheMapAndInMyStoresThenEditsIt() throws Exception {
        Phone phone = nearby("13800000002").tap("我的店铺").tap("fragment_my_store_floating_action_btn");
        assertEquals(UpLoadStoreResActivity.class, phone.activity().getClass());
        // Committing with no image is refused first, before any other field is checked.
        phone.tap("activity_up_store_res_commit_btn");
        assertEquals("请添加资源图片！", phone.toast());

        File photo = new File(phone.activity().getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // answer hands the photo file to the picker that the tap opened.
        phone.tap("+ 添加图片").answer(photo);
        phone.type("activity_up_store_res_name_et", "张四茶馆")
                .type("activity_up_store_res_contact_name_et", "张四")
                .type("activity_up_store_res_contact_phone_et", "13800000002")
                .type("activity_up_store_res_introduce_et", "喝茶听书")
                .tap("activity_up_store_res_address_input_way_rb")
                .type("activity_up_store_res_input_address_et", "火星某地")
                .tap("activity_up_store_res_commit_btn");
        // An address that cannot be placed is refused; the full street address on the next line is
        // accepted.
        assertEquals("没有检索到资源位置，请填写正确的位置信息或选择定位！", phone.toast());
        phone.type("activity_up_store_res_input_address_et", "浙江省杭州市西湖区文三路100号")
                .tap("activity_up_store_res_commit_btn");
        assertEquals("上传成功！", phone.toast());
        JSONObject saved = server.store.find("stores", "store_name", "张四茶馆");
        // The saved row belongs to the logged-in account 2, carries the typed address's latitude
        // and holds the single image.
        assertEquals(2, saved.getIntValue("customerId"));
        assertEquals(30.2790, saved.getDoubleValue("lat"), 1e-6);
        assertEquals(1, saved.getJSONArray("imgs").size());

        phone.see("张四茶馆");
        // Back on the map, the location button re-centres the map before the marker at the new
        // store's coordinates is touched.
        phone.tap("族姓地图").tap("ib_current_location");
        tapMapAt(phone, 30.2790, 120.1350);
        phone.see("喝茶听书").back();

        // A long tap on the row opens the upload form as an editor, already filled with the saved
        // introduction.
        phone.tap("我的店铺").longTap("张四茶馆");
        assertEquals(UpLoadStoreResActivity.class, phone.activity().getClass());
        phone.see("喝茶听书").type("activity_up_store_res_name_et", "张四茶楼").tap("activity_up_store_res_commit_btn");
        assertEquals("上传成功！", phone.toast());
        phone.see("张四茶楼");
        // The same id now holds the new name, so the edit updated the row instead of adding one.
        assertEquals("张四茶楼", server.store.find("stores", "id", saved.get("id")).getString("store_name"));
    }

    @Test
    public void storePageShowsPhotosCallsNavigatesAndChangesTheAddress() {
        Phone phone = nearby("13800000001").tap("我的店铺").tap("张记茶庄");
        assertEquals(StoreDetailsActivity.class, phone.activity().getClass());
        phone.see("浙江省杭州市西湖区北山街12号");

        phone.tap("iv_call");
        Intent dial = phone.outside.get(phone.outside.size() - 1);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());

        phone.tap("iv_navigation");
        assertEquals("百度地图版本太低，请升级", phone.toast());

        // Changing the address through the dialog updates the server row with both the new text
        // and its latitude.
        phone.tap("tv_address").type("新地址", "浙江省杭州市西湖区文三路9号").tap("确定");
        phone.see("提交成功，请等待审核通过后查看");
        JSONObject store = server.store.find("stores", "id", 1);
        assertEquals("浙江省杭州市西湖区文三路9号", store.getString("address"));
        assertEquals(30.2790, store.getDoubleValue("lat"), 1e-6);
        phone.back();

        // An address that cannot be placed is refused, and the row keeps the address set just
        // before.
        phone.tap("tv_address").type("新地址", "浙江省杭州市不存在路").tap("确定");
        phone.see("请输入正确的地址");
        assertEquals("浙江省杭州市西湖区文三路9号", server.store.find("stores", "id", 1).getString("address"));
        phone.back();

        // Tapping the photo carousel opens the zoom screen.
        phone.tap("carouselView");
        assertEquals(ZoomImageActivity.class, phone.activity().getClass());
    }

    @Test
    public void storePageWithoutDetailsOrPhotosStaysOpen() {
        // With the details route throwing, the page opens without details, and navigating reports
        // that the details are missing.
        server.on("/3/clanMap/findClanMapID.do", call -> {
            throw new IllegalStateException("down");
        });
        Phone phone = nearby("13800000002").tap("热门店铺").tap("张四面馆");
        assertEquals(StoreDetailsActivity.class, phone.activity().getClass());
        phone.tap("iv_navigation");
        assertEquals("获取店铺详细信息失败", phone.toast());
        phone.back();

        // a failed answer is kept as the page's cached copy, and shown no more than the first time
        server.on("/3/clanMap/findClanMapID.do", call -> "{\"state\":false}");
        phone.tap("张四面馆").back().tap("张四面馆");
        assertEquals("获取店铺详细信息失败", phone.toast());
        phone.back();

        // Once the route answers state true, the next open shows the new address, so the earlier
        // failed answer does not block a good one.
        server.on("/3/clanMap/findClanMapID.do", call -> "{\"state\":true,\"store_name\":\"张四面馆\",\"address\":\"北山街\"}");
        phone.tap("张四面馆").see("北山街");
    }

    @Test
    public void publishingAgainAfterAFailedUploadAddsPhotosAndTakesTheTypedAddress() throws Exception {
        Phone phone = nearby("13800000002").tap("我的店铺").tap("fragment_my_store_floating_action_btn");
        File photo = photo(phone);
        phone.tap("+ 添加图片").answer(photo);
        // A point is picked and confirmed on the map first; the saved latitude must still come
        // from the typed address.
        phone.tap("activity_up_store_res_choose_position_btn").tap("select_location_confirm_btn");
        phone.type("activity_up_store_res_name_et", "张四茶馆")
                .type("activity_up_store_res_contact_name_et", "张四")
                .type("activity_up_store_res_contact_phone_et", "13800000002")
                .type("activity_up_store_res_introduce_et", "喝茶听书")
                .tap("activity_up_store_res_address_input_way_rb")
                .type("activity_up_store_res_input_address_et", "浙江省杭州市西湖区文三路100号");
        JSONObject me = server.store.find("users", "id", 2);
        // Removing the user row makes the upload fail; the row is put back before the retry.
        server.store.table("users").remove(me);
        phone.tap("activity_up_store_res_commit_btn");
        assertEquals("上传失败！", phone.toast());
        server.store.table("users").add(me);

        phone.tap("+ 添加图片").answer(photo).tap("activity_up_store_res_commit_btn");
        assertEquals("上传成功！", phone.toast());
        JSONObject saved = server.store.find("stores", "store_name", "张四茶馆");
        // Two images are saved: the one picked before the failed upload and the one added after
        // it.
        assertEquals(2, saved.getJSONArray("imgs").size());
        assertEquals(30.2790, saved.getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void editingAStoreThatHasNotLoadedSavesNothing() throws Exception {
        server.on("/3/clanMap/findClanMapID.do", call -> {
            throw new IllegalStateException("down");
        });
        // With the details route down, the row is long-tapped by its name view, and the form opens
        // with no store loaded.
        Phone phone = nearby("13800000001").tap("我的店铺").longTap("item_map_store_list_name_tv");
        assertEquals(UpLoadStoreResActivity.class, phone.activity().getClass());
        phone.tap("+ 添加图片").answer(photo(phone));
        phone.type("activity_up_store_res_name_et", "张记茶楼")
                .type("activity_up_store_res_contact_name_et", "张三")
                .type("activity_up_store_res_contact_phone_et", "13800000001")
                .type("activity_up_store_res_introduce_et", "喝茶")
                .tap("activity_up_store_res_address_input_way_rb")
                .type("activity_up_store_res_input_address_et", "浙江省杭州市西湖区文三路100号")
                .tap("activity_up_store_res_commit_btn");
        // The commit is refused, and the server row keeps its seeded name.
        assertEquals("没有获取到店铺信息！", phone.toast());
        assertEquals("张记茶庄", server.store.find("stores", "id", 1).getString("store_name"));
    }

    @Test
    public void hotStoresShowAgainWhenARefreshFindsSome() throws Exception {
        // A copy of the seeded stores is taken before clearing, so they can be put back for the
        // refresh.
        List<JSONObject> stores = new ArrayList<>(server.store.table("stores"));
        server.store.table("stores").clear();
        Phone phone = nearby("13800000002").tap("热门店铺");
        // the nearby tab's own answer may come later, with its own toast
        assertTrue(ShadowToast.showedToast("没有搜索到相关店铺信息"));
        // The stores are back on the server before the refresh, so only a new fetch can show them.
        server.store.table("stores").addAll(stores);
        // a pull down ends by calling the list's refresh listener (its closing animation does not play here)
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(phone.activity().findViewById(R.id.fragment_store_hot_swipe_refresh_layout))).onRefresh();
        phone.see("张四面馆");
    }

    @Test
    public void uploadTabPlacesATypedAddressByItsOwnCoordinates() {
        Phone phone = nearby("13800000002").tap("上传店铺");
        phone.type("et_name", "张四茶馆").type("et_description", "喝茶听书")
                .type("et_person_name", "张四").type("et_phone", "13800000002");
        // The first address is refused with the address toast; the full street address is accepted
        // and saved at latitude 30.2790.
        phone.type("et_address", "浙江省桐庐县").tap("btn_submit");
        assertEquals("请输入正确的地址", phone.toast());
        phone.type("et_address", "浙江省杭州市西湖区文三路100号").tap("btn_submit");
        assertEquals("上传店铺信息成功", phone.toast());
        assertEquals(30.2790, server.store.find("stores", "store_name", "张四茶馆").getDoubleValue("lat"), 1e-6);
    }

    @Test
    public void uploadTabWithoutStoreTypesAsksForThem() throws Exception {
        // The store-types route throws, so no type can be chosen on either form.
        server.on("/3/clanMap/findByAll.do", call -> {
            throw new IllegalStateException("down");
        });
        Phone phone = nearby("13800000002").tap("上传店铺");
        phone.type("et_name", "张四茶馆").type("et_description", "喝茶听书")
                .type("et_person_name", "张四").type("et_phone", "13800000002")
                .type("et_address", "浙江省杭州市西湖区文三路100号").tap("btn_submit");
        // The upload tab refuses the filled form with its empty-content toast.
        assertEquals("内容不能为空", phone.toast());
        // a new resource, too, is refused while there are no store types to choose from
        phone.tap("我的店铺").tap("fragment_my_store_floating_action_btn").tap("+ 添加图片").answer(photo(phone));
        phone.type("activity_up_store_res_name_et", "张四茶馆")
                .type("activity_up_store_res_contact_name_et", "张四")
                .type("activity_up_store_res_contact_phone_et", "13800000002")
                .type("activity_up_store_res_introduce_et", "喝茶听书")
                .tap("activity_up_store_res_address_input_way_rb")
                .type("activity_up_store_res_input_address_et", "浙江省杭州市西湖区文三路100号")
                .tap("activity_up_store_res_commit_btn");
        assertEquals("获取已有店铺类型无响应！", phone.toast());
        // find returns null here, so neither form saved a row.
        assertEquals(null, server.store.find("stores", "store_name", "张四茶馆"));
    }
}
