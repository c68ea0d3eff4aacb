/*
 * Collects a real name and ID number, checks them locally, then submits them on a NetProcessTask.
 * On success it opens AddCardActivity carrying the entered name and closes itself. Leaving by the
 * action-bar back icon or the hardware Back key goes through a confirmation dialog, so the page
 * closes only when the user picks the give-up button or the submission succeeds.
 */
package com.velnetor.rylib.rp.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.velnetor.rylib.R;
import com.velnetor.rylib.common.http.callback.INetCallbackImpl;
import com.velnetor.rylib.common.http.task.NetProcessTask;
import com.velnetor.rylib.common.model.BaseModel;
import com.velnetor.rylib.common.util.KeyboardUtil;
import com.velnetor.rylib.common.util.TaskUtil;
import com.velnetor.rylib.common.util.ToastUtil;
import com.velnetor.rylib.diaplay.DialogDisplay;
import com.velnetor.rylib.rp.extend.CurrentUser;
import com.velnetor.rylib.rp.http.HttpManager;
import com.velnetor.rylib.rp.widget.ActionBarView;
import com.velnetor.rylib.rp.widget.BaseDialog;
import com.velnetor.rylib.rp.widget.FloatingLabelTextView;

/**
 * 实名认证页面
 */
public class RealNameActivity extends BaseActivity {

    /**
     * These fields are read when validating, and read again when building the request and the
     * AddCardActivity extra.
     */
    FloatingLabelTextView mFtv_realname;
    FloatingLabelTextView mFtv_identityno;
    private Button mBtn_next;

    /**
     * A new dialog is built on every showTipsDialog call; the field lets the click listener
     * dismiss the instance it belongs to.
     */
    BaseDialog tipsDialog;
    @Override
    public int getLayoutId() {
        return R.layout._activity_real_name;
    }

    @Override
    public void initListener() {
        actionBarView.getIvBack().setOnClickListener(this);
        mBtn_next.setOnClickListener(this);
    }

    @Override
    public void initView() {
        actionBarView = (ActionBarView) findViewById(R.id.actionbar);
        mFtv_realname = (FloatingLabelTextView) findViewById(R.id.ftv_realname);
        mFtv_identityno = (FloatingLabelTextView) findViewById(R.id.ftv_identityno);
        mBtn_next = (Button) findViewById(R.id.btn_next);
    }

    /**
     * The back icon asks for confirmation instead of finishing; the next button hides the keyboard
     * and submits only after checkInput passes.
     */
    @Override
    public void onClick(int vId) {
        if (vId == R.id.iv_back) {
            showTipsDialog();
        }else if(vId == R.id.btn_next){
            if(checkInput()){
                KeyboardUtil.hideKeyboard(RealNameActivity.this);
                submitData();
            }
        }
    }

    /**
     * Rejects an empty name, then an ID number shorter than 15 characters, and stops at the first
     * failure with its toast; e.g. a 14-character ID fails, while 15 or 18 pass because only the
     * lower bound is checked. Text is not trimmed here, so a name made only of spaces passes.
     */
    private boolean checkInput(){
        String realname = mFtv_realname.getText().toString();
        if(realname == null || realname.isEmpty() || realname.length() == 0){
            ToastUtil.showToast(RealNameActivity.this,getString(R.string.name_error_tip));
            return false;
        }
        String identityno = mFtv_identityno.getText().toString();
        if(identityno == null || identityno.isEmpty() || identityno.length() < 15){
            ToastUtil.showToast(RealNameActivity.this,getString(R.string.idcard_tip));
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; only the ACTION_DOWN event opens the dialog, so one press shows one
        // dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showTipsDialog();
            }
            return true;
        }
        return true;
    }

    private void showTipsDialog() {
        tipsDialog = new BaseDialog(RealNameActivity.this, "\n您确定放弃实名认证吗？\n",
                "不放弃", "放弃");
        tipsDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cancel button only closes the dialog; any other button closes it and
                // finishes the activity.
                if (v.getId() == R.id.cancel) {
                    tipsDialog.dismiss();
                } else {
                    tipsDialog.dismiss();
                    finish();
                }
            }
        });
        tipsDialog.show();
    }

    private void submitData(){
        // Sends the user id, rongCloudToken and the trimmed name and ID number; the loading dialog
        // opened in doInBackground is closed first in onPostExecute whatever the outcome.
        TaskUtil.excuteAsyncTask(new NetProcessTask(RealNameActivity.this,new INetCallbackImpl() {
            @Override
            public Object doInBackground(int taskId, Object... params) {
                DialogDisplay.getInstance().dialogLoading(context,getString(R.string.waiting));
                return HttpManager.submitNameAndIdentityno(CurrentUser.getUserId(), rongCloudToken,mFtv_realname.getText().toString().trim(),mFtv_identityno.getText().toString().trim());
            }

            @Override
            public void onPostExecute(int taskId, Object result) {
                super.onPostExecute(taskId, result);
                DialogDisplay.getInstance().dialogCloseLoading(context);
                // A successful BaseModel moves on to AddCardActivity, an unsuccessful one shows
                // the server's respmsg, and null or any other type shows the generic network
                // error.
                if(result!=null&&result instanceof BaseModel){
                    BaseModel model = (BaseModel) result;
                    if(model.isSuccess()){
                        // The extra carries the untrimmed field text, unlike the trimmed value
                        // sent to the server.
                        startActivity(new Intent(RealNameActivity.this,AddCardActivity.class)
                        .putExtra("realname",mFtv_realname.getText().toString()));
                        finish();
                    }else{
                        ToastUtil.showToast(RealNameActivity.this,model.respmsg);
                    }
                }else {
                    ToastUtil.showToast(context,getString(R.string.net_error_l));
                }
            }
        },null));
    }
}
