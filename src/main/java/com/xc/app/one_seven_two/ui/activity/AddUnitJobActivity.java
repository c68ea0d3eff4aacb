/*
 * Edits up to three unit blocks, each holding a unit name field and up to three duty fields, and
 * submits them as JSON. On create it fetches the account's saved units with the stored token, and
 * a successful reply fills the blocks through showData and setData, revealing extra blocks and
 * duty rows as needed. The options menu, add buttons and delete icons show or hide blocks and
 * rows. The confirm button reads all twelve fields into three JobInfo objects, serializes them
 * with fastjson and sends them through addUnitJob. The fields map to blocks in fixed groups of
 * four (1–4, 5–8, 9–12), and view visibility is the only state these steps share.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.joanzapata.iconify.widget.IconTextView;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.CompanysResponse;
import com.xc.app.one_seven_two.http.response.StateNumberResponse;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.Companys;
import com.xc.app.one_seven_two.ui.entity.Job;
import com.xc.app.one_seven_two.ui.entity.JobInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_add_unit_job)
public class AddUnitJobActivity extends BaseActivity {
    public static final String TAG = "AddUnitJobActivity";
    /**
     * Delete icons, one per unit block; each opens the confirmation dialog in delUnit for its own
     * block.
     */
    @ViewInject(R.id.itv_1)
    IconTextView itv_1;
    @ViewInject(R.id.itv_2)
    IconTextView itv_2;
    @ViewInject(R.id.itv_3)
    IconTextView itv_3;
    /**
     * Each group of four holds the unit name first and then three duty names; setData, delUnit and
     * addData all rely on this order.
     */
    @ViewInject(R.id.et_job_1)
    EditText et_job_1;
    @ViewInject(R.id.et_job_2)
    EditText et_job_2;
    @ViewInject(R.id.et_job_3)
    EditText et_job_3;
    @ViewInject(R.id.et_job_4)
    EditText et_job_4;
    @ViewInject(R.id.et_job_5)
    EditText et_job_5;
    @ViewInject(R.id.et_job_6)
    EditText et_job_6;
    @ViewInject(R.id.et_job_7)
    EditText et_job_7;
    @ViewInject(R.id.et_job_8)
    EditText et_job_8;
    @ViewInject(R.id.et_job_9)
    EditText et_job_9;
    @ViewInject(R.id.et_job_10)
    EditText et_job_10;
    @ViewInject(R.id.et_job_11)
    EditText et_job_11;
    @ViewInject(R.id.et_job_12)
    EditText et_job_12;
    @ViewInject(R.id.btn_ok)
    Button btn_ok;
    /**
     * Containers of the three unit blocks; their visibility decides which blocks count as present
     * and whether the confirm button stays shown.
     */
    @ViewInject(R.id.ll_1)
    LinearLayout ll_1;
    @ViewInject(R.id.ll_2)
    LinearLayout ll_2;
    @ViewInject(R.id.ll_3)
    LinearLayout ll_3;
    /**
     * Optional second and third duty rows of each block, revealed by setData or by an add button.
     */
    @ViewInject(R.id.ll_job_3)
    RelativeLayout ll_job_3;
    @ViewInject(R.id.ll_job_4)
    RelativeLayout ll_job_4;
    @ViewInject(R.id.ll_job_7)
    RelativeLayout ll_job_7;
    @ViewInject(R.id.ll_job_8)
    RelativeLayout ll_job_8;
    @ViewInject(R.id.ll_job_11)
    RelativeLayout ll_job_11;
    @ViewInject(R.id.ll_job_12)
    RelativeLayout ll_job_12;
    @ViewInject(R.id.ll_job_1)
    RelativeLayout ll_job_1;
    @ViewInject(R.id.ll_job_2)
    RelativeLayout ll_job_2;
    @ViewInject(R.id.ll_job_5)
    RelativeLayout ll_job_5;
    @ViewInject(R.id.ll_job_6)
    RelativeLayout ll_job_6;

    @ViewInject(R.id.ll_job_9)
    RelativeLayout ll_job_9;
    @ViewInject(R.id.ll_job_10)
    RelativeLayout ll_job_10;

    /**
     * Add-duty buttons, hidden once their block's third duty row is shown.
     */
    @ViewInject(R.id.btn_add_1)
    TextView btn_add_1;
    @ViewInject(R.id.btn_add_2)
    TextView btn_add_2;
    @ViewInject(R.id.btn_add_3)
    TextView btn_add_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("单位");
        initData();
    }

    private void initData() {
        // Fetches the account's saved units, using the token read from DBUtils to authenticate the
        // request.
        RequestParams params = new RequestParams(Settings.URL(1, "company/getByAccountId"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CompanysResponse>() {
            @Override
            public void onSuccess(CompanysResponse result) {
                // State 0 triggers a token refresh and, only if updateToken returns true, a full
                // retry through initData; -1 shows an error, 1 fills the form, -2 only logs, and
                // any other state is ignored.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        boolean issuccess = HttpUtils.getInstance(AddUnitJobActivity.this).updateToken();
                        if (issuccess) {
                            initData();
                        } else {
                            showToast(R.string.ex_update_token_failure);
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showData(result);
                        break;
                    case -2:
                        Log.i(TAG, "onSuccess: 没有信息");
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures show the failure prefix string followed by the exception
                // message; onCancelled and onFinished do nothing.
                showToast(getString(R.string.shibai) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Sizes 1 to 3 fill that many blocks in order. Block one is never revealed here, so only sizes
     * 2 and 3 call showGoneView. An empty list or more than three entries leaves the form
     * unchanged.
     */
    private void showData(CompanysResponse result) {
        List<JobInfo> data = result.getCompanys();
        switch (data.size()) {
            case 1:
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);
                break;
            case 2:
                showGoneView(2);
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);

                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, data, ll_job_7, ll_job_8, btn_add_2);
                break;
            case 3:
                showGoneView(3);
                setData(et_job_1, et_job_2, et_job_3, et_job_4, 0, data, ll_job_3, ll_job_4, btn_add_1);
                setData(et_job_5, et_job_6, et_job_7, et_job_8, 1, data, ll_job_7, ll_job_8, btn_add_2);
                setData(et_job_9, et_job_10, et_job_11, et_job_12, 2, data, ll_job_11, ll_job_12, btn_add_3);
                break;
        }
    }

    /**
     * Writes the unit at index position into et1 and up to three duty names into et2–et4. With two
     * duties row ll1 is shown; with three, ll2 is shown as well and the add button is hidden
     * because no row is left. With zero or more than three duties only the name is filled.
     */
    private void setData(EditText et1, EditText et2, EditText et3, EditText et4, int position, List<JobInfo> data, RelativeLayout ll1, RelativeLayout ll2, TextView btn_add) {
        et1.setText(data.get(position).getCompanyName());
        List<Job> dutys = data.get(position).getDutys();
        switch (dutys.size()) {
            case 1:
                et2.setText(dutys.get(0).getDutyName());
                break;
            case 2:
                ll1.setVisibility(View.VISIBLE);
                et2.setText(dutys.get(0).getDutyName());
                et3.setText(dutys.get(1).getDutyName());
                break;
            case 3:
                ll1.setVisibility(View.VISIBLE);
                ll2.setVisibility(View.VISIBLE);
                btn_add.setVisibility(View.GONE);
                et2.setText(dutys.get(0).getDutyName());
                et3.setText(dutys.get(1).getDutyName());
                et4.setText(dutys.get(2).getDutyName());
                break;
        }
    }

    /**
     * Each add button, like the delete icons below, passes its own block's views to a shared
     * helper.
     */
    @Event(R.id.btn_add_1)
    private void toAdd1(View view) {
        showAddJobs(btn_add_1, ll_job_3, ll_job_4);

    }

    @Event(R.id.btn_add_2)
    private void toAdd2(View view) {

        showAddJobs(btn_add_2, ll_job_7, ll_job_8);
    }

    @Event(R.id.btn_add_3)
    private void toAdd3(View view) {
        showAddJobs(btn_add_3, ll_job_11, ll_job_12);
    }


    @Event(R.id.itv_1)
    private void toDelUnit1(View view) {
        delUnit(itv_1, ll_1, et_job_1, et_job_2, et_job_3, et_job_4);
    }

    @Event(R.id.itv_2)
    private void toDelUnit2(View view) {
        delUnit(itv_2, ll_2, et_job_5, et_job_6, et_job_7, et_job_8);

    }

    @Event(R.id.itv_3)
    private void toDelUnit3(View view) {
        delUnit(itv_3, ll_3, et_job_9, et_job_10, et_job_11, et_job_12);

    }

    /**
     * All twelve fields are read whatever the blocks' visibility; a block cleared by delUnit
     * contributes empty strings, and all three blocks are always sent.
     */
    @Event(R.id.btn_ok)
    private void toCommit(View view) {

        String u1 = et_job_1.getText().toString();
        String u5 = et_job_5.getText().toString();
        String u9 = et_job_9.getText().toString();

        String j2 = et_job_2.getText().toString();
        String j3 = et_job_3.getText().toString();
        String j4 = et_job_4.getText().toString();

        String j6 = et_job_6.getText().toString();
        String j7 = et_job_7.getText().toString();
        String j8 = et_job_8.getText().toString();

        String j10 = et_job_10.getText().toString();
        String j11 = et_job_11.getText().toString();
        String j12 = et_job_12.getText().toString();


        // The index ranges 0–3, 4–7 and 8–11 each give addData four slots: one unit name and three
        // duties.
        List<JobInfo> jobInfos = new ArrayList<>();
        jobInfos.add(0, addData(0, 3, new String[]{u1, j2, j3, j4}));
        jobInfos.add(1, addData(4, 7, new String[]{u5, j6, j7, j8}));
        jobInfos.add(2, addData(8, 11, new String[]{u9, j10, j11, j12}));

        Companys companys = new Companys();
        companys.setCompanys(jobInfos);
        // For example, with only block one filled the JSON still holds three JobInfo entries, the
        // last two with empty names and three empty duties each.
        String json = JSON.toJSONString(companys);
        Log.i(TAG, "toCommit: " + json);
        addUnitJob(json); //提交数据
    }

    /**
     * json is final so that the retry after a token refresh can resend the same payload.
     */
    private void addUnitJob(final String json) {
        RequestParams params = new RequestParams(Settings.URL(1, "company/save"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The whole JSON payload travels as a parameter of a GET request.
        params.addParameter("companysJsonStr", json);
        x.http().get(params, new Callback.CommonCallback<StateNumberResponse>() {
            @Override
            public void onSuccess(StateNumberResponse result) {
                // State 0 resends once per successful refresh, with no message if the refresh
                // fails; 1 closes the activity; -2 and -3 show their own messages; other states
                // are ignored.
                switch (result.getState()) {
                    case 0:
                        showToast(R.string.ex_token_check_fail);
                        boolean issuccess = HttpUtils.getInstance(AddUnitJobActivity.this).updateToken();
                        if (issuccess) {
                            addUnitJob(json); //更新token 再次提交
                        }
                        break;
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        showToast("提交数据成功");
                        finish();
                        break;
                    case -2:
                        showToast("数据格式错误");
                        break;
                    case -3:
                        showToast("数据转换出错");
                        break;
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast(getString(R.string.shibai) + ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The loop index i only counts iterations, while strIndex indexes strs. The first pass stores
     * strs[0] as the company name, and each later pass increments strIndex first, so strs[1] onward
     * become duties. With min 4 and max 7, i runs 4 to 7 and strIndex 0 to 3, giving one name and three
     * Job entries; strs must hold at least max - min + 1 items.
     */
    private JobInfo addData(int min, int max, String[] strs) {
        int strIndex = 0;
        JobInfo info = new JobInfo();
        List<Job> jobs = new ArrayList<>();
        for (int i = min; i <= max; i++) {
            if (i == min) {
                info.setCompanyName(strs[strIndex]);
            } else {
                strIndex++;
                Job job = new Job();
                job.setDutyName(strs[strIndex]);
                jobs.add(job);
            }
        }
        info.setDutys(jobs);
        return info;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_unit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the add item is handled; every selection is still passed on to the superclass.
        switch (id) {
            case R.id.action_add:
                showAddUnit();

                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation, then hides the unit block and clears its fields
     */
    private void delUnit(IconTextView itv, final LinearLayout layout, final EditText et1, final EditText et2, final EditText et3, final EditText et4) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确定删除该单位和职务")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The fields are cleared only when the block was visible, so confirming on
                        // an already hidden block changes nothing except the check below.
                        if (layout.getVisibility() == View.VISIBLE) {
                            layout.setVisibility(View.GONE);
                            et1.setText("");
                            et2.setText("");
                            et3.setText("");
                            et4.setText("");
                        }

                        // With no block visible the confirm button is hidden; showAddUnit shows it
                        // again only when it reveals block one.
                        if (ll_1.getVisibility() == View.GONE && ll_2.getVisibility() == View.GONE && ll_3.getVisibility() == View.GONE) {
                            btn_ok.setVisibility(View.GONE);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }


    /**
     * Reveals the first hidden block in the order 1, 2, 3. Once blocks one and two are visible,
     * the else branch always targets block three, even if it is already shown.
     */
    private void showAddUnit() {
        if (ll_1.getVisibility() == View.GONE) {
            ll_1.setVisibility(View.VISIBLE);
            btn_ok.setVisibility(View.VISIBLE);
        } else if (ll_2.getVisibility() == View.GONE) {
            ll_2.setVisibility(View.VISIBLE);
        } else {
            ll_3.setVisibility(View.VISIBLE);
        }

        // The limit message appears whenever all three blocks are visible after this call,
        // including on the click that reveals the third block.
        if (ll_1.getVisibility() == View.VISIBLE && ll_2.getVisibility() == View.VISIBLE && ll_3.getVisibility() == View.VISIBLE) {
            showToast("最多只能添加三个单位");
        }
    }

    /**
     * Block one is left as it is; size 2 shows block two, size 3 shows blocks two and three, and
     * other sizes change nothing.
     */
    private void showGoneView(int size) {
        switch (size) {
            case 2:
                ll_2.setVisibility(View.VISIBLE);
                break;
            case 3:
                ll_2.setVisibility(View.VISIBLE);
                ll_3.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Installs a click listener on btn and runs it for this first tap. Each click handled by that
     * listener shows layout1 if it is hidden; otherwise it shows layout2 and hides btn, since no
     * third extra row exists.
     */
    private void showAddJobs(final TextView btn, final RelativeLayout layout1, final RelativeLayout layout2) {
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layout1.getVisibility() == View.GONE) {
                    layout1.setVisibility(View.VISIBLE);
                } else {
                    layout2.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.GONE);
                }
            }
        });
        btn.performClick();
    }
}
