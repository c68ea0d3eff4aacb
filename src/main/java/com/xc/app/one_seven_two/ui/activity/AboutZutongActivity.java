/*
 * Shows the app name and installed version, and on the button asks the server for the newest
 * version of the apk named zutong. The installed versionCode read in onCreate is the value the
 * server reply is compared against, so onCreate must run before checkUpdate. A newer code opens a
 * confirmation dialog; accepting it starts DownLoadService and leaves the rest to that service.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.service.DownLoadService;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.CommonUtils;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 关于祖通: 版本信息与检查更新(新版本由 DownLoadService 下载安装)
 */
@ContentView(R.layout.activity_about_zutong)
public class AboutZutongActivity extends BaseActivity {
    @ViewInject(R.id.activity_about_zutong_name_tv)
    private TextView name_tv;
    @ViewInject(R.id.activity_about_zutong_version_tv)
    private TextView version_tv;
    @ViewInject(R.id.activity_about_zutong_update_btn)
    private Button update_btn;

    /**
     * Installed version code; stays 0 if the package lookup fails, which makes any server version
     * with a positive code count as newer.
     */
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("关于祖通", true);
        name_tv.setText(CommonUtils.getInstance(this).getAppName());
        try {
            // Flag 0 asks only for basic package info, which is enough for versionCode and
            // versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            version_tv.setText("当前版本：" + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version text is never set and versionCode keeps 0.
            e.printStackTrace();
        }
        update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate();
            }
        });
    }

    /**
     * Shows a progress dialog, requests the version record for apkName zutong, and relies on
     * onFinished to close the dialog after success or error.
     */
    private void checkUpdate() {
        loadProgress("正在检查更新...");
        RequestParams params = new RequestParams(Settings.URL(1, "clanApp/get/version.do"));
        params.addParameter("apkName", "zutong");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject newest = JSON.parseObject(result);
                // Example: installed code 5 and reply versionCode 6 shows the dialog; a reply code
                // of 5, or a missing field that getIntValue reads as 0, gives the up-to-date
                // toast, as does a body that parses to null.
                if (newest != null && newest.getIntValue("versionCode") > versionCode) {
                    showUpdateDialog(newest.getString("versionName"));
                } else {
                    showToast("已是最新版本");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // No dialog or toast about versions appears on a network failure, only the generic
                // request error.
                toastRequestError();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * Only the positive button acts; the negative button has a null listener and just closes the
     * dialog.
     */
    private void showUpdateDialog(String versionName) {
        new AlertDialog.Builder(this)
                .setTitle("发现新版本")
                .setMessage("新版本 " + versionName + "，是否立即更新？")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The intent carries no extras, so nothing about the found version is
                        // passed to the service.
                        startService(new Intent(AboutZutongActivity.this, DownLoadService.class));
                        showToast("正在后台下载新版本");
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
