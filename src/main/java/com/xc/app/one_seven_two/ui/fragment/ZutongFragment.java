/*
 * The home-tab screen that routes taps to other screens, with its layout, fields and most click
 * handlers bound through xUtils annotations (@ContentView, @ViewInject, @Event). onViewCreated
 * shows the login prompt when no user is logged in. It also attaches listeners to views that are
 * not bound by @Event: four are looked up by id and routed to this fragment's onClick, and two get
 * their own listeners. The resource-search button first asks the server about the user's info and
 * picks a web page from the answer. The scan button offers a choice between camera scanning and
 * picking a picture from the gallery.
 */
package com.xc.app.one_seven_two.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.CheckUserInfoResponse;
import com.xc.app.one_seven_two.ui.activity.ActiveRecordListActivity;
import com.xc.app.one_seven_two.ui.activity.AssociationActivity;
import com.xc.app.one_seven_two.ui.activity.BusinessCardActivity;
import com.xc.app.one_seven_two.ui.activity.CastToShowActivity;
import com.xc.app.one_seven_two.ui.activity.ChangeBusinessListActivity;
import com.xc.app.one_seven_two.ui.activity.GDManageActivity;
import com.xc.app.one_seven_two.ui.activity.LoginActivity;
import com.xc.app.one_seven_two.ui.activity.NearbyActivity;
import com.xc.app.one_seven_two.ui.activity.RegisterActivity;
import com.xc.app.one_seven_two.ui.activity.ScannerActivity;
import com.xc.app.one_seven_two.ui.activity.WorshipActivity;
import com.xc.app.one_seven_two.ui.base.BaseFragment;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 首页——组通
 */
