package com.xc.app.one_seven_two.ui.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.QRCodeUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 功德二维码：捐赠人用本APP扫码后以自己的身份完成这笔捐赠（见 MainActivity 的扫码结果）
 */
@ContentView(R.layout.activity_generate_qrcode)
public class GenerateQRCodeActivity extends BaseActivity {

    @ViewInject(R.id.activity_generate_qrcode_bangdan_tv)
    private TextView tvBangdan;
    @ViewInject(R.id.activity_generate_qrcode_type_tv)
    private TextView tvType;
    @ViewInject(R.id.activity_generate_qrcode_money_tv)
    private TextView tvMoney;
    @ViewInject(R.id.activity_generate_qrcode_explain_tv)
    private TextView tvExplain;
    @ViewInject(R.id.activity_generate_qrcode_iv)
    private ImageView ivCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("功德二维码", true);
        String bangdan = getIntent().getStringExtra(QRCodeInfoByIdActivity.BANGDAN);
        String donateType = getIntent().getStringExtra(QRCodeInfoByIdActivity.DONATE_TYPE);
        String money = getIntent().getStringExtra(QRCodeInfoByIdActivity.MONEY);
        String explain = getIntent().getStringExtra(QRCodeInfoByIdActivity.EXPLAIN);
        tvBangdan.setText("功德榜：" + bangdan);
        tvType.setText("捐赠方式：" + donateType);
        tvMoney.setText("金额：¥" + money);
        tvExplain.setText("说明：" + explain);
        // 扫码人提交时带上出纳的token，服务器据此记下出纳
        String content = Uri.parse(Settings.URL(3, "gdx/save/customerDonate.do")).buildUpon()
                .appendQueryParameter("token", getIntent().getStringExtra(QRCodeInfoByIdActivity.TOKEN))
                .appendQueryParameter("gdxId", String.valueOf(getIntent().getIntExtra(QRCodeInfoByIdActivity.BANGDAN_ID, 0)))
                .appendQueryParameter("donateType", String.valueOf(getIntent().getIntExtra(QRCodeInfoByIdActivity.DONATE_TYPE_ID, 0)))
                .appendQueryParameter("totalDonate", money)
                .appendQueryParameter("description", explain)
                .appendQueryParameter("bangdan", bangdan)
                .appendQueryParameter("typeName", donateType)
                .build().toString();
        QRCodeUtils.getInstance().generateQRCode(content, ivCode);
    }
}
