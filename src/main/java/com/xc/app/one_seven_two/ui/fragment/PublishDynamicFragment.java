/*
 * Lets the user write a post, attach up to three images and submit it. The add-image button posts
 * a SelectImage event, and showSelectImg is the public entry that adds a chosen path to imgList,
 * which the grid adapter shows. Submitting turns each image into Base64 inside a JSON array and
 * posts it with the text, the user id and the clan id. On success it clears the form, posts
 * RefreshUI so the dynamic list reloads, and calls RedPacketUtils.sendRedPacket.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.RefreshUI;
import com.xc.app.one_seven_two.event.SelectImage;
import com.xc.app.one_seven_two.http.param.PublishDynamicParams;
import com.xc.app.one_seven_two.http.response.StateResponse;
import com.xc.app.one_seven_two.ui.adapter.SelectImgAdapter;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.entity.ImageInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;
import com.xc.app.one_seven_two.util.RedPacketUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 社圈-动态
 * 新建一道动态窗口
 */
@ContentView(R.layout.fragment_publish_dynamic)
public class PublishDynamicFragment extends BaseFragment {
    private static final String TAG = "PublishDynamicFragment";
    private SelectImgAdapter adapter;
    @ViewInject(R.id.gv_img)
    private GridView gridView;
    /**
     * Local file paths of the chosen images, in the order they were added; the adapter wraps this
     * same list.
     */
    private List<String> imgList;
    @ViewInject(R.id.et_dynamic_content)
    private EditText etContent;
    @ViewInject(R.id.btn_submit_dynamic)
    private Button btnSubmit;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        //内容改变 判断按钮是否可点击 有内容可点击，没内容不可点击
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This changes the button only once the text is edited; before that, it keeps the
                // state set by the layout.
                if (s.length() > 0) {
                    btnSubmit.setEnabled(true);
                } else {
                    btnSubmit.setEnabled(false);
                }
            }
        });
        // imgList is created here, so toSelectImg and showSelectImg, which use it without a null
        // check, depend on init having run.
        imgList = new ArrayList<>();
        adapter = new SelectImgAdapter(getActivity(), imgList, false);
        gridView.setAdapter(adapter);
    }

    @Event(R.id.iv_add_dynamic_img)
    private void toSelectImg(View view) {
        // The three-image cap is checked only here, before another picture is requested;
        // showSelectImg adds any path it is given.
        if (imgList.size() == 3) {
            showToast("最多只能上传3张图片");
        } else {
            //通知Activity，去获取本地的图片
            EventBus.getDefault().post(new SelectImage());
        }
    }

    /**
     * 接收Activity传回来的图片路径，展示
     *
     * @param imgPath
     */
    public void showSelectImg(String imgPath) {
        imgList.add(imgPath);
        adapter.notifyDataSetChanged();
    }

    @Event(R.id.btn_submit_dynamic)
    private void toSubmit(View view) {
        loadProgress("", "正在发布动态...");
        int uid = DBUtils.getInstance().getUserId();
        // parseInt throws NumberFormatException if the clan_id string resource is not an integer.
        int clan_id = Integer.parseInt(getString(R.string.clan_id));
        String content = etContent.getText().toString();
        List<ImageInfo> imgs = new ArrayList<>();
        for (String path : imgList) {
            ImageInfo imgInfo = new ImageInfo();
            // Each file is read and converted to Base64 on the click's thread, before the request
            // is sent.
            imgInfo.setImg(FileUtils.imageToBase64Binary(path));
            imgs.add(imgInfo);
        }
        // The true argument makes fastjson pretty-print the JSON array of ImageInfo objects.
        String jsonStr = JSON.toJSONString(imgs, true);
        PublishDynamicParams params = new PublishDynamicParams(Settings.URL(4, "addCircle"), uid, clan_id, content, jsonStr);
        x.http().post(params, new Callback.CommonCallback<StateResponse>() {
            @Override
            public void onSuccess(StateResponse response) {
                if (response.isState()) {
                    // dismissProgress is called in both branches and in onError, which closes the
                    // dialog opened by loadProgress.
                    dismissProgress();
                    showToast("发表动态成功");
                    clearContent();
                    //刷新最新动态列表
                    EventBus.getDefault().post(new RefreshUI());
                    //发红包,
                    RedPacketUtils.getInstance(getContext()).sendRedPacket("releaseDynamic", 0, false);
                } else {
                    dismissProgress();
                    showToast("发表动态失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                dismissProgress();
                showToast(getString(R.string.network_error) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Resets the form after a successful post: setText("") triggers the watcher, which disables
     * the submit button, and emptying imgList empties the grid.
     */
    private void clearContent() {
        etContent.setText("");
        imgList.clear();
        adapter.notifyDataSetChanged();
    }
}
