/*
 * Lists the phone contacts that the server returns for the stored customer and lets the user act
 * on each one according to its state: open a chat, send a friend request, or text an invite code.
 * init reads userId and the database handle, and showContactsList then posts userId. The response
 * either fills ContactsSortAdapter or, when empty, swaps the list for the no-contacts row. Taps on
 * a row read that adapter and route to addFriend, or to an invite using the invite code cached in
 * UserDetailsTable. When no code is cached, getInviteCode fetches one first and then calls
 * sendMessage and caches it. While the screen is started, EventBus delivers ExceptionMessage
 * events that show an SMS permission prompt.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TableRow;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.UserDetailsTable;
import com.xc.app.one_seven_two.db.UserInfoTable;
import com.xc.app.one_seven_two.event.ExceptionMessage;
import com.xc.app.one_seven_two.http.param.AddFriendParams;
import com.xc.app.one_seven_two.http.param.ContactsDataParams;
import com.xc.app.one_seven_two.http.param.InviteCodeParams;
import com.xc.app.one_seven_two.http.response.ContactsDataResponse;
import com.xc.app.one_seven_two.http.response.InviteCodeResponse;
import com.xc.app.one_seven_two.http.response.RegisterCodeResponse;
import com.xc.app.one_seven_two.ui.adapter.ContactsSortAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.HttpUtils;
import com.xc.app.one_seven_two.util.SMSUtils;

import io.rong.imkit.RongIM;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_phone_contacts)
public class PhoneContactsActivity extends BaseActivity {

    private static final String TAG = "PhoneContactsActivity";
    @ViewInject(R.id.lv_contacts)
    private ListView lvContacts;
    /**
     * Opened in init and used again by the row click handler to read the cached invite code.
     */
    private DbManager db;
    /**
     * Stays 0 unless init finds a UserInfoTable row; it is sent both with the contact list request
     * and as the requester in addFriend.
     */
    private int userId=0;
    private ContactsSortAdapter adapter;

    @ViewInject(R.id.tv_author)private TextView tvAuthor;  //没有获得短信授权
    @ViewInject(R.id.tb_toast)private TableRow tbToast;    //通讯录没有好友
    @ViewInject(R.id.app_name)private TextView tvName;
    @ViewInject(R.id.searchView) private SearchView searchView;
    @ViewInject(R.id.fl_list)private FrameLayout flList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because the contact request reads userId and the click handler
        // reads db.
        init();
        showContactsList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration lasts from onStart to onStop, so showException only receives events while
        // the screen is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    private void init(){
        initActionBar("手机通讯录",true);
        db = DBUtils.getInstance().getDbManager();
        try {
            // findFirst returns null when no user row exists; userId then stays 0.
            UserInfoTable userInfo = db.selector(UserInfoTable.class).findFirst();
            if (userInfo != null) this.userId = userInfo.getCustomerId();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * MAIN thread mode runs the toast on the UI thread, whichever thread posts the
     * ExceptionMessage.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showException(ExceptionMessage result){
        showToast("请授予短信权限后再试");
    }

    /**
     * Opens this app's system details page so the user can grant the SMS permission named by
     * tv_author. From GINGERBREAD up it uses the details settings action with a package URI; at
     * FROYO and below it targets the settings component directly and passes the package name as an
     * extra. Together the two branches cover every SDK level.
     */
    @Event(R.id.tv_author)
    private void toAuthor(View view){
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.getPackageName());
        }
        startActivity(intent);
    }

    private void showContactsList(){

        // The server picks the contacts by userId; with userId 0 the request still goes out with
        // 0.
        ContactsDataParams params = new ContactsDataParams(Settings.URL(4,"findPhoneList"),userId);
        x.http().post(params, new Callback.CommonCallback<List<ContactsDataResponse>>() {
            @Override
            public void onSuccess(final List<ContactsDataResponse> result) {
                // For an empty result the search box and list are hidden, the no-contacts row is
                // shown, and the title is reset to the app name; adapter stays unset.
                if(result.size()==0){
                    searchView.setVisibility(View.GONE);
                    flList.setVisibility(View.GONE);
                    tbToast.setVisibility(View.VISIBLE);
                    tvName.setText(getString(R.string.app_name));
                    return;
                }
                // The adapter is kept in a field because the click listener below looks up tapped
                // items through it.
                adapter = new ContactsSortAdapter(getApplicationContext(),result);
                lvContacts.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        // The listener is attached right away, before the response arrives; positions map directly
        // to adapter items.
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ContactsDataResponse contacts = (ContactsDataResponse) adapter.getItem(position);
                // The tapped row's state label is passed on so that later callbacks can rewrite
                // it, e.g. to the invited or pending text.
                TextView tvState = (TextView) view.findViewById(R.id.tv_state);
                String friendId = String.valueOf(contacts.getUserId());
                String phone = contacts.getPhoneNumber();
                int state = contacts.getState();
                // 1 opens a RongIM private chat with the contact's user id, 2 sends a friend
                // request with an empty remark, and 3 sends an SMS invite; any other state does
                // nothing.
                switch (state){
                    case 1:
                        if(RongIM.getInstance()!=null){
                            RongIM.getInstance().startPrivateChat(PhoneContactsActivity.this, friendId, "聊天");
                        }
                        break;
                    case 2:
                        addFriend(userId,friendId,"",tvState);
                        break;
                    case 3:
                        // The code stays "" if the query throws and becomes null when there is no
                        // UserDetailsTable row; both cases go to getInviteCode.
                        String code="";
                        try {
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            code = udt == null ? null : udt.getInviteCode();
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        if(code ==null||code.equals("")){
                            getInviteCode(tvState, phone);
                        }else{
                            sendMessage(phone,code,tvState);
                        }
                        break;
                }
            }
        });
    }

    private void sendMessage(String phone, String code,TextView textView){
        // The text combines the app name, the invite code in brackets and a download address that
        // ends in the clan_id string.
        String message = "欢迎使用"+getString(R.string.app_name)+",注册邀请码为【"+code+"】" +
                ",App下载地址：http://www.clanapp.example/cn_xc_protal/clanApp/get/ApkStream.do?apkName="+getString(R.string.clan_id);
        // The toast and the "已邀请" label are set as soon as sendMessageWithContent returns.
        SMSUtils.getInstance(this).sendMessageWithContent(phone, message);
        showToast("短信发送成功");
        textView.setText("已邀请");
    }

    /**
     * On a fresh code it first texts the contact, then caches the code in the UserDetailsTable row,
     * when there is one, so later invites skip this request.
     */
    private void getInviteCode(final TextView textView, final String phone){
        // The request carries the stored token; the result state decides between sending, an error
        // toast, or a token refresh.
        InviteCodeParams params = new InviteCodeParams(Settings.URL(1,"customer/get/yaoQingNumber"), DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<InviteCodeResponse>() {
            @Override
            public void onSuccess(InviteCodeResponse result) {
                // -1 shows a server error, 1 sends the SMS and then caches the code, -2 reports a
                // failed token check, and -3 refreshes the token and retries; other states are
                // ignored.
                switch (result.getState()){
                    case -1:
                        showToast(R.string.ex_connect_server);
                        break;
                    case 1:
                        String code = result.getNumber();
                        sendMessage(phone,code,textView);
                        DbManager db = DBUtils.getInstance().getDbManager();
                        try {
                            UserDetailsTable udt = db.selector(UserDetailsTable.class).findFirst();
                            if (udt != null) {
                                udt.setInviteCode(code);
                                db.saveOrUpdate(udt);
                            }
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        break;
                    case -2:
                        showToast("token验证失败");
                        break;
                    case -3:
                        showToast("token无效");
                        // The same row and phone are retried only when updateToken reports
                        // success; each retry that gets -3 again refreshes and retries once more.
                        boolean isSuccess = HttpUtils.getInstance(PhoneContactsActivity.this).updateToken();
                        if(isSuccess){
                            getInviteCode(textView,phone);
                        }
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750"+ ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }

    private void addFriend(int userId, String fid, String remark,final TextView tvState){
        // The request carries the requester id, the contact's id as a string and the remark, plus
        // the clan_id string as an extra parameter.
        AddFriendParams params = new AddFriendParams(Settings.URL(4,"addApply"), userId, fid, remark);
        params.addParameter("clan_id",getString(R.string.clan_id));
        x.http().get(params, new Callback.CommonCallback<RegisterCodeResponse>() {
            @Override
            public void onSuccess(RegisterCodeResponse result) {
                // Only a true state changes the row label, to pending verification; a false state
                // leaves the label as it was and shows nothing.
                if(result.isState()){
                    tvState.setText("等待验证");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                showToast("2131296750"+ ex.getMessage());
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
