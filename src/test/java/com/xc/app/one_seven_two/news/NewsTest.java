package com.xc.app.one_seven_two.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
    @Before
    public void setUp() throws Exception {
        BackendServer.start(true);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void explore() {
        Phone phone = new Phone().launch();
        phone.see("张氏宗祠修缮完工");
        System.out.println(phone.screen());
        phone.tap("head_zixun");
        System.out.println(phone.screen());
    }
}
