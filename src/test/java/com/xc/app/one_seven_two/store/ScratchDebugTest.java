package com.xc.app.one_seven_two.store;

import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScratchDebugTest {
    BackendServer server;
    @Before
    public void setUp() throws Exception {
        server = StoreTests.startServer();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void explore() throws Exception {
        Phone phone = ScratchLogin.open(server, "13800000002", com.xc.app.one_seven_two.ui.activity.NearbyActivity.class);
        MapView map = (MapView) phone.activity().findViewById(R.id.bmapView);
        System.out.println("map " + map.getWidth() + "x" + map.getHeight() + " shown=" + map.isShown());
        Object bm = map.getMap();
        for (String f : new String[]{"overlays", "paddingBottom", "mapStatus", "onMarkerClickListener"}) {
            Field fd = bm.getClass().getDeclaredField(f);
            fd.setAccessible(true);
            Object v = fd.get(bm);
            System.out.println(f + " = " + (v instanceof java.util.List ? ((java.util.List<?>) v).size() : v));
        }
        phone.tap("我的店铺").tap("张记茶庄");
        System.out.println("A " + phone.activity());
        phone.back();
        System.out.println("B " + phone.activity());
        phone.back();
        System.out.println("C " + phone.activity());
        if (true) return;
        View iv = phone.activity().findViewById(R.id.carouselView);
        ((android.view.ViewGroup) ((android.view.ViewGroup) iv).getChildAt(0)).getChildAt(0).performClick();
        phone.settle();
        View z = phone.activity().findViewById(R.id.iv_zoom_image);
        System.out.println(phone.activity() + " zoom listeners=" + z.hasOnClickListeners() + " clickable=" + z.isClickable());
        phone.tap("iv_zoom_image");
        System.out.println("after tap " + phone.activity());
        Thread.sleep(400);
        phone.tap("iv_zoom_image");
        System.out.println("after 2nd tap " + phone.activity());
    }
}
