/*
 * Checkout screen that reads what is being bought from the launching intent, then, on the pay
 * button, binds to the market app's payment service and hands it a ShopInfo_For_ONE_SEVEN_TWO
 * order. The answer arrives later as a PayResult event on EventBus, which is why the activity
 * registers in onCreate and unregisters in onDestroy. A successful result is recorded in the local
 * database according to payType, then the screen posts "closeOblation" and finishes. The binding
 * is tracked in bound so it is released before a rebind and on destroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ShopInfoManager_For_ONE_SEVEN_TWO;
import com.xc.app.one_seven_two.ShopInfo_For_ONE_SEVEN_TWO;
import com.xc.app.one_seven_two.db.GifMusicPathTable;
import com.xc.app.one_seven_two.db.HasPaidShopInfoTable;
import com.xc.app.one_seven_two.db.OrationTable;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.market.PayResult;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import java.util.List;

/**
 * 收银台：把订单交给集市应用支付，支付结果由 PayresultService 转来
 */
@ContentView(R.layout.activity_cashier_desk)
public class CashierDeskActivity extends BaseActivity {
    /** 集市应用的支付服务 */
    public static final ComponentName MARKET_SERVICE = new ComponentName("com.xc.market", "com.xc.market.ShopInfoService");
    /**
     * Intent extra holding how many characters were bought; its presence alone selects the oration
     * pay type.
     */
    public static final String ORATION_COUNT = "oration_count";
    /**
     * Pay types sent to the payment service and used to pick which table records the purchase.
     */
    private static final int PAY_TYPE_OBLATION = 1;
    private static final int PAY_TYPE_MUSIC = 2;
    private static final int PAY_TYPE_ORATION = 3;

    @ViewInject(R.id.cashier_img_iv)
    ImageView ivImg;
    @ViewInject(R.id.cashier_type_tv)
    TextView tvType;
    @ViewInject(R.id.cashier_name_tv)
    TextView tvName;
    @ViewInject(R.id.cashier_price_tv)
    TextView tvPrice;
    @ViewInject(R.id.cashier_state_tv)
    TextView tvState;

    private int payType;
    /**
     * Stays 0 for music purchases, which never read the id extra.
     */
    private int sacrificeId;
    private String type;
    private String name;
    private String price;
    private String gifPath;
    private int orationCount;
    /**
     * True while a bind request succeeded and has not been undone; guards both unbindService
     * calls.
     */
    private boolean bound;

    /**
     * Runs once the market service is bound; sends the order and leaves the progress dialog open
     * until onPayResult.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            ShopInfoManager_For_ONE_SEVEN_TWO manager = ShopInfoManager_For_ONE_SEVEN_TWO.Stub.asInterface(service);
            // A null binder yields a null manager, which is handled the same as a missing market
            // app.
            if (manager == null) {
                dismissProgress();
                showToast("请先安装集市应用");
                return;
            }
            // The price string is passed twice, into two separate constructor arguments.
            ShopInfo_For_ONE_SEVEN_TWO info = new ShopInfo_For_ONE_SEVEN_TWO(sacrificeId, payType,
                    DBUtils.getInstance().getToken(), type, name, price, price);
            try {
                // Only the hand-off happens here; the outcome comes back as a PayResult event.
                manager.getShopInfo_For_ONE_SEVEN_TWO(info);
            } catch (RemoteException e) {
                dismissProgress();
                showToast("支付服务异常");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("收银台", true);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // The music_name extra selects the music branch; every other launch is an oblation or
        // oration order read with OblationActivity's keys.
        if (intent.hasExtra("music_name")) {
            payType = PAY_TYPE_MUSIC;
            type = "音乐";
            // A missing title or singer shows as the text null; e.g. title A and singer B give "A
            // - B".
            name = String.valueOf(intent.getCharSequenceExtra("music_name")) + " - " + intent.getCharSequenceExtra("music_singer");
            price = intent.getStringExtra("music_price");
        } else {
            // Example: an intent with ORATION_COUNT 500 gives payType 3 and orationCount 500;
            // without that extra, payType 1.
            payType = intent.hasExtra(ORATION_COUNT) ? PAY_TYPE_ORATION : PAY_TYPE_OBLATION;
            type = intent.getStringExtra(OblationActivity.TYPE);
            name = intent.getStringExtra(OblationActivity.DETAIL);
            price = intent.getStringExtra(OblationActivity.PRICE);
            sacrificeId = intent.getIntExtra(OblationActivity.ID, 0);
            gifPath = intent.getStringExtra(OblationActivity.GIF_PATH);
            orationCount = intent.getIntExtra(ORATION_COUNT, 0);
            String imgPath = intent.getStringExtra(OblationActivity.IMG_PATH);
            // Only this branch may set a picture; music orders leave the image view untouched.
            if (imgPath != null) {
                x.image().bind(ivImg, imgPath);
            }
        }
        tvType.setText(type);
        tvName.setText(name);
        tvPrice.setText("¥" + price);
    }

    @Event(R.id.cashier_pay_btn)
    private void toPay(View view) {
        // Blocks payment when the intent supplied no name or price.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(name)) {
            showToast("请先选择要购买的商品");
            return;
        }
        loadProgress("正在支付...");
        // Drops any earlier binding first so a repeated tap reconnects and onServiceConnected
        // sends the order again.
        if (bound) {
            unbindService(connection);
        }
        // bindService returns false when the component cannot be reached, e.g. when the market app
        // is not installed.
        bound = bindService(new Intent().setComponent(MARKET_SERVICE), connection, Context.BIND_AUTO_CREATE);
        if (!bound) {
            dismissProgress();
            showToast("请先安装集市应用");
        }
    }

    /**
     * 集市应用回传的支付结果
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PayResult result) {
        // Closes the dialog opened by toPay whatever the outcome.
        dismissProgress();
        if (!result.isSuccess()) {
            tvState.setText("未支付");
            showToast("支付未完成");
            return;
        }
        DbManager db = DBUtils.getInstance().getDbManager();
        try {
            if (payType == PAY_TYPE_ORATION) {
                // 购买的字数加到每篇祭文上
                List<OrationTable> orations = db.selector(OrationTable.class).findAll();
                if (orations != null) {
                    // Example: orationCount 500 raises a saved oration count of 1000 to 1500, and
                    // the same price is stamped on every row.
                    for (OrationTable oration : orations) {
                        oration.setCount(oration.getCount() + orationCount);
                        oration.setPrice(price);
                        db.saveOrUpdate(oration);
                    }
                }
            } else {
                // Music purchases store a null id; oblation purchases store the sacrifice id as
                // text.
                String id = payType == PAY_TYPE_OBLATION ? String.valueOf(sacrificeId) : null;
                // result.getId() from the payment result is kept with the purchase record.
                db.save(new HasPaidShopInfoTable(id, name, 0, false, result.getId()));
                // A gif path arrives only with non-music orders, so music purchases write no
                // GifMusicPathTable row.
                if (gifPath != null) {
                    db.save(new GifMusicPathTable(id, gifPath));
                }
            }
        } catch (DbException e) {
            // A database failure is only printed; the screen still reports success because the
            // payment itself succeeded.
            e.printStackTrace();
        }
        tvState.setText("支付成功");
        showToast("支付成功");
        // Posted as a plain String, so it reaches subscriber methods whose parameter type accepts
        // a String.
        EventBus.getDefault().post("closeOblation");
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so no PayResult reaches a destroyed activity.
        EventBus.getDefault().unregister(this);
        if (bound) {
            unbindService(connection);
            bound = false;
        }
    }
}
