/*
 * Robolectric tests of the clan circle against a local backend: publishing a post with a photo
 * picked from the album and cropped, the clan's and one's own post lists, and a single member's
 * posts opened by intent extras. Outgoing intents are read from phone.outside and answered with a
 * file through phone.answer, standing in for the album and crop screens. Lists reload either after
 * a delay that the tests pass by idling the main looper, or when a RefreshUI event is posted on
 * the default EventBus. Two tests leave screens while requests are in flight, and one rebuilds
 * ClanDynamicActivity from saved state before the crop result is delivered.
 */
package com.xc.app.one_seven_two.clan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.event.RefreshUI;
import com.xc.app.one_seven_two.event.SelectImage;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.util.SpUtils;
import com.xc.app.one_seven_two.ui.activity.ClanDynamicActivity;
import com.xc.app.one_seven_two.ui.activity.ClanMovementActivity;
import com.xc.app.one_seven_two.ui.activity.MainActivity;
import com.xc.app.one_seven_two.ui.fragment.PublishDynamicFragment;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/** The clan circle: publishing a post with a photo, the clan's and one's own posts, a member's posts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1500dp")
public class ClanCircleTest {
    /**
     * Replaced in every setUp; its store holds the posts and rewards the assertions look up, and
     * on(path, handler) swaps one endpoint's reply.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // SpUtils keeps the preferences of the test before: start logged out
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void publishedPostShowsInBothLists() throws IOException {
        Phone phone = new Phone().loginAs("13800000001", "123456").tap("main_tab_me").tap("家族动态");
        assertEquals(ClanDynamicActivity.class, phone.activity().getClass());
        phone.see("宗祠修缮完工，欢迎族人回乡看看。").tap("发布动态");
        // The submit button is disabled right after the publish screen opens, before any content
        // is typed.
        assertFalse(phone.activity().findViewById(R.id.btn_submit_dynamic).isEnabled());
        // a photo from the album, cropped by the phone's crop screen
        File photo = new File(phone.activity().getCacheDir(), "photo.jpg");
        // A real 50×50 JPEG is written so the file handed back for the album and then the crop
        // step exists and decodes as an image.
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        phone.tap("iv_add_dynamic_img").tap("从相册选择").answer(photo);
        // The album answer must lead the app to send a crop intent, the last entry in
        // phone.outside; the second answer below is the crop screen's result.
        assertEquals("com.android.camera.action.CROP", phone.outside.get(phone.outside.size() - 1).getAction());
        phone.answer(photo);
        phone.type("et_dynamic_content", "今年清明一起回乡祭祖").tap("btn_submit_dynamic");
        assertEquals("发表动态成功", phone.toast());
        // the lists reload after a 2 s delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        phone.see("今年清明一起回乡祭祖");
        JSONObject post = server.store.find("circles", "content", "今年清明一起回乡祭祖");
        // The stored post's imgList must hold the uploaded image's server address, not a path on
        // the phone.
        assertTrue(post.getString("imgList").startsWith("http://images.example/loadImages.do?imagePath="));
        phone.tap("我的动态").see("今年清明一起回乡祭祖");
        // the first post earns a red packet: its page opens and the claim is recorded
        assertTrue(phone.outside.get(phone.outside.size() - 1).getDataString().contains("/8/jrmf/redEnvelope.do?envelopeId="));
        assertTrue(server.store.find("rewards", "channel", "releaseDynamic").getBooleanValue("claimed"));
    }

    @Test
    public void aMembersPosts() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        // uid selects whose posts are shown: member 3 sees only their own post, without the
        // clan's, and member 1, who has none, sees the empty text.
        phone.open(new Intent(RuntimeEnvironment.getApplication(), ClanMovementActivity.class).putExtra("uid", 3).putExtra("clan_id", "1"));
        phone.see("冬至祭祖，南京的族人结伴同去。");
        assertFalse(phone.screen().contains("宗祠修缮完工"));
        phone.open(new Intent(RuntimeEnvironment.getApplication(), ClanMovementActivity.class).putExtra("uid", 1).putExtra("clan_id", "1"));
        phone.see("暂无宗族动态");
    }

    private Phone openCircle(String account) {
        return new Phone().loginAs(account, "123456").tap("main_tab_me").tap("家族动态");
    }

    /**
     * Builds a reply in the list endpoint's shape: state true and a result array with one post per
     * content, all from the same author; with no arguments result is empty, which the screen shows
     * as no data.
     */
    private static JSONObject page(String... contents) {
        JSONArray result = new JSONArray();
        for (String c : contents) result.add(new JSONObject().fluentPut("nickname", "张三").fluentPut("photo", "").fluentPut("content", c)
                .fluentPut("imgList", "").fluentPut("createTime", "2026-12-01 10:00"));
        return new JSONObject().fluentPut("state", true).fluentPut("result", result);
    }

    @Test
    public void postsShowOnceARefreshFindsThem() {
        server.on("/4/findClanCircleList", call -> page());
        Phone phone = openCircle("13800000001").see("暂无数据");
        // The handler reads the request's isMine field, so only the clan list gets the post and
        // the own list stays empty.
        server.on("/4/findClanCircleList", call -> "true".equals(call.get("isMine")) ? page() : page("今年清明一起回乡祭祖"));
        EventBus.getDefault().post(new RefreshUI());
        phone.idle(3).see("今年清明一起回乡祭祖");
    }

    @Test
    public void leavingTheListsRightAfterARefreshOrAFailure() throws InterruptedException {
        Phone phone = openCircle("13800000001");
        EventBus.getDefault().post(new RefreshUI());
        // The refresh is posted and the screen left at once; idling 3 s runs the delayed reload
        // after the lists are gone, and the app must still be on MainActivity.
        phone.back().idle(3);
        assertEquals(MainActivity.class, phone.activity().getClass());
        // the lists' first pages fail after the screen was left: the failure is still reported
        server.on("/4/findClanCircleList", call -> {
            Thread.sleep(1500);
            throw new IllegalStateException("offline");
        });
        phone.tap("家族动态").back();
        Thread.sleep(4000);
        phone.settle();
        // The toast is also the failure message, so a wrong text shows in the test report.
        assertTrue(phone.toast(), phone.toast().startsWith("网络错误："));
    }

    @Test
    public void aCroppedPhotoComesBackToTheScreenMadeAgain() {
        new Phone().loginAs("13800000001", "123456");
        // setup takes the activity through create, start, resume and visible; posting SelectImage
        // then starts a photo pick whose result arrives only after the screen is rebuilt.
        ActivityController<ClanDynamicActivity> screen = Robolectric.buildActivity(ClanDynamicActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().post(new SelectImage());
        // the phone ends the app while the album is open, then makes the screen again from its saved state
        Bundle saved = new Bundle();
        screen.saveInstanceState(saved).pause().stop().destroy();
        // The new controller follows the order of a restored activity: create with the bundle,
        // start, restoreInstanceState, postCreate; the crop result is delivered before resume, so
        // the screen must already hold whatever state the result relies on.
        ActivityController<ClanDynamicActivity> again = Robolectric.buildActivity(ClanDynamicActivity.class)
                .create(saved).start().restoreInstanceState(saved).postCreate(saved);
        shadowOf(again.get()).callOnActivityResult(ClanDynamicActivity.REQUEST_CROP, Activity.RESULT_OK, null);
        again.resume().visible();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : again.get().getSupportFragmentManager().getFragments()) {
            // The publish fragment's image grid must count exactly one image, showing that the
            // crop result reached the rebuilt fragment.
            if (f instanceof PublishDynamicFragment) assertEquals(1, ((GridView) f.getView().findViewById(R.id.gv_img)).getCount());
        }
    }
}
