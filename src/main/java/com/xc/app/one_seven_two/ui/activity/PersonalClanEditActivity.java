/*
 * Lets the user edit one clan member's record and save it through a chain of sequential POST
 * requests. onCreate fills the form from the serialized bean passed under the intent extra "pi"
 * and wires the click listeners. The photo and address pickers report back through
 * onActivityResult, which fills imageBase, family_address and current_address. Confirm calls
 * commit, which posts the main fields. Each success then moves on to updateIntroduce, then
 * updateFamilyAddress, updateCurrentAddress and updatePhoto, skipping any step whose field is
 * still null. The same null checks decide which request's onFinished dismisses the progress dialog
 * and which success calls finish.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo;
import com.xc.app.one_seven_two.ui.entity.UserClanInfo;
import com.xc.app.one_seven_two.util.FileUtils;
import com.xc.app.one_seven_two.util.MediaPathUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_personal_clan_edit)
public class PersonalClanEditActivity extends BaseActivity {


    @ViewInject(R.id.personal_clan_edit_photo_civ)
    CircleImageView photo_civ;
    @ViewInject(R.id.personal_clan_edit_name_et)
    EditText name_et;
    @ViewInject(R.id.personal_clan_edit_sex_rg)
    RadioGroup sex_rg;
    @ViewInject(R.id.personal_clan_edit_birthday_et)
    EditText birthday_et;
    @ViewInject(R.id.personal_clan_edit_dead_rg)
    RadioGroup dead_rg;
    @ViewInject(R.id.personal_clan_edit_phone_et)
    EditText phone_et;
    @ViewInject(R.id.personal_clan_edit_bc_rg)
    RadioGroup bc_rg;
    @ViewInject(R.id.personal_clan_edit_banbei_et)
    EditText banbei_et;
    @ViewInject(R.id.personal_clan_edit_rank_et)
    EditText rank_et;
    @ViewInject(R.id.personal_clan_edit_current_address_tv)
    TextView current_address_tv;
    @ViewInject(R.id.personal_clan_edit_current_address_ll)
    LinearLayout current_address_ll;
    @ViewInject(R.id.personal_clan_edit_family_address_tv)
    TextView family_address_tv;
    @ViewInject(R.id.personal_clan_edit_family_address_ll)
    LinearLayout family_address_ll;
    @ViewInject(R.id.personal_clan_edit_introduce_et)
    EditText introduce_et;
    @ViewInject(R.id.personal_clan_edit_confirm_btn)
    Button confirm_btn;


    /**
     * Member record received from the previous screen; its id keys every update request sent from
     * here.
     */
    private PersonalClanInfo.ClanDetailBean clanDetailBean;
    /**
     * Base64 content of the picked image; it stays null until a photo is chosen, and while null
     * the photo step is left out of the save chain.
     */
    private String imageBase;
    /**
     * Stays null until the family-address picker returns, by any result; once set,
     * updateFamilyAddress joins the save chain.
     */
    private String family_address = null;
    /**
     * Same rule as family_address, but for the current-address picker and updateCurrentAddress.
     */
    private String current_address = null;
    private Context mContext;
    /**
     * The four coordinates are only sent as part of the underscore-joined address values, so they
     * matter only once the matching address string is set.
     */
    private double family_longitude;
    private double family_latitude;
    private double current_longitude;
    private double current_latitude;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initActionBar("修改资料", true);
        //获取传过来的clandetail数据
        clanDetailBean = (PersonalClanInfo.ClanDetailBean) getIntent().getExtras().getSerializable("pi");
        //显示头像
        ImageLoader.getInstance().displayImage("http://www.genealogy-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + clanDetailBean.getPhoto(), photo_civ);
        //替换可修改的数据; an empty field shows its hint, since text put in it would be saved as its value
        //姓名
        name_et.setText((clanDetailBean.getName() == null || clanDetailBean.getName().isEmpty()) ? "" : clanDetailBean.getName());
        //性别
        if (clanDetailBean.getGender().equals("男")) {
            RadioButton sex = (RadioButton) sex_rg.getChildAt(0);
            sex.setChecked(true);
        } else {
            RadioButton sex = (RadioButton) sex_rg.getChildAt(1);
            sex.setChecked(true);
        }
        //出生日期
        birthday_et.setText((clanDetailBean.getBirthday() == null || clanDetailBean.getBirthday().isEmpty()) ? "" : clanDetailBean.getBirthday());
        //是否在世
        if (clanDetailBean.isDead()) {
            RadioButton dead = (RadioButton) dead_rg.getChildAt(0);
            dead.setChecked(true);
        } else {
            RadioButton dead = (RadioButton) dead_rg.getChildAt(1);
            dead.setChecked(true);
        }
        //手机
        phone_et.setText((clanDetailBean.getMobile() == null || clanDetailBean.getMobile().isEmpty()) ? "" : clanDetailBean.getMobile());
        //班辈
        banbei_et.setText((clanDetailBean.getBanBei() == null || clanDetailBean.getBanBei().isEmpty()) ? "" : clanDetailBean.getBanBei());
        //排行
        rank_et.setText((clanDetailBean.getSeniority() == null || clanDetailBean.getSeniority().isEmpty()) ? "1" : clanDetailBean.getSeniority());
        //befores
        if (clanDetailBean.isBefores()) {
            RadioButton bc = (RadioButton) bc_rg.getChildAt(0);
            bc.setChecked(true);
        } else {
            RadioButton bc = (RadioButton) bc_rg.getChildAt(1);
            bc.setChecked(true);
        }
        //祖居地址
        family_address_tv.setText((clanDetailBean.getAddress() == null || clanDetailBean.getAddress().equals("null") || clanDetailBean.getAddress().isEmpty()) ? "未填写" : clanDetailBean.getAddress());
        //现居地址
        current_address_tv.setText((clanDetailBean.getCurrentAddress() == null || clanDetailBean.getCurrentAddress().equals("null") || clanDetailBean.getCurrentAddress().isEmpty()) ? "未填写" : clanDetailBean.getCurrentAddress());
        //简介
        introduce_et.setText((clanDetailBean.getDescription() == null || clanDetailBean.getDescription().equals("null") || clanDetailBean.getDescription().isEmpty()) ? "" : clanDetailBean.getDescription());


        //选择相册
        photo_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, 1);
            }
        });

        //选择祖居地址
        family_address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request codes 2 and 3 open the same location screen; only the code tells
                // onActivityResult which address to fill.
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                startActivityForResult(intent, 2);
            }
        });

        //选择现居地址
        current_address_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                startActivityForResult(intent, 3);
            }
        });

        //提交修改
        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog shown here is dismissed by whichever request ends the save chain, or
                // by an error callback.
                loadProgress("正在提交修改...");
                commit();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code fills its own fields; any other code is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // The picked image is shown straight from its URI, then resolved to a file
                    // path and Base64-encoded for updatePhoto.
                    Uri uri = data.getData();
                    ImageLoader.getInstance().displayImage(uri.toString(), photo_civ);
                    String imagePath = MediaPathUtils.getImagePath(PersonalClanEditActivity.this, uri);
                    File imgFile = touchFile(imagePath);
                    imageBase = FileUtils.fileToBase64(imgFile);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    family_address = data.getStringExtra("address");
                    // A missing coordinate extra reads as 0.
                    family_longitude = data.getDoubleExtra("longitude", 0);
                    family_latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    // When the picker returns without RESULT_OK, the last location stored in
                    // preferences under "location", "longitude" and "latitude" is used instead. So
                    // any return from the picker marks the family address for saving.
                    family_address = SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("location");
                    family_longitude = Double.valueOf(SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("longitude"));
                    family_latitude = Double.valueOf(SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("latitude"));
                }
                // The label shows the picked address even before it is saved; the save happens
                // only when confirm is pressed.
                family_address_tv.setText(family_address);
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    current_address = data.getStringExtra("address");
                    current_longitude = data.getDoubleExtra("longitude", 0);
                    current_latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    // Same preference fallback as case 2, applied to the current address.
                    current_address = SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("location");
                    current_longitude = Double.valueOf(SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("longitude"));
                    current_latitude = Double.valueOf(SpUtils.getInstance(PersonalClanEditActivity.this).readStringFromSp("latitude"));
                }
                current_address_tv.setText(current_address);
                break;
        }
    }

    /**
     * new File throws NullPointerException for a null path; that case becomes a toast and a null
     * return instead of a crash here.
     */
    private File touchFile(String path) {
        File f = null;
        try {
            f = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到路径，请从系统相册选取图片！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return f;
    }

    /**
     * 提交修改
     */
    private void commit() {
        // Builds the main update. The two yes/no choices are sent as "1"/"0", gender as the
        // checked button's text value, and all other fields as raw text. Description, addresses
        // and photo are sent by the later chained requests.
        UserClanInfo userClanInfo = new UserClanInfo();
        userClanInfo.setId(String.valueOf(clanDetailBean.getId()));
        userClanInfo.setName(name_et.getText().toString());
        userClanInfo.setGender((sex_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_sex_man_rb) ? "男" : "女");
        userClanInfo.setBirthday(birthday_et.getText().toString());
        userClanInfo.setDead((dead_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_dead_yes_rb) ? "1" : "0");
        userClanInfo.setMobile(phone_et.getText().toString());
        userClanInfo.setBefores((bc_rg.getCheckedRadioButtonId() == R.id.personal_clan_edit_bc_yes_rb) ? "1" : "0");
        userClanInfo.setBanbei(banbei_et.getText().toString());
        userClanInfo.setSeniority(rank_et.getText().toString());
        // fastjson serializes the whole object, and it is posted as the single "data" parameter.
        String jsonString = JSON.toJSONString(userClanInfo);

        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/updDetail.do"));
        params.addParameter("data", jsonString);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Success is judged only by the reply containing "1". The description update
                // always runs next, even when no other field changed.
                if(result.contains("1")){
                    updateIntroduce();
                }else{
                    showToast("修改资料失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
            }

            // Left empty so the progress dialog stays up while the chain continues; the error path
            // dismisses it itself.
            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * 修改说明
     */
    private void updateIntroduce(){

        // updByProperty changes one column per call: "property" names the column and "value"
        // carries the new content, here the description text.
        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/updByProperty.do"));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "description");
        params.addParameter("value", introduce_et.getText());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(s.contains("1")){
                    // Fixed order of the remaining steps: family address, current address, photo.
                    // The first non-null field decides the next request; if all are null, the save
                    // is done.
                    if (family_address != null){
                        updateFamilyAddress();
                    }else if(current_address != null){
                        updateCurrentAddress();
                    }else if(imageBase != null){
                        updatePhoto();
                    }else{
                        showToast("修改成功");
                        finish();
                    }
                }else{
                    showToast("修改说明失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismisses only when this request ends the chain. If a later step is pending,
                // that step's callbacks own the dialog.
                if (imageBase == null && current_address == null && family_address == null) {
                    dismissProgress();
                }
            }
        });

    }

    /**
     * 修改祖居地址
     */
    private void updateFamilyAddress(){

        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/updByProperty.do"));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "address");
        // Address, longitude and latitude are joined with underscores. For example, "A", 113.25
        // and 23.13 are sent as "A_113.25_23.13".
        params.addParameter("value", family_address + "_" + family_longitude + "_" + family_latitude);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(s.contains("1")){
                    // Only the current address and photo can still follow.
                    if (current_address != null){
                        updateCurrentAddress();
                    }else if(imageBase != null){
                        updatePhoto();
                    }else{
                        showToast("修改成功");
                        finish();
                    }
                }else{
                    showToast("修改祖居地失败！");
                    dismissProgress();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // This request ends the chain exactly when no current address or photo is pending.
                if (imageBase == null && current_address == null) {
                    dismissProgress();
                }
            }
        });

    }

    /**
     * 修改现居地址
     */
    private void updateCurrentAddress(){

        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/updByProperty.do"));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "currentAddress");
        // Same underscore-joined format as the family address.
        params.addParameter("value", current_address + "_" + current_longitude + "_" + current_latitude);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(s.contains("1")){
                    // The photo is always the last possible step.
                    if (imageBase != null){
                        updatePhoto();
                    }else{
                        showToast("修改成功");
                        finish();
                    }
                }else{
                    showToast("修改现居地失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Dismisses here only when no photo upload follows.
                if (imageBase == null) {
                    dismissProgress();
                }
            }
        });

    }

    /**
     * 修改头像
     *
     */
    private void updatePhoto(){

        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/updByProperty.do"));
        params.addParameter("id", clanDetailBean.getId());
        params.addParameter("property", "photo");
        // The photo goes under "imgBase" rather than "value", as Base64 text from
        // onActivityResult.
        params.addParameter("imgBase", imageBase);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if(s.contains("1")){
                    showToast("修改成功");
                    finish();
                }else{
                    showToast("修改头像失败！");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("请求错误！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The photo is always the final step, so it always closes the dialog, whatever the
                // outcome.
                dismissProgress();
            }
        });

    }


}
