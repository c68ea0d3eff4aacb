/*
 * Tests the services tab's scan entry under Robolectric with native graphics, so the QR bitmap
 * drawn by GenerateQRCodeActivity has real pixels that can be saved and read back. The album test
 * draws a code on the cashier's screen and saves it as PNG. It then feeds that picture to the
 * album picker as the logged-in donor and checks the stored donation. The camera test skips image
 * decoding and hands ScannerActivity's caller a scan result directly.
 */
package com.xc.app.one_seven_two.merit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.Phone;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.server.BackendServer;
import com.xc.app.one_seven_two.ui.activity.DeviceDetailsActivity;
import com.xc.app.one_seven_two.ui.activity.GenerateQRCodeActivity;
import com.xc.app.one_seven_two.ui.activity.ScannerActivity;

import com.xc.app.one_seven_two.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** 族通 → 扫一扫, by the album (a picture of a donation QR code) or the camera (a display device's code). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = BackendServer.start(true);
        // the app keeps its preferences in a static (SpUtils) that outlives one test
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).writeToSp("isLogin", false);
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void donorScansADonationQRCodeFromTheAlbumAndGives() throws Exception {
        // The cashier (user 1) is given a known token, which the intent below passes along; the
        // donation made from this code later records cashierId 1.
        server.store.find("users", "id", 1).put("token", "cashier-token");
        // This account is the donor stored as customerId 3, whose donations are checked at the
        // end.
        Phone phone = new Phone().loginAs("13800000003", "123456");

        // the cashier's QR code (as QRCodeInfoByIdActivity opens it), saved as a picture
        phone.open(new Intent(RuntimeEnvironment.getApplication(), GenerateQRCodeActivity.class)
                .putExtra("bangdanId", 2).putExtra("donateTypeId", 0).putExtra("bangdan", "族谱续修功德榜")
                .putExtra("donateType", "微信").putExtra("money", "88").putExtra("explain", "续修族谱").putExtra("token", "cashier-token"));
        ImageView code = phone.activity().findViewById(R.id.activity_generate_qrcode_iv);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        // The code is assumed to be drawn as a BitmapDrawable; PNG is lossless, so the saved
        // picture holds exactly the drawn pixels.
        try (FileOutputStream out = new FileOutputStream(picture)) {
            ((BitmapDrawable) code.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        phone.back();

        // answer hands the saved file back as the picture chosen in the album.
        phone.tap("main_tab_services").tap("fragment_zutong_scan_qrcode_al").tap("open_album").answer(picture);
        phone.see("功德榜：族谱续修功德榜").see("金额：¥88").tap("确认捐赠");
        assertEquals("捐赠成功", phone.toast());

        List<JSONObject> donations = server.store.findAll("donations", "customerId", 3);
        JSONObject given = donations.get(donations.size() - 1);
        // Board 2 and amount 88 come from the intent extras, so both had to survive being encoded
        // into the picture and read back.
        assertEquals(2, given.getIntValue("gdxId"));
        assertEquals(1, given.getIntValue("cashierId"));
        assertEquals("88", given.getBigDecimal("totalDonate").toPlainString());
        // The donor name is the scanning user's, not the cashier's, even though cashierId comes
        // from the code.
        assertEquals("张五", given.getString("donateName"));
    }

    @Test
    public void aDisplayDeviceCodeOpensTheDeviceScreen() {
        Phone phone = new Phone().loginAs("13800000001", "123456");
        phone.tap("main_tab_services").tap("fragment_zutong_scan_qrcode_al").tap("open_camera");
        assertTrue(phone.screen(), phone.activity() instanceof ScannerActivity);
        // the camera reads the code (the driver may hold the scanner twice)
        while (phone.activity() instanceof ScannerActivity) {
            phone.activity().setResult(Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "{\"player_id\":7,\"redis_id\":3,\"code\":\"大堂屏\"}"));
            phone.activity().finish();
            phone.settle();
        }
        assertTrue(phone.screen(), phone.activity() instanceof DeviceDetailsActivity);
        // The device screen shows the code's name and the player id 7 taken from the scanned JSON.
        phone.see("大堂屏").see("7");
    }
}
