package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Entry screen for the genealogy sections: the electronic register opens natively, the editing
 * register opens as a web page, and the other two only show a "not open yet" message.
 */
@ContentView(R.layout.activity_family_clan)
public class FamilyClanActivity extends BaseActivity {

    @ViewInject(R.id.fc_dianzipu_rl)
    RelativeLayout dianzipu_rl;    //电子谱
    @ViewInject(R.id.fc_bianxiupu_rl)
    RelativeLayout bianxiupu_rl;     //编修谱
    @ViewInject(R.id.fc_zhengshipu_rl)
    RelativeLayout zhengshipu_rl;
    @ViewInject(R.id.fc_gongjipu_rl)
    RelativeLayout gongjipu_rl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("家族族谱");
        initListener();
    }

    private void initListener() {
        //点击电子谱跳转至电子谱页面
        dianzipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyClanActivity.this, DianZiPuActivity.class);
                startActivity(intent);

            }
        });

        //点击编修谱跳转至编修谱页面
        bianxiupu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FamilyClanActivity.this, BaseWebActivity.class);
                // 136 is the WebView code BaseWebActivity receives for this page; the token and
                // clanId are added to the query string because the page itself is loaded from the
                // URL.
                intent.putExtra("WebView", 136);
                intent.putExtra("url", Settings.URL(3, "editingclandetail/genealogyType.do")
                        + "?token=" + DBUtils.getInstance().getToken()
                        + "&clanId=" + getString(R.string.clan_id));
                startActivity(intent);
            }
        });

        //暂未开放, 仅提示
        zhengshipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂未开放");

            }
        });
        //暂未开放, 仅提示
        gongjipu_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("暂未开放");

            }
        });
    }
}
