/*
 * Collects what a cash-out needs (a payment QR code image picked from the gallery, a real name and
 * a cash-out password entered twice) and posts it to the server. Tapping the image launches a
 * gallery pick; onActivityResult resolves the returned Uri to a file path, previews the image and
 * stores its Base64 text in imageBase64. The confirm button validates the inputs and then calls
 * upLoadQrCodeInfo, which sends one POST through xUtils. The Activity closes only when the server
 * replies with state "1" or when the user cancels.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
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

/**
 * 提现信息上传
 */
@ContentView(R.layout.activity_upload_info_for_cash_out)
public class UploadInfoForCashOutActivity extends BaseActivity {
    private Context mContext;
    /**
     * Stays null until a picked image resolves to a File; the confirm handler refuses to submit
     * while it is null, and picking again replaces it.
     */
    private String imageBase64=null;//base 64

    @ViewInject(R.id.activity_cash_out_wechat_qr_code_iv)// 微信收款二维码
    private ImageView wechat_qr_code_iv;
    @ViewInject(R.id.activity_cash_out_name_et)
    private EditText name_et;// 真实姓名

    @ViewInject(R.id.activity_cash_out_password_et)
    private EditText password_et;// 提现密码

    @ViewInject(R.id.activity_cash_out_password_confirm_et)
    private EditText password_confirm_et;// 确认提现密码

    @ViewInject(R.id.activity_cash_out_confirm_btn)
    private Button confirm_btn;// 确认按钮

    @ViewInject(R.id.activity_cash_out_cancel_btn)
    private Button cancel_btn;// 取消按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
        initActionBar("提现信息上传");

        initListener();
    }

    private void initListener() {
        // 收款二维码图片点击
        wechat_qr_code_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //从系统相册选取图片
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");//设置数据类型，这个是打开系统的相册功能
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(intent, 1);
            }
        });

        // 确认按钮点击
        confirm_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and returns, so only
                // one message appears per tap.
                if(imageBase64==null){
                    showToast("请上传收款二维码图片！");
                    return;
                }
                if(name_et.getText().toString().trim().isEmpty()){
                    showToast("请填写姓名！");
                    return;
                }
                if(password_et.getText().toString().trim().isEmpty()){
                    showToast("请设置提现密码！");
                    return;
                }
                if(password_confirm_et.getText().toString().trim().isEmpty()){
                    showToast("请再次确认密码！");
                    return;
                }
                // Compares the untrimmed text, while the empty checks above trim, so "abc " and
                // "abc" count as different passwords here.
                if(!password_et.getText().toString().equals(password_confirm_et.getText().toString())){
                    showToast("你两次输入的密码不一致，请重新输入！");
                    // Both fields are cleared so the user must type the password twice again.
                    password_et.setText("");
                    password_confirm_et.setText("");
                    return;
                }
                upLoadQrCodeInfo();
            }
        });

        // 取消按钮点击
        cancel_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    String path = MediaPathUtils.getImagePath(this, uri);
                    // touchFile returns null when the path cannot become a File (a null path makes
                    // the File constructor throw NullPointerException); the preview and
                    // imageBase64 then keep their earlier values.
                    File file = touchFile(path);
                    if(file != null){
                        // The preview is loaded from the Uri, while the uploaded content comes
                        // from the file at the resolved path.
                        wechat_qr_code_iv.setImageURI(uri);
                        imageBase64= FileUtils.fileToBase64(file);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 上传二维码信息
     */
    private void upLoadQrCodeInfo() {
        loadProgress("正在上传信息...");
        RequestParams mRequestParams = new RequestParams(Settings.URL(1, "customer/addUserQRCodeInfo.do"));
        mRequestParams.addParameter("token", DBUtils.getInstance().getToken());
        mRequestParams.addParameter("customerId", DBUtils.getInstance().getUserId());
        mRequestParams.addParameter("realName", name_et.getText().toString().trim());
        // The trimmed password goes through MD5Utils.md5, and the value that call returns is what
        // gets sent as payPassword.
        String passwordString=password_et.getText().toString().trim();
        try {
            passwordString= MD5Utils.md5(passwordString);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mRequestParams.addParameter("payPassword",passwordString);
        mRequestParams.addParameter("qrCode", imageBase64);

        x.http().post(mRequestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // A null or empty body is reported as no service response and is not parsed.
                if (result == null || result.isEmpty()) {
                    showToast("服务无响应！");
                    return;
                }

                UpLoadQrCodeState upLoadQrCodeState = JSON.parseObject(result, UpLoadQrCodeState.class);
                // Only "1" closes the screen; "-1" and "-2" show a toast and keep the form so the
                // user can retry, and any other state does nothing visible.
                switch (upLoadQrCodeState.getState()) {
                    case "1":
                        showToast("上传成功！");
                        finish();
                        break;
                    case "-1":
                        showToast("token验证失败!");
                        break;
                    case "-2":
                        showToast("服务器异常！");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after success, error or cancel, so the dialog opened by
                // loadProgress is always dismissed.
                dismissProgress();
            }
        });
    }
    /**
     * 判断文件路径是否可以使用，如：某些图片路径无法读取
     */
    private File touchFile(String path) {
        // Stays null if the constructor throws, which is what the caller checks for.
        File file = null;
        try {
            file = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext,"无法检测到路径，请从系统相册选取图片！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return file;
    }
}
