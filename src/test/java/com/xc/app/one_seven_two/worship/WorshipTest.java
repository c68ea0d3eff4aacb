/*
 * Drives the worship hall end to end under Robolectric through the Phone helper, against a seeded
 * BackendServer that Market starts fresh for each test. Each test logs in, reaches the hall
 * through hallUnchosen or hall, and then exercises one feature: eulogies, offerings, price
 * filtering, ancestor search, music purchase and song downloads. A successful market payment is
 * faked by setting the static ShopInfoService.paid. tearDown resets that flag and stops the
 * server, so no state carries into the next test.
 */
package com.xc.app.one_seven_two.worship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.EditText;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.CashierDeskActivity;
import com.xc.app.one_seven_two.ui.activity.MusicListActivity;
import com.xc.app.one_seven_two.ui.activity.ChangeOrationActivity;
import com.xc.app.one_seven_two.ui.activity.OblationActivity;
import com.xc.app.one_seven_two.ui.activity.OrationActivity;
import com.xc.app.one_seven_two.ui.activity.WorshipActivity;
import com.xc.market.ShopInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WorshipTest {
    /**
     * Tests read its store to check what the app saved, and register handlers on it to change how
     * it answers.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Market.startServer retries once a second while the port is taken, and rethrows the
        // BindException after 301 attempts (about 300 seconds).
        server = Market.startServer();
    }

    @After
    public void tearDown() {
        // paid is static, so leaving it true would make the next test's cashier report success at
        // once.
        ShopInfoService.paid = false;
        BackendServer.stop();
    }

    /** The worship hall, from the services tab. */
    private Phone hallUnchosen() {
        return new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("fragment_zutong_worship_al");
    }

    /** The worship hall with the first recommended ancestor chosen. */
    private Phone hall() {
        // The wait for 张德明 makes sure the choice has landed before later steps rely on a chosen
        // ancestor.
        return hallUnchosen().tap("worship_select_btn").pick("gridView", 0).see("张德明");
    }

    @Test
    public void chooseAncestorAndWriteEulogy() {
        Phone phone = hallUnchosen().tap("worship_oration_btn");
        // The eulogy screen refuses to open until an ancestor is chosen.
        assertEquals("请先选择供奉人", phone.toast());
        phone.tap("worship_select_btn").pick("gridView", 0).see("张德明");
        phone.tap("worship_oration_btn").tap("btn_ok");
        assertEquals("内容不能为空", phone.toast());
        phone.type("et_content", "先祖德泽，后世永怀。").tap("btn_ok");
        assertTrue(phone.activity() instanceof WorshipActivity);
        phone.see("先祖德泽，后世永怀。");
        // Checks that the eulogy reached the server, as the eulogy column of worships row 1.
        assertEquals("先祖德泽，后世永怀。", server.store.find("worships", "id", 1).getString("eulogy"));
    }

    @Test
    public void offeringIsUnpaidUntilTheMarketPays() {
        Phone phone = hall().tap("worship_oblation_btn").see("长明灯").pick("gridView", 0);
        // With paid still false, paying leaves the cashier open and showing 未支付.
        phone.see("¥6.00").tap("cashier_pay_btn").see("未支付");
        assertTrue(phone.activity() instanceof CashierDeskActivity);
        ShopInfoService.paid = true;
        phone.tap("cashier_pay_btn");
        assertTrue(phone.activity() instanceof WorshipActivity);
        phone.see("长明灯");
    }

    @Test
    public void priceRangeFilter() {
        Phone phone = hall().tap("worship_oblation_btn").see("高香");
        phone.tap("btn_screen");
        assertEquals("请填写价格区间后再试", phone.toast());
        phone.type("et_min", "7").type("et_max", "3").tap("btn_screen");
        assertEquals("请填写正确的价格区间", phone.toast());
        // Range 3 to 7 keeps 红烛 and 长明灯 but drops 高香. The next range, 4.5 to 7, keeps 长明灯 (¥6.00)
        // but drops 红烛, so 红烛's price falls in the first range and not in the second.
        phone.type("et_min", "3").type("et_max", "7").tap("btn_screen").see("红烛");
        assertTrue(phone.screen().contains("长明灯"));
        assertFalse(phone.screen().contains("高香"));
        assertTrue(phone.activity() instanceof OblationActivity);
        phone.type("et_min", "4.5").type("et_max", "7").tap("btn_screen").see("长明灯");
        assertFalse(phone.screen().contains("红烛"));
    }

    @Test
    public void searchAncestorByName() {
        Phone phone = hallUnchosen().tap("worship_select_btn").see("张承志").tap("search_button");
        phone.type("searchView", "王").enter("searchView");
        // No seeded ancestor matches 王, so the search reports empty with a toast.
        assertEquals("没有搜索到数据", phone.toast());
        phone.type("searchView", "李").enter("searchView").pick("listView", 0).see("张李氏");
    }

    @Test
    public void musicGoesToTheCashier() {
        Phone phone = hall().tap("worship_music_btn").see("追思曲").pick("gridView", 1);
        phone.see("古筝独奏").tap("btn_buy").see("追思曲 - 古筝独奏").see("¥5.00");
        phone.tap("cashier_pay_btn").see("未支付");
    }

    /** A song that is tapped: its file, downloaded once, is downloaded again when it is gone. */
    @Test
    public void aLostSongFileIsDownloadedAgain() {
        Phone phone = hall().tap("worship_music_btn").pick("gridView", 1);
        // Songs are cached as files in the music folder under the external cache dir. Deleting
        // them all here forces the next pick of the same song to download again.
        File music = new File(phone.activity().getExternalCacheDir(), "music");
        for (File f : music.listFiles()) f.delete();
        phone.back().tap("worship_music_btn").pick("gridView", 1).see("古筝独奏");
        // Exactly one file means the song was fetched again once, not skipped or duplicated.
        assertEquals(1, music.listFiles().length);
    }

    /** 思念 (id 1) downloads slowly, past what the phone's steps wait for. */
    private void slowFirstSong() {
        // Replaces the server's answer for song files: every id gets a 44-byte body, and id 1 only
        // after a 5-second delay.
        server.on("/5/musicFile", call -> {
            if ("1".equals(call.get("id"))) Thread.sleep(5000);
            return new byte[44];
        });
    }

    private static void waitForDownload(Phone phone) throws InterruptedException {
        // Six seconds outlasts the 5-second delay, and settle then lets the app handle the late
        // response.
        Thread.sleep(6000);
        phone.settle();
    }

    @Test
    public void aSongArrivingAfterAnotherWasChosenDoesNotPlay() throws Exception {
        // Picking song 1 first caches its file, so re-picking it later plays at once while the
        // slow download is still pending.
        Phone phone = hall().tap("worship_music_btn").pick("gridView", 1);
        slowFirstSong();
        // Clears earlier toasts so the later assertNull sees only what the late download causes.
        ShadowToast.reset();
        phone.pick("gridView", 0).back().pick("gridView", 1);
        // mp is a private field, read by reflection to record which source is playing before the
        // slow song arrives.
        MediaPlayer player = ReflectionHelpers.getField(phone.activity(), "mp");
        Object playing = shadowOf(player).getDataSource();
        waitForDownload(phone);
        assertNull(phone.toast());
        // The late arrival must neither toast nor replace the song that was chosen after it.
        assertEquals(playing, shadowOf(player).getDataSource());
        phone.see("追思曲");
    }

    @Test
    public void aSongArrivingAfterTheScreenClosedDoesNotPlay() throws Exception {
        slowFirstSong();
        Phone phone = hall().tap("worship_music_btn");
        ShadowToast.reset();
        // The two backs close the music list before the slow download finishes.
        phone.pick("gridView", 0).back().back();
        waitForDownload(phone);
        assertNull(phone.toast());
        assertFalse(phone.activity() instanceof MusicListActivity);
    }

    @Test
    public void pastingPastTheEulogyLimitKeepsWhatFits() {
        Phone phone = hall().tap("worship_oration_btn").type("et_content", "祭".repeat(98));
        EditText content = phone.activity().findViewById(R.id.et_content);
        // Appending to the Editable directly puts in four characters at once, like a paste, rather
        // than typing them.
        content.getText().append("文文文文");
        phone.settle();
        // The 100-character limit keeps the first two appended characters: 98 + 2 = 100.
        assertEquals("祭".repeat(98) + "文文", content.getText().toString());
        phone.see("购买").see("100/100");
    }

    @Test
    public void buyingMoreEulogyCharacters() {
        Phone phone = hall().tap("worship_oration_btn");
        phone.type("et_content", "祭".repeat(100) + "文").see("购买").see("100/100");
        // Typing 101 characters leaves 100 in the field.
        assertEquals(100, ((EditText) phone.activity().findViewById(R.id.et_content)).length());
        // At the limit, OK leads to the character-package screen rather than back to the hall.
        phone.tap("btn_ok");
        assertTrue(phone.activity() instanceof OrationActivity);
        phone.pick("oration_package_lv", 0).see("祭文字数 +100");
        ShopInfoService.paid = true;
        phone.tap("cashier_pay_btn");
        assertTrue(phone.activity() instanceof ChangeOrationActivity);
        // After paying for the package, the counter shows 0 of 200: the limit has risen to 200 and
        // the content is empty.
        phone.back().tap("worship_oration_btn").see("0/200");
    }
}
