/*
 * Lets the user create a competition-style activity (title, content, start and end day, optional
 * invited members) and sends it to the server in one GET request. Both date rows share one
 * PopupWindow and calendar, and mSelect tells the selection listener which text view and which
 * year/month/day fields to fill. Members returned from BusinessCardActivity build up in mPicked
 * and are de-duplicated into mData, which backs the grid. submitActivity checks the form, joins
 * the member ids, and finishes with RESULT_OK when the server reports success.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.event.ActivityJsonStr;
import com.xc.app.one_seven_two.event.Member;
import com.xc.app.one_seven_two.http.response.OnlyOneResponse;
import com.xc.app.one_seven_two.ui.adapter.MemberAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.BusinessSummary;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_funny)
public class FunnyActivity extends BaseActivity {
    private static final String TAG = "FunnyActivity";
    /**
     * 邀请选择成员的请求码
     */
    public static final int REQUEST_SELECT_MEMBER = 1;

    @ViewInject(R.id.edt_gametitle)
    EditText mEdt_Gametitle;

    @ViewInject(R.id.edt_gamecontent)
    EditText mEdt_Gamecontent;

    @ViewInject(R.id.tv_starttime)
    TextView mTv_Starttime;

    @ViewInject(R.id.tv_endtime)
    TextView mTv_Endtime;

    /**
     * Reused buffer for the "year-month-day" text of a picked day; the calendar listener clears it
     * before each use, so the initial "start" content never reaches the screen.
     */
    StringBuilder mSb;

    /**
     * Numeric copy of the chosen start day with a 1-based month, kept beside the displayed text so
     * submitActivity can compare dates without parsing strings; all six fields stay 0 until a day
     * is picked.
     */
    int mStartYear;
    int mStartMonth;
    int mStartDay;
    int mEndYear;
    int mEndMonth;
    int mEndDay;

    @ViewInject(R.id.gv_game_member)
    GridView mGv_member;

    @ViewInject(R.id.tv_membernum)
    TextView mTv_membernum;

    MemberAdapter mAdapter;
    /**
     * mData backs the grid adapter. mPicked accumulates every member returned from the picker,
     * including repeats.
     */
    List<Member> mData;
    /**
     * Because de-duplication happens only when mData is rebuilt, a member picked twice appears
     * twice here but once in mData.
     */
    List<Member> mPicked;

    String mSeparator;
    String mMemberNum;
    String mMan;

    /**
     * Stays null until getCustomerIds runs inside submitActivity; it is empty when no member is
     * selected.
     */
    String mCustomerIds;           //已选择邀请人员的客户ID集合

    PopupWindow mPw;
    View mPw_view;
    /**
     * 1 means the popup was opened from the start row; any other value sends the picked day to the
     * end row.
     */
    int mSelect;
    MaterialCalendarView mMcv;

    Gson mGson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initActionBar("创办活动", true);
        // These strings are only fragments for building text; the member count label is assembled
        // as mMemberNum + count + mMan, e.g. "比赛成员(3人)".
        mSb = new StringBuilder("start");
        mSeparator = "-";
        mMemberNum = "比赛成员(";
        mMan = "人)";


        // popupwindow
        mPw_view = LayoutInflater.from(this).inflate(R.layout.pw_dateselector, null);
        // The calendar lives inside the popup's own view, so it is looked up there and not in the
        // activity layout.
        mMcv = (MaterialCalendarView) mPw_view.findViewById(R.id.calendarView);
        mData = new ArrayList<>();
        mPicked = new ArrayList<>();
        mAdapter = new MemberAdapter(this, mData);
        mGv_member.setAdapter(mAdapter);
        // Long-pressing a member asks for confirmation before removing it; returning true consumes
        // the event, so no item click follows.
        mGv_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showNoticeDialog(position);
                return true;
            }
        });

        mMcv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Clears the shared buffer so text from an earlier pick is not kept.
                mSb.delete(0, mSb.length());
                mSb.append(String.valueOf(date.getYear()));
                mSb.append(mSeparator);
                // The month is shifted by one because the stored value is 0-based, so a day whose
                // getMonth() is 2 is shown and stored as month 3.
                mSb.append(String.valueOf(date.getMonth() + 1));
                mSb.append(mSeparator);
                mSb.append(String.valueOf(date.getDay()));
                if (mSelect == 1) {
                    mTv_Starttime.setText(mSb.toString());
                    mStartYear = date.getYear();
                    mStartMonth = date.getMonth() + 1;
                    mStartDay = date.getDay();
                } else {
                    mTv_Endtime.setText(mSb.toString());
                    mEndYear = date.getYear();
                    mEndMonth = date.getMonth() + 1;
                    mEndDay = date.getDay();
                }
                // Closing the popup also fires the dismiss listener below, which restores full
                // window brightness.
                mPw.dismiss();
            }
        });

        mPw = new PopupWindow(mPw_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mPw.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        // With a background drawable set and outside touches allowed, tapping outside closes the
        // popup and still runs the dismiss listener, so the dim is undone however the popup
        // closes.
        mPw.setOutsideTouchable(true);
        mPw.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setAlpha(1f);
            }
        });
    }

    /**
     * Changes the opacity of the whole activity window: 0.5 dims the page behind the date popup,
     * and 1 restores it.
     */
    private void setAlpha(float fAlpha) {
        WindowManager.LayoutParams lparam = getWindow().getAttributes();
        lparam.alpha = fAlpha;
        getWindow().setAttributes(lparam);
    }

    /**
     * Opens the shared date popup for the start day; mSelect has to be set before the popup shows,
     * because the selection listener reads it when a day is picked.
     */
    @Event(R.id.ll_startTime)
    private void showstart(View view) {
        mSelect = 1;
        mPw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setAlpha(0.5f);
    }

    @Event(R.id.ll_endTime)
    private void showend(View view) {
        mSelect = 2;
        mPw.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        setAlpha(0.5f);
    }

    /**
     * Opens the member picker with IntentType 2; its answer comes back to onActivityResult under
     * REQUEST_SELECT_MEMBER.
     */
    @Event(R.id.btn_selectmember)
    private void invite(View view) {
        // 跳转到邀请页面
        Intent intent = new Intent(this, BusinessCardActivity.class);
        intent.putExtra("IntentType", 2);
        startActivityForResult(intent, REQUEST_SELECT_MEMBER);
    }

    @Event(R.id.btn_create)
    private void create(View view) {
        submitActivity();
    }

    private void submitActivity() {
        // 做一些非空的检测，然后封装数据，然后调用接口
        String title = mEdt_Gametitle.getText().toString();
        if (title.equals("")) {
            Toast.makeText(this, "请输入比赛标题", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = mEdt_Gamecontent.getText().toString();
        if (content.equals("")) {
            Toast.makeText(this, "请输入比赛内容", Toast.LENGTH_SHORT).show();
            return;
        }

        String start = mTv_Starttime.getText().toString();
        // An unset date is detected by the text view still showing its prompt text, so this check
        // only works while that prompt matches the layout's initial text exactly.
        if (start.equals("请输入开始时间")) {
            Toast.makeText(this, "请输入开始时间", Toast.LENGTH_SHORT).show();
            return;
        }

        String end = mTv_Endtime.getText().toString();
        if (end.equals("请输入结束时间")) {
            Toast.makeText(this, "请输入结束时间", Toast.LENGTH_SHORT).show();
            return;
        }

        // 结束时间不能早于开始时间（依次比较年、月、日）
        if (mEndYear < mStartYear) {
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mEndYear == mStartYear && mEndMonth < mStartMonth) {
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mEndYear == mStartYear && mEndMonth == mStartMonth && mEndDay < mStartDay) {
            Toast.makeText(this, "结束时间输入有误，请重新输入", Toast.LENGTH_SHORT).show();
            return;
        }

        // 下面正式设置请求数据的东西
        // 1. 客户ID数组
        getCustomerIds();
        // Must run before the request is built, because it refreshes mCustomerIds from the current
        // mData.
        String token = DBUtils.getInstance().getToken();

        // 2. json数据
        ActivityJsonStr ajs = new ActivityJsonStr(title, content, start, end);
        // Kept in a field because the success callback reuses the same instance to parse the
        // reply.
        mGson = new Gson();
        String json = mGson.toJson(ajs);

        RequestParams params = new RequestParams(Settings.URL(1, "activity/create"));
        params.addParameter("activityJsonStr", json);
        params.addParameter("token", token);
        // The customerIds parameter is left out entirely when no member is selected.
        if (!mCustomerIds.equals("")) {
            params.addParameter("customerIds", mCustomerIds);
        }
        loadProgress("正在创办活动...");
        // loadProgress is paired with dismissProgress in onFinished, which runs after both success
        // and error, so the progress indicator is always closed.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // 返回一个state
                OnlyOneResponse oor = mGson.fromJson(result, OnlyOneResponse.class);
                // Only the four listed states produce feedback; any other state string leaves the
                // screen unchanged with no message.
                String state = oor.getState();
                if (state.equals("-2")) {
                    Toast.makeText(FunnyActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
                } else if (state.equals("-1")) {
                    Toast.makeText(FunnyActivity.this, "token不正确", Toast.LENGTH_SHORT).show();
                } else if (state.equals("0")) {
                    Toast.makeText(FunnyActivity.this, "创建失败", Toast.LENGTH_SHORT).show();
                } else if (state.equals("1")) {
                    Toast.makeText(FunnyActivity.this, "创建成功", Toast.LENGTH_SHORT).show();
                    // RESULT_OK tells the screen that started this one that an activity was
                    // created.
                    setResult(RESULT_OK);
                    finish();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(FunnyActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SELECT_MEMBER:
                if (resultCode == RESULT_OK) {
                    // The picker returns a serializable list of BusinessSummary under "data"; each
                    // entry becomes a Member whose id is the exchange person id written as a
                    // string.
                    List<BusinessSummary> list = (List<BusinessSummary>) data.getSerializableExtra("data");
                    for (BusinessSummary bs : list) {
                        Member member = new Member(String.valueOf(bs.getExchangePeopleId()), bs.getThumbnailPhoto(), bs.getRealName());
                        mPicked.add(member);
                    }

                    // 去重后再显示
                    Set<Member> memberSet = new HashSet<>();
                    memberSet.addAll(mPicked);
                    mData.clear();
                    mData.addAll(memberSet);
                    mTv_membernum.setText(mMemberNum + mData.size() + mMan);
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Joins the user ids of the displayed members with commas. Each id is appended followed by a
     * comma, and the final comma is then removed, so ids 3 and 7 give "3,7," and then "3,7".
     */
    private void getCustomerIds() {
        if (mData.size() == 0) mCustomerIds = "";
        else {
            String id_start = "";
            String separator = ",";
            StringBuilder sb = new StringBuilder(id_start);
            for (int count = 0; count < mData.size(); count++) {
                Member member = mData.get(count);
                sb.append(member.getUserId() + separator);
            }
            sb.deleteCharAt(sb.length() - 1);
            mCustomerIds = sb.toString();
            Log.e(TAG, mCustomerIds.toString());
        }

    }

    private void showNoticeDialog(final int position) {
        // 创建删除确认对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("是否删除该队友");
        // 设置确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 删除该成员
                mPicked.removeAll(Collections.singleton(mData.remove(position)));
                mTv_membernum.setText(mMemberNum + mData.size() + mMan);
                mAdapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        // 设置取消按钮
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // 生成对话框
        builder.create();
        // 显示对话框
        builder.show();
    }
}
