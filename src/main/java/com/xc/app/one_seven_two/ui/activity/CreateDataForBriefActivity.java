/*
 * Collects up to 3 websites and up to 10 keywords from the user, shows each list in its own grid,
 * and posts both together as JSON to a spider endpoint. onCreate builds the lists, then the
 * adapters over them, then the listeners that change them. Every add or remove changes a list in
 * place and is followed by notifyDataSetChanged so its grid redraws. Tapping a grid item asks for
 * confirmation before removing it. Submit is refused while both lists are empty; otherwise one
 * form POST is sent and the screen closes once the server answers.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.BriefDataSubmitInfo;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 简报独立创建数据
 */
@ContentView(R.layout.activity_submit_data_for_brief)
public class CreateDataForBriefActivity extends BaseActivity {

    @ViewInject(R.id.website_et)
    EditText website_et;

    @ViewInject(R.id.add_website_btn)
    Button add_website_btn;

    @ViewInject(R.id.website_gv)
    GridView websiteGridView;

    @ViewInject(R.id.keyword_et)
    EditText keyword_et;

    @ViewInject(R.id.add_keyword_btn)
    Button add_keyword_btn;

    @ViewInject(R.id.keyword_gv)
    GridView keywordGridView;

    @ViewInject(R.id.submit_data_for_brief_btn)
    Button submit;

    /**
     * Passed to webAdapter and changed in place by the add and delete listeners, each change
     * followed by webAdapter.notifyDataSetChanged(); the add button lets in at most 3 entries.
     */
    private List<String> websiteList;
    private CommonBaseAdapter<String> webAdapter;
    /**
     * Same arrangement as websiteList but for keywordAdapter, with a cap of 10 entries.
     */
    private List<String> keywordList;
    private CommonBaseAdapter<String> keywordAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("创建数据");
        // Order matters: the lists are null until initData runs, and initAdapter hands them to the
        // adapters, which the listeners then rely on.
        initData();
        initAdapter();
        initListener();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        websiteList = new ArrayList<>();
        keywordList = new ArrayList<>();

    }

    /**
     * 适配器
     */
    private void initAdapter() {
        // Each website string is bound to item_data_tv of an item_brief_data cell; the keyword
        // grid below uses the same layout.
        webAdapter = new CommonBaseAdapter<String>(CreateDataForBriefActivity.this, R.layout.item_brief_data, websiteList) {
            @Override
            public void convert(ViewHolder holder, String bean, int position) {

                TextView website = holder.getView(R.id.item_data_tv);
                website.setText(bean);
            }
        };
        websiteGridView.setAdapter(webAdapter);

        keywordAdapter = new CommonBaseAdapter<String>(CreateDataForBriefActivity.this, R.layout.item_brief_data, keywordList) {
            @Override
            public void convert(ViewHolder holder, String bean, int position) {

                TextView keyword = holder.getView(R.id.item_data_tv);
                keyword.setText(bean);
            }
        };
        keywordGridView.setAdapter(keywordAdapter);
    }

    /**
     * 监听
     */
    private void initListener() {

        add_website_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Trimmed first, so blank or whitespace-only input fails the isEmpty check and
                // nothing is added.
                String website = website_et.getText().toString().trim();

                if (!website.isEmpty()) {
                    // Checked before adding, so entries 1 to 3 clear the field and append; a
                    // fourth attempt only shows the toast and leaves the typed text in the field.
                    if (websiteList.size() == 3) {
                        showToast("一次最多添加3个网址哦~");
                    } else {
                        website_et.setText("");
                        websiteList.add(website);
                        webAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        add_keyword_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Taken as typed; the cap works like the website one, so the eleventh keyword is
                // refused with a toast.
                String keyword = keyword_et.getText().toString();

                if (!keyword.isEmpty()) {
                    if (keywordList.size() == 10) {
                        showToast("一次最多添加10个关键词哦~");
                    } else {
                        keyword_et.setText("");
                        keywordList.add(keyword);
                        keywordAdapter.notifyDataSetChanged();
                    }
                }

            }
        });

        // position is final so the confirm callback removes the exact item that was tapped; the
        // negative button only dismisses the dialog.
        websiteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(CreateDataForBriefActivity.this).setMessage("删除该网址？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // The entry is removed before notifyDataSetChanged so the redrawn
                                // grid no longer shows it.
                                websiteList.remove(position);
                                dialog.dismiss();
                                webAdapter.notifyDataSetChanged();
                            }
                        });
                dialog.create().show();
            }
        });

        keywordGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                AlertDialog.Builder dialog = new AlertDialog.Builder(CreateDataForBriefActivity.this).setMessage("删除该关键词？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                keywordList.remove(position);
                                dialog.dismiss();
                                keywordAdapter.notifyDataSetChanged();
                            }
                        });
                dialog.create().show();
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // At least one entry in either list is enough, e.g. one website and no keywords
                // still submits.
                if (keywordList.size() == 0 && websiteList.size() == 0) {
                    showToast("请先添加数据！");
                } else {

                    submitData();

                }

            }
        });

    }

    private void submitData() {

        // This progress dialog is closed in both onSuccess and onError.
        loadProgress("正在提交数据...");

        BriefDataSubmitInfo dataSubmitInfo = new BriefDataSubmitInfo();
        dataSubmitInfo.setKeywordList(keywordList);
        dataSubmitInfo.setWebsiteList(websiteList);

        // fastjson serializes both lists into one string, sent as the briefData form parameter
        // alongside the uid from DBUtils.
        String jsonData = JSON.toJSONString(dataSubmitInfo);

        RequestParams params = new RequestParams(Settings.URL(2, "spider/commonSpider"));
        params.addParameter("briefData", jsonData);
        params.addParameter("uid", DBUtils.getInstance().getUserId());
        // 60 * 1000 ms gives a 60 second connect timeout.
        params.setConnectTimeout(60 * 1000);
        x.http().post(params,
                new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        dismissProgress();
                        // The body is compared as plain text: "defeat" shows a service-error
                        // toast, "success" a success toast, and any other body shows nothing; the
                        // screen closes in all three cases.
                        if (result.equals("defeat")) {
                            showToast("服务异常！");
                        } else if (result.equals("success")) {
                            showToast("提交成功，请稍后在创建简报处查看！");
                        }
                        finish();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // On error the activity stays open with both lists intact, so the user can
                        // press submit again.
                        dismissProgress();
                        ex.printStackTrace();
                        showToast("提交异常！");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });


    }

}