@ContentView(R.layout.fragment_zutong)
public class ZutongFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no logged-in user, the login panel replaces the content panel, but every listener
        // below is still attached.
        if (!DBUtils.getInstance().isLogin()) {
            llLogin.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }

        // These four views are found by hand instead of injected, and all share onClick below,
        // which tells them apart by view id.
        ll_shop = ((AutoLinearLayout) view.findViewById(R.id.ll_shop));
        ll_my_map = ((AutoLinearLayout) view.findViewById(R.id.ll_my_map));
        ll_person_detail = ((AutoLinearLayout) view.findViewById(R.id.ll_person_detail));
        ll_creat_event = (AutoLinearLayout) view.findViewById(R.id.ll_creat_event);
        ll_shop.setOnClickListener(this);
        ll_my_map.setOnClickListener(this);
        ll_person_detail.setOnClickListener(this);
        ll_creat_event.setOnClickListener(this);

        association_arl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AssociationActivity.class);
                startActivity(intent);
            }
        });
        cast_arl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), CastToShowActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Passed to the host activity's startActivityForResult, so the picked image comes back to the
     * activity's onActivityResult, not to this fragment's.
     */
    public static final int REQUEST_IMAGE = 145; //文件请求code
    public static final String TAG = "ZutongFragment";

    private boolean isLogin = true;

    /**
     * Finishes the host activity after opening login, so leaving the login screen does not return
     * here.
     */
    @Event(R.id.retry_bt)
    private void toLogin(View v) {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Event(R.id.new_user_tv)
    private void toRegister(View v) {
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        startActivity(intent);
    }


    /**
     * Sends a GET with the saved token and opens a web page only if the server reports state 1;
     * failures are just logged.
     */
    @Event(R.id.fragment_zutong_search_resource_al)
    private void toSearchResource(View view) {
        RequestParams params = new RequestParams(Settings.URL(1, "customer/check/userInfo"));
        params.addParameter("token", DBUtils.getInstance().getToken());
        x.http().get(params, new Callback.CommonCallback<CheckUserInfoResponse>() {
            @Override
            public void onSuccess(CheckUserInfoResponse result) {
                // An answer that comes after the user left the screen opens nothing.
                if (!isAdded()) return;
                // For example, state 1 with isNull() true opens BaseWebActivity with extra
                // "WebView" 113, and with false it uses 114. States -1 and -2 show a toast, and
                // any other state does nothing.
                switch (result.getState()) {
                    case 1:
                        Intent intent = new Intent(getActivity(), BaseWebActivity.class);
                        if (result.isNull()) {
                            intent.putExtra("WebView", 113);
                        } else {
                            intent.putExtra("WebView", 114);
                        }
                        startActivity(intent);
                        break;
                    case -1:
                        showToast(R.string.ex_token_check_fail);
                        break;
                    case -2:
                        showToast(R.string.ex_connect_server);
                        break;
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "onError: ", ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Event(R.id.fragment_zutong_card_packet_al)
    private void toCardOrganizer(View view) {
        Intent intent = new Intent(getActivity(), BusinessCardActivity.class);
        startActivity(intent);
    }

    @Event(R.id.fragment_zutong_message_al)
    private void toMessage(View view) {
        Intent intent = new Intent(getActivity(), ChangeBusinessListActivity.class);
        startActivity(intent);
    }


    @Event(R.id.fragment_zutong_desert_record_al)
    private void toRecordDesert(View view) {
        // This button opens GDManageActivity through toGenerateCode.
        toGenerateCode();
    }


    @Event(R.id.fragment_zutong_scan_qrcode_al)
    private void toScanQRcode(View view) {
        // The dialog view is inflated with no parent, and the dialog is held in a final local so
        // both option handlers can dismiss it after they start their screen.
        final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choose_scan_way, null);
        TextView camera = (TextView) dialogView.findViewById(R.id.open_camera);
        TextView album = (TextView) dialogView.findViewById(R.id.open_album);
        final Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(dialogView).show();
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The integrator is built on the host activity, so the scan result goes to that
                // activity; it uses ScannerActivity as the capture screen, locks orientation and
                // accepts QR codes only.
                IntentIntegrator integrator = new IntentIntegrator(getActivity());
                integrator.setCaptureActivity(ScannerActivity.class);
                integrator.setOrientationLocked(true);
                integrator.setPrompt("请扫描二维码");
                //设置只能扫描二维码
                integrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE);
                integrator.initiateScan();
                dialog.dismiss();
            }
        });

        album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CATEGORY_OPENABLE restricts the picker to content that can be opened as a
                // stream, and the type limits it to images.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                getActivity().startActivityForResult(intent, REQUEST_IMAGE);
                dialog.dismiss();
            }
        });
    }


    @Event(R.id.fragment_zutong_worship_al)
    private void toWorship(View view) {
        Intent intent = new Intent(getActivity(), WorshipActivity.class);
        // Opens WorshipActivity with id "0" and tag true.
        intent.putExtra("id", "0");
        intent.putExtra("tag", true);
        startActivity(intent);
    }

    private AutoLinearLayout ll_shop, ll_my_map, ll_person_detail;
    private AutoLinearLayout ll_creat_event;
    @ViewInject(R.id.fragment_zutong_association_arl)
    private AutoRelativeLayout association_arl;
    @ViewInject(R.id.fragment_zutong_cast_arl)
    private AutoRelativeLayout cast_arl;

    @ViewInject(R.id.ll_content)
    private LinearLayout llContent;
    @ViewInject(R.id.ll_login)
    private LinearLayout llLogin;

    private void toGenerateCode() {
        Intent intent = new Intent(getActivity(), GDManageActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One intent is shared by all branches, and each case sets its target class; an unknown id
        // starts nothing.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.ll_shop:
                intent.setClass(getActivity(), BaseWebActivity.class);
                intent.putExtra("WebView", 107);
                startActivity(intent);
                break;
            case R.id.ll_my_map:
                intent.setClass(getActivity(), NearbyActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_person_detail:
                intent.setClass(getActivity(), BaseWebActivity.class);
                intent.putExtra("WebView", 111);
                startActivity(intent);
                break;

            case R.id.ll_creat_event:
                // Creating an event is blocked only when the stored token is null; any other token
                // opens the activity list.
                String token = DBUtils.getInstance().getToken();
                if (token == null) {
                    Toast.makeText(getActivity(), "您未登录,请登录后再创办活动", Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(getActivity(), ActiveRecordListActivity.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }



}
