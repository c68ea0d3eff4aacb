/*
 * Records a donation entered by hand. On creation it starts two GET requests that fill the
 * category spinner (spBangdan) and the project spinner (spType). It also ties two live character
 * counters to the remark and description fields. An optional picture comes from the camera or the
 * album, is cropped to 500x500, and is kept in imgBase64 until toGenerate posts it with the form
 * fields. When the server reports success, a dialog shows the returned user code and password, and
 * its button closes the activity.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.camera.CropImageIntentBuilder;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.param.DonateParams;
import com.xc.app.one_seven_two.http.response.DonateResponse;
import com.xc.app.one_seven_two.http.response.DonateSpResponse;
import com.xc.app.one_seven_two.ui.adapter.DonateSpAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.StoreType;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 记录功德（捐赠）页面
 */
@ContentView(R.layout.activity_qrcode_info_by_nothing)
public class QRCodeInfoByNothingActivity extends BaseActivity {

    public final static String TAG = "QRCodeByNothing";
    /**
     * Request codes for startActivityForResult, matched again in onActivityResult. The camera (1)
     * and album (2) results each start a crop request (3), and only a successful crop result sets
     * the image.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_ALBUM = 2;
    private static final int REQUEST_CROP = 3;

    @ViewInject(R.id.sp_bangdan)
    private Spinner spBangdan;//类别

    @ViewInject(R.id.tv_rest_num_1)
    private TextView tvRest_1;

    @ViewInject(R.id.et_money)
    private EditText etMoney;//金额

    @ViewInject(R.id.et_name)
    private EditText etName;//姓名

    @ViewInject(R.id.et_explain)
    private EditText etExplain;

    @ViewInject(R.id.sp_type)
    private Spinner spType;//项目

    @ViewInject(R.id.tv_rest_num_2)
    private TextView tvRest_2;

    @ViewInject(R.id.et_donate_explain)
    private EditText etDonateExplain;

    @ViewInject(R.id.et_address)
    private EditText etAddress;

    @ViewInject(R.id.iv_head_image)
    private ImageView ivHeadImg;

    private DonateSpResponse bangdanData = new DonateSpResponse();
    private DonateSpResponse typeData = new DonateSpResponse();
    /**
     * Each adapter is created only when its request returns state 1, so it stays null until then
     * and the spinner has no items.
     */
    private DonateSpAdapter bangdanAdapter;
    private DonateSpAdapter typeAdapter;
    //图片base64位
    private String imgBase64 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        initActionBar("记录功德", true);
    }

    private void init() {
        initSpinner();

        // Each field is paired with its own counter: etExplain with tvRest_1, and etDonateExplain
        // with tvRest_2.
        controlWriteWord(etExplain, tvRest_1);
        controlWriteWord(etDonateExplain, tvRest_2);
    }

    private void initSpinner() {
        // The clan id comes from a string resource and the user id from the local DBUtils store.
        // Both are sent as query parameters.
        String clanId = getString(R.string.clan_id);
        RequestParams params = new RequestParams(Settings.URL(3, "gdx/find/GdxByClanId.do"));
        params.addParameter("clanId", clanId);
        params.addParameter("userId", DBUtils.getInstance().getUserId());
        // The two GET requests run independently, so either may finish first, and each callback
        // fills only its own spinner.
        x.http().get(params, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(final DonateSpResponse result) {
                // State 1 is the only case that sets an adapter; on 0 or -1 the spinner stays
                // empty, so getSelectedItem in toGenerate returns null and the form is refused.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        bangdanAdapter = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spBangdan.setAdapter(bangdanAdapter);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // The server's error text is appended to a generic message, so the user sees why
                // the category list failed to load.
                showToast(getString(R.string.ex_other) + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // This request carries no parameters, so the project list does not depend on the clan or
        // the user.
        RequestParams typeParams = new RequestParams(Settings.URL(3, "gdx/find/donateType.do"));
        x.http().get(typeParams, new Callback.CommonCallback<DonateSpResponse>() {
            @Override
            public void onSuccess(final DonateSpResponse result) {
                // It uses the same state handling as the category request: 0 and -1 only show a
                // toast, and 1 fills spType.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        showToast(R.string.ex_nothing_data);
                        break;
                    case 1:
                        typeAdapter = new DonateSpAdapter(QRCodeInfoByNothingActivity.this, result);
                        spType.setAdapter(typeAdapter);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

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
     * Shows how many of 120 characters are left in the given field. The counter changes only after
     * the first edit, so whatever text the layout set beforehand stays until the user types.
     */
    private void controlWriteWord(EditText editText, final TextView textView) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length counts UTF-16 chars of the whole text. For example, 15 characters gives
                // rest 105, shown as 可以输入105字.
                int length = s.toString().length();
                int rest = 120 - length;
                textView.setText("可以输入" + rest + "字");
            }
        });
    }

    @Event(R.id.iv_to_select)
    private void toSelectImg(View view) {
        // Opens the camera-or-album chooser, and the picture comes back later through
        // onActivityResult.
        showSelectImageResource();
    }

    @Event(R.id.bt_generate)
    private void toGenerate(View view) {
        // All five fields are read as raw text, with no trimming, so a field holding only spaces
        // passes the emptiness check below.
        String name = etName.getText().toString();
        String money = etMoney.getText().toString();
        String remark = etExplain.getText().toString();
        String description = etDonateExplain.getText().toString();
        String address = etAddress.getText().toString();
        // The remark (etExplain) is not checked, so it may be sent empty; the image is optional
        // too and goes as an empty string when none was chosen. Both spinners must have loaded.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(money) || TextUtils.isEmpty(description) || TextUtils.isEmpty(address)
                || spBangdan.getSelectedItem() == null || spType.getSelectedItem() == null) {
            showToast("请将信息填写完整后再试");
            return;
        }
        // These casts assume the adapters hold StoreType items.
        int gdxId = ((StoreType) spBangdan.getSelectedItem()).getId();
        int donateType = ((StoreType) spType.getSelectedItem()).getId();
        // The amount goes as a whole number; a value with cents is refused.
        int amount;
        try {
            // For example, "100" gives 100, while "12.5", "abc" or a number beyond int range
            // throws and is refused. A sign, as in "-5", parses.
            amount = Integer.parseInt(money);
        } catch (NumberFormatException e) {
            showToast("请输入正确的金额");
            return;
        }

        // imgBase64 holds the latest cropped picture, or an empty string when none was cropped.
        // The token identifies the signed-in user.
        DonateParams params = new DonateParams(Settings.URL(3, "gdx/save/customerDonate.do"),
                DBUtils.getInstance().getToken(), gdxId, amount, name, donateType, description, imgBase64, remark, address);
        // The current user's id is sent again, as cashierId, beside the token.
        params.addParameter("cashierId", DBUtils.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<DonateResponse>() {
            @Override
            public void onSuccess(DonateResponse result) {
                // State 0 means a server error, -1 asks the user to sign in again, and 1 means the
                // donation was saved. Any other value does nothing.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_connect_server);
                        break;
                    case -1:
                        showToast("请重新登录");
                        break;
                    case 1:
                        // The user code and password come straight from the response and are shown
                        // only in this dialog.
                        String msg = "捐赠成功，用户号：" + result.getUserCode() + "，登录密码：" + result.getPassword();
                        AlertDialog.Builder dialog = new AlertDialog.Builder(QRCodeInfoByNothingActivity.this)
                                .setTitle("提示")
                                .setMessage(msg)
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Closing the activity after the dialog means a saved form
                                        // cannot be sent a second time from this screen.
                                        finish();
                                    }
                                });
                        dialog.create().show();
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.ex_other) + ex.getMessage());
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
     * 选择图片
     */
    private void showSelectImageResource() {
        AlertDialog.Builder selectAlertDialog = new AlertDialog.Builder(this)
                .setTitle("选择图片来源")
                .setItems(R.array.select_image_resource, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The item index follows the order of the select_image_resource array: 0
                        // starts the camera and 1 opens the album.
                        switch (which) {
                            case 0:
                                Intent selectCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // The camera writes its full-size photo to takePhoto.jpg in the
                                // external cache dir. onActivityResult rebuilds this same path
                                // rather than reading the result intent.
                                selectCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getExternalCacheDir(), "takePhoto.jpg")));
                                startActivityForResult(selectCameraIntent, REQUEST_CAMERA);
                                break;
                            case 1:
                                // The album result returns the chosen image's content URI in the
                                // result intent's data.
                                Intent selectPhotoIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                startActivityForResult(selectPhotoIntent, REQUEST_ALBUM);
                                break;
                        }
                    }
                });
        selectAlertDialog.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The crop output path is built for every result. Both crop requests write to cropped.jpg,
        // and the REQUEST_CROP branch reads it back.
        File cropFile = new File(getExternalCacheDir(), "cropped.jpg");
        Uri tempImage = Uri.fromFile(cropFile);
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    Uri imageUri = Uri.fromFile(new File(getExternalCacheDir() + File.separator + "takePhoto.jpg"));
                    // The crop is fixed at 500x500 and written to tempImage. Its result comes back
                    // under REQUEST_CROP.
                    CropImageIntentBuilder cropImageIntentBuilder = new CropImageIntentBuilder(500, 500, tempImage);
                    cropImageIntentBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    cropImageIntentBuilder.setSourceImage(imageUri);
                    startActivityForResult(cropImageIntentBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_ALBUM:
                if (resultCode == RESULT_OK) {
                    CropImageIntentBuilder cropImageIntentBuilder = new CropImageIntentBuilder(500, 500, tempImage);
                    cropImageIntentBuilder.setOutlineColor(getResources().getColor(R.color.baseBlue));
                    // The picked image's URI comes from the album result intent, unlike the camera
                    // case, which uses the known file path.
                    cropImageIntentBuilder.setSourceImage(data.getData());
                    startActivityForResult(cropImageIntentBuilder.getIntent(this), REQUEST_CROP);
                }
                break;
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    String imagePath = cropFile.getAbsolutePath();
                    // A new crop replaces any earlier imgBase64, so only the latest picture is
                    // sent.
                    imgBase64 = FileUtils.imageToBase64Binary(imagePath);
                    x.image().bind(ivHeadImg, imagePath);
                } else {
                    // On a cancelled or failed crop the output file is removed, and imgBase64
                    // keeps whatever earlier picture was chosen.
                    cropFile.delete();
                }
                break;
            default:
                break;
        }
    }
}
