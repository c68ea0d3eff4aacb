/*
 * Lets the user add one named member to the clan whose id comes from a string resource, choosing a
 * dai value with a number picker. On creation the picker's lower bound is set to 1 and getMaxDai
 * asynchronously asks the server for the upper bound. The save button runs saveClanNode, which
 * reads the customer id from the local user table, checks the name, and sends the node to the
 * server. A successful save returns RESULT_OK to the caller and closes the screen, while a failure
 * leaves it open for another try.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.http.param.ClanDaiParams;
import com.xc.app.one_seven_two.http.param.ClanDetailsParams;
import com.xc.app.one_seven_two.http.response.ClanDaiResponse;
import com.xc.app.one_seven_two.http.response.ClanDetailsResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_clan_node)
public class AddClanNodeActivity extends BaseActivity {

    private static final String TAG = "AddClanNodeActivity";

    @ViewInject(R.id.et_name)
    private EditText etName;
    @ViewInject(R.id.np_dai)
    private NumberPicker npDai;
    @ViewInject(R.id.cb_dai)
    private CheckBox checkBox;

    private int clanId; //家谱 id
    private DbManager db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("添加", true);
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer, so the clan_id string must hold digits only.
        clanId = Integer.parseInt(getString(R.string.clan_id));
        // Until the request in getMaxDai succeeds, the picker keeps whatever upper bound it
        // already had, so the user may be limited to very few values at first.
        npDai.setMinValue(1);
        getMaxDai();
    }

    @Event(R.id.bt_save)
    private void saveDetails(View v) {
        saveClanNode();
    }

    /**
     * Asynchronous: the picker's maximum is set only in onSuccess, and on error the user sees a
     * toast with the exception message while the bound stays unchanged.
     */
    private void getMaxDai() {
        ClanDaiParams params = new ClanDaiParams(Settings.URL(3, "findMaxDai.do"), clanId);
        x.http().get(params, new Callback.CommonCallback<ClanDaiResponse>() {
            @Override
            public void onSuccess(ClanDaiResponse result) {
                npDai.setMaxValue(result.getMax_dai());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void saveClanNode() {
        String name = etName.getText().toString();
        // The database handle is fetched again on every save and kept in the field.
        db = DBUtils.getInstance().getDbManager();
        // Stays 0 if the local user lookup throws or finds no user row, so the save request is
        // then sent with customer id 0.
        int customerId = 0;
        try {
            // findFirst returns the first stored user row, or null if the table is empty.
            UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
            if (userInfo != null) customerId = userInfo.getCustomerId();
        } catch (DbException e) {
            e.printStackTrace();
        }
        int dai = npDai.getValue();
        // The name is checked only after the user lookup, and an empty name stops here without any
        // request being sent.
        if (TextUtils.isEmpty(name)) {
            showToast("请将姓名填写完整后再试");
        } else {
            // A checked box overrides the picker, so the request carries dai 0 whatever value is
            // selected.
            if (checkBox.isChecked()) {
                dai = 0;
            }
            // Arguments in order are the name, the dai value, the clan id, the constant 1 and the
            // customer id.
            ClanDetailsParams params = new ClanDetailsParams(Settings.URL(3, "saveClanDetailL.do"),
                    name, dai, clanId, 1, customerId);
            x.http().get(params, new Callback.CommonCallback<ClanDetailsResponse>() {
                @Override
                public void onSuccess(ClanDetailsResponse result) {
                    if (result.isSuccess()) {
                        showToast("保存成功");
                        // The result is set before finish so a caller that started this screen for
                        // a result receives RESULT_OK. On a negative response the screen stays
                        // open.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        showToast("保存失败,请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    showToast("2131296750" + ex.getMessage());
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
}
