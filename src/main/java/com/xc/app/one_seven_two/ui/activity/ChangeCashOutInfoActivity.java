/*
 * Lets the user replace a stored payout QR code image and change a payout password, sending each
 * change to the server. On start it shows the current image, loaded by the path passed in the
 * "qrCode" extra. Tapping the image opens an image picker; onActivityResult previews the chosen
 * picture, encodes the file into imageBase64 and uploads it. The password button opens a dialog
 * whose fields are kept as members so updatePassword can read them after the dialog closes. Both
 * uploads send the stored token and user id, show a progress indicator until onFinished, and turn
 * the response's state string into a toast.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.UpLoadQrCodeState;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;
import com.xc.app.one_seven_two.util.MD5Utils;
import com.xc.app.one_seven_two.util.MediaPathUtils;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_cash_out_info)
public class ChangeCashOutInfoActivity extends BaseActivity {

    @ViewInject(R.id.activity_change_cash_out_wechat_qr_code_iv)
    private ImageView change_qr_code_iv;

    @ViewInject(R.id.activity_change_cash_out_password_btn)
    private Button change_password_btn;

    /**
     * Holds the activity as a Context for inflating the dialog and for toasts raised from inside
     * anonymous listeners.
     */
    private Context mContext;

    /**
     * Assigned each time the dialog is opened, not once per activity, and read later by
     * updatePassword after the dialog has been dismissed.
     */
    private EditText password_old_et, password_new_et, password_new_confirm_et;

    /**
     * Base64 text of the most recently picked image file; stays null until a pick succeeds, and
     * updateQrCodeInfo sends whatever it holds.
     */
    private String imageBase64 = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        initActionBar("修改提现信息");

        // initData runs before initListener, so the current image starts loading before taps are
        // handled.
        initData();

        initListener();
    }

    private void initData(){
        // The extra is appended unchanged as the imagePath query value; if it is absent,
        // getStringExtra returns null and string concatenation inserts the text "null".
        String qrCodeUrl = getIntent().getStringExtra("qrCode");
        ImageLoader.getInstance().displayImage("http://www.genealogy.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + qrCodeUrl, change_qr_code_iv);
    }

    private void initListener() {
        change_qr_code_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        change_password_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdatePasswordDialog();
            }
        });
    }

    private void showUpdatePasswordDialog(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_update_cash_out_password, null);
        password_old_et = (EditText) view.findViewById(R.id.update_password_old_et);
        password_new_et = (EditText) view.findViewById(R.id.update_password_new_et);
        password_new_confirm_et = (EditText) view.findViewById(R.id.update_password_new_confirm_et);
        Button cancel_btn = (Button) view.findViewById(R.id.update_password_cancel_btn);
        Button confirm_btn = (Button) view.findViewById(R.id.update_password_confirm_btn);

        // show() both builds and displays the dialog; the result is kept final so the button
        // listeners below can dismiss it.
        final Dialog dialog = new AlertDialog.Builder(mContext).setView(view).show();

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and only the first failing one shows its toast, leaving the
                // dialog open; emptiness is tested on trimmed text but the match test compares
                // untrimmed text, so "abc " and "abc" count as different.
                if (password_old_et.getText().toString().trim().isEmpty()){
                    showToast("请输入旧密码！");
                }else if (password_new_et.getText().toString().trim().isEmpty()){
                    showToast("请输入新密码！");
                }else if (password_new_confirm_et.getText().toString().trim().isEmpty()){
                    showToast("请再次确认密码！");
                }else if (!password_new_confirm_et.getText().toString().equals(password_new_et.getText().toString())){
                    showToast("你两次输入的密码不一致，请重新输入！");
                    // On a mismatch both new-password fields are cleared while the old-password
                    // field keeps its text.
                    password_new_et.setText("");
                    password_new_confirm_et.setText("");
                }else {
                    // Dismissing before updatePassword is fine because the EditText members still
                    // hold their text after the dialog closes.
                    dialog.dismiss();
                    updatePassword();
                }
            }
        });
    }

    private void updatePassword(){
        loadProgress("正在提交...");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/addUserQRCodeInfo.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        // Both passwords are trimmed here and hashed with MD5 before sending, so the server
        // receives digests rather than the typed text.
        String oldPassword = password_old_et.getText().toString().trim();
        String newPassword = password_new_et.getText().toString().trim();
        try {
            oldPassword = MD5Utils.md5(oldPassword);
            newPassword = MD5Utils.md5(newPassword);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        params.addParameter("oldPayPassword", oldPassword);
        params.addParameter("payPassword", newPassword);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // A null or empty body is reported as no response; any body is otherwise parsed
                // into UpLoadQrCodeState.
                if (s != null && !s.isEmpty()){
                    UpLoadQrCodeState state = JSON.parseObject(s, UpLoadQrCodeState.class);
                    // Only the states "1", "0", "-1" and "-2" show a message; any other state
                    // value ends silently.
                    switch (state.getState()){
                        case "1":
                            showToast("密码修改成功！");
                            break;
                        case "0":
                            showToast("旧密码不正确！");
                            break;
                        case "-1":
                            showToast("token验证失败!");
                            break;
                        case "-2":
                            showToast("服务器异常！");
                            break;
                    }
                }else {
                    showToast("服务无响应！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Errors are only printed, with no toast; xUtils still calls onFinished
                // afterwards, which closes the progress indicator.
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation, so this single call closes
                // the progress indicator shown at the start.
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the image picker, is handled; a cancelled pick (result not
        // RESULT_OK) changes nothing.
        switch (requestCode){
            case 1:
                if (resultCode == RESULT_OK){
                    Uri uri = data.getData();
                    // The content Uri is resolved to a file path, because FileUtils.fileToBase64
                    // reads from a File rather than from the Uri.
                    String path = MediaPathUtils.getImagePath(this, uri);
                    File file = touchFile(path);
                    if (file != null) {
                        // The preview is set from the Uri before the upload, so the new image
                        // shows even if the server later rejects it.
                        change_qr_code_iv.setImageURI(uri);
                        imageBase64 = FileUtils.fileToBase64(file);
                        updateQrCodeInfo();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends imageBase64 together with the token and user id; a "0" state has no case here, unlike
     * the password update.
     */
    private void updateQrCodeInfo() {
        loadProgress("正在上传二维码...");
        RequestParams params = new RequestParams(Settings.URL(1, "customer/addUserQRCodeInfo.do"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId", DBUtils.getInstance().getUserId());
        params.addParameter("qrCode", imageBase64);

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null && !s.isEmpty()){
                    UpLoadQrCodeState state = JSON.parseObject(s, UpLoadQrCodeState.class);
                    switch (state.getState()){
                        case "1":
                            showToast("修改成功！");
                            break;
                        case "-1":
                            showToast("token验证失败!");
                            break;
                        case "-2":
                            showToast("服务器异常！");
                            break;
                    }
                }else {
                    showToast("服务无响应！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    /**
     * Wraps the path in a File without checking that it exists; returns null after a toast only
     * when the constructor throws, for example a NullPointerException when the path is null.
     */
    private File touchFile(String path) {
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到路径，请从系统相册选取图片！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return file;
    }
}
