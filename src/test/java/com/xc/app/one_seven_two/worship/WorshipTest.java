package com.xc.app.one_seven_two.worship;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.market.ShopInfoService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class WorshipTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        Market.install();
    }

    @After
    public void tearDown() {
        ShopInfoService.paid = false;
        BackendServer.stop();
    }

    private Phone hall() {
        return new Phone().loginAs("13800000001", "123456").tap("main_tab_services").tap("fragment_zutong_worship_al");
    }

    @Test
    public void explore() {
        Phone phone = hall();
        System.out.println(phone.screen());
        phone.tap("worship_oblation_btn");
        System.out.println(phone.screen());
        phone.tap("worship_select_btn");
        System.out.println(phone.screen());
        phone.pick("gridView", 0);
        System.out.println(phone.screen());
        phone.tap("worship_oration_btn");
        System.out.println(phone.screen());
        phone.type("et_content", "先祖德泽，后世永怀。").tap("btn_ok");
        System.out.println(phone.screen());
        phone.tap("worship_oblation_btn");
        System.out.println(phone.screen());
        phone.pick("gridView", 0);
        System.out.println(phone.screen());
        phone.tap("cashier_pay_btn");
        System.out.println(phone.screen());
        ShopInfoService.paid = true;
        phone.tap("cashier_pay_btn");
        System.out.println(phone.screen());
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        phone.tap("worship_music_btn");
        System.out.println(phone.screen());
        phone.pick("gridView", 0);
        System.out.println(phone.screen());
        phone.tap("btn_buy");
        System.out.println(phone.screen());
    }
}
