/*
 * Shows one genealogy member's profile, selected by the detailId intent extra, and lets the viewer
 * move to relatives or open web-based editors. onCreate reads the id and calls initData, which
 * sends an xUtils GET and, only on success, parses the JSON into mPersonalClanInfo and calls
 * showData. showData decides whether the viewer counts as this person (myself), fills the text
 * views while masking fields the secret flags hide from others, and binds four relationship lists
 * sized to their content. It then calls initListener to wire click handlers that read
 * mPersonalClanInfo and the list fields from that latest pass. onResume repeats the fetch on every
 * resume after the first, so the screen reloads whenever it comes back into view.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.base.BaseWebActivity;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.ClanDetailBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.ClanDetailsBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.DetailSpousesBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.IncrementMapBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.ParentClanDetailsBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.ParentDetailSpousesBean;
import com.xc.app.one_seven_two.ui.entity.PersonalClanInfo.SecretBean;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The xUtils ContentView and ViewInject annotations tie this class to its layout and each
 * annotated field to a view id, so no view is looked up by hand.
 */
@ContentView(R.layout.activity_personal_clan)
public class PersonalClanActivity extends BaseActivity{
    @ViewInject(R.id.personal_clan_name_tv)
    private TextView name_tv;
    @ViewInject(R.id.personal_clan_sex_tv)
    private TextView sex_tv;
    @ViewInject(R.id.personal_clan_birthday_tv)
    private TextView birthday_tv;
    @ViewInject(R.id.personal_clan_dead_tv)
    private TextView ifDead_tv;
    @ViewInject(R.id.personal_clan_phone_tv)
    private TextView phone_tv;
    @ViewInject(R.id.personal_clan_ranking_tv)
    private TextView ranking_tv;
    @ViewInject(R.id.personal_clan_generation_tv)
    private TextView generation_tv;
    @ViewInject(R.id.personal_clan_before_christ_tv)
    private TextView bc_tv;
    @ViewInject(R.id.personal_clan_banbei_tv)
    private TextView banbei_tv;
    @ViewInject(R.id.personal_clan_number_tv)
    private TextView number_tv;
    @ViewInject(R.id.personal_clan_family_address_tv)
    private TextView family_address_tv;
    @ViewInject(R.id.personal_clan_current_address_tv)
    private TextView current_address_tv;
    /**
     * Its icon is swapped in showData only when a usable sacrifice video entry is found.
     */
    @ViewInject(R.id.personal_clan_worship_video_iv)
    private ImageView worship_vedio_iv;
    @ViewInject(R.id.personal_clan_worship_video_tv)
    private TextView worshipVideoTv;
    @ViewInject(R.id.personal_clan_personal_introduce_tv)
    private TextView personal_introduce_tv;

    @ViewInject(R.id.personal_clan_relationship_father_photo_civ)
    CircleImageView father_photo_civ;
    @ViewInject(R.id.personal_clan_relationship_father_name_tv)
    private TextView father_name_tv;
    @ViewInject(R.id.personal_clan_relationship_father_info_tv)
    private TextView father_introduce_tv;
    @ViewInject(R.id.personal_clan_photo_civ)
    private CircleImageView photo_civ;


    @ViewInject(R.id.personal_clan_relationship_lv)
    private ListView mSonListView;

    @ViewInject(R.id.personal_clan_relationship_mother_lv)
    private ListView mMotherListView;

    @ViewInject(R.id.personal_clan_relationship_wife_lv)
    private ListView mLoverListView;

    @ViewInject(R.id.personal_clan_relationship_brother_lv)
    private ListView mBrotherListView;

    @ViewInject(R.id.personal_clan_family_address_ll)
    private LinearLayout familyAddressLl;

    @ViewInject(R.id.personal_clan_current_address_ll)
    private LinearLayout currentAddressLl;

    /**
     * The tag of this row carries the video path; it stays null when no matching entry exists, and
     * the click handler opens nothing in that case.
     */
    @ViewInject(R.id.personal_clan_worship_video_ll)
    private LinearLayout worship_video_ll;

    /**
     * Hidden in showData when the response has no parent or the parent has no name.
     */
    @ViewInject(R.id.personal_clan_relationship_father_ll)
    private LinearLayout father_ll;

    /**
     * Acts only when myself is true; other viewers get a toast instead.
     */
    @ViewInject(R.id.personal_clan_relationship_add_btn)
    Button add_relationship_btn;

    /**
     * This row and edit_info_ll are made visible only by canEdit; their starting visibility comes
     * from the layout.
     */
    @ViewInject(R.id.personal_clan_setting_ll)
    private LinearLayout setting_ll;

    @ViewInject(R.id.personal_clan_edit_info_ll)
    private LinearLayout edit_info_ll;

    private Context mContext;

    /**
     * Id of the person on screen, taken from the intent; it is 0 when the extra is missing.
     */
    private int detailId;
    /**
     * Null until the first successful response; the click handlers dereference it, but they are
     * attached only in showData, after it has been assigned.
     */
    private PersonalClanInfo mPersonalClanInfo;

    /**
     * These four lists are the same objects the adapters display; the item click handlers index
     * them with the clicked position, so they must stay in step with the adapter contents.
     */
    private List<PersonalClanInfo.DetailSpousesBean> loverList;
    private List<PersonalClanInfo.ClanDetailsBean> sonList;
    private List<PersonalClanInfo.ParentDetailSpousesBean> motherList;
    private List<PersonalClanInfo.ParentClanDetailsBean> brotherList;

    /**
     * onResume also runs right after onCreate, so this flag keeps the first launch from sending
     * two requests.
     */
    private boolean firstTime = true;
    /**
     * True when the viewer is this person, or is the founder of an entry not linked to an account;
     * it unmasks secret fields, shows the edit rows and gates adding spouses and relatives.
     */
    private boolean myself = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("族谱", true);

        mContext = this;
        // getIntExtra falls back to 0 when the caller passed no id.
        detailId = getIntent().getIntExtra("detailId", 0);

        // The flag is cleared only after the first request is started, so the onResume that
        // follows onCreate skips a second fetch.
        initData();
        firstTime = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every later resume fetches again.
        if(!firstTime){
            initData();
        }
    }

    private void initData() {
        // Settings.URL builds the endpoint from the path; the person id and the stored login token
        // go as query parameters.
        RequestParams params = new RequestParams(Settings.URL(3, "clandetail/onlyMap.do"));
        params.addParameter("detailId", detailId);
        params.addParameter("token", DBUtils.getInstance().getToken());
        // The request is asynchronous; showData runs only when a response string arrives.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // Each success parses a fresh PersonalClanInfo, replacing the previous one and the
                // lists drawn from it.
                mPersonalClanInfo = JSON.parseObject(result, PersonalClanInfo.class);
                showData();

            }

            // Failures and cancellations are ignored, so the screen keeps whatever it last showed,
            // or the layout defaults on the first load.
            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Renders mPersonalClanInfo into the views, then attaches the listeners. Each private field
     * shows the masked text when its secret flag is set and the viewer is not myself. Otherwise it
     * shows the value, or a fill-in placeholder when the value is null or empty.
     */
    private void showData() {
        ClanDetailBean clanDetailBean = mPersonalClanInfo.getClanDetail();
        SecretBean secretBean = mPersonalClanInfo.getSecret();
        //判断是否修改本人
        if(clanDetailBean.getCustomerId().equals("null")){    //未连接到注册用户时这个值为"null"
            // For an unlinked entry the founder flag alone decides whether the viewer may edit.
            if(mPersonalClanInfo.isIsFounders()){
                myself = true;//创建人就行
                canEdit();
            }

        }else{
            // A linked entry carries the customer id as a numeric string; it is parsed and
            // compared with the logged-in user id, so only that user gets myself set to true.
            myself = Integer.valueOf(clanDetailBean.getCustomerId())==DBUtils.getInstance().getUserId() ? true : false;
            if (myself){
                // canEdit only ever shows the rows; nothing here hides them again.
                canEdit();
            }
        }
        // The photo path is appended as the imagePath query parameter of the image endpoint, and
        // ImageLoader fills the view when the image arrives.
        ImageLoader.getInstance().displayImage("http://www.clan-records.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+clanDetailBean.getPhoto(), photo_civ);
        // Example: with the name secret flag set and myself false the view reads 姓名：保密; with the
        // flag clear and an empty name it reads 姓名：未填写.
        name_tv.setText("姓名："+(secretBean.isName()&&!myself ? "保密" : (clanDetailBean.getName()!=null&&!clanDetailBean.getName().isEmpty() ? (clanDetailBean.getName()) : "未填写")));
        // Gender falls back to an empty string rather than the fill-in placeholder.
        sex_tv.setText("性别："+(secretBean.isGender()&&!myself ? "保密" : (clanDetailBean.getGender()!=null&&!clanDetailBean.getGender().isEmpty() ? (clanDetailBean.getGender()) : "")));
        birthday_tv.setText("生辰："+(secretBean.isBirthday()&&!myself ? "保密" : (clanDetailBean.getBirthday()!=null&&!clanDetailBean.getBirthday().isEmpty() ? clanDetailBean.getBirthday() : "未填写")));
        // Boolean fields are rendered as 是 or 否 instead of a placeholder.
        ifDead_tv.setText("殁否：" + (secretBean.isDead()&&!myself ? "保密" : (clanDetailBean.isDead() ? "是" : "否")));
        phone_tv.setText("电话：" + (secretBean.isMobile()&&!myself ? "保密" : (clanDetailBean.getMobile()!=null&&!clanDetailBean.getMobile().isEmpty() ? clanDetailBean.getMobile() : "未填写")));
        ranking_tv.setText("排行：" + (secretBean.isSeniority()&&!myself ? "保密" : (clanDetailBean.getSeniority()!=null&&!clanDetailBean.getSeniority().isEmpty() ? clanDetailBean.getSeniority() : "未填写")));
        // A generation of 0 is treated as not filled in; a value of 5 shows as 代数：5.
        generation_tv.setText("代数：" + (secretBean.isAlgebra()&&!myself ? "保密" : (clanDetailBean.getAlgebra()==0 ? "未填写" : String.valueOf(clanDetailBean.getAlgebra()))));
        bc_tv.setText("公元前："+(secretBean.isBefores()&&!myself ? "保密" : (clanDetailBean.isBefores() ? "是" : "否")));
        banbei_tv.setText("班辈：" + (secretBean.isBanBei()&&!myself ? "保密" : (clanDetailBean.getBanBei()!=null&&!clanDetailBean.getBanBei().isEmpty() ? clanDetailBean.getBanBei() : "未填写")));
        // The displayed number is the id plus 1000 and ignores the secret flags; id 42 shows as
        // 1042.
        number_tv.setText("编号：" + (clanDetailBean.getId()+1000));
        // Both address rows share the single address secret flag, and the literal text null from
        // the server is treated like an empty value.
        family_address_tv.setText(secretBean.isAddress()&&!myself ? "保密" : (clanDetailBean.getAddress()!=null&&!clanDetailBean.getAddress().equals("null")&&!clanDetailBean.getAddress().isEmpty() ? clanDetailBean.getAddress() : "未填写"));
        current_address_tv.setText(secretBean.isAddress()&&!myself ? "保密" : (clanDetailBean.getCurrentAddress()!=null&&!clanDetailBean.getCurrentAddress().equals("null")&&!clanDetailBean.getCurrentAddress().isEmpty() ? clanDetailBean.getCurrentAddress() : "未填写"));
        personal_introduce_tv.setText(secretBean.isDescription()&&!myself ? "保密" : (clanDetailBean.getDescription()!=null&&!clanDetailBean.getDescription().equals("null")&&!clanDetailBean.getDescription().isEmpty() ? clanDetailBean.getDescription() : "未填写"));

        //获取祭祀视频
        List<IncrementMapBean> mapBeanList = mPersonalClanInfo.getIncrementMap();
        // Only an entry named fd with state 1 and a non-empty path enables the video row; if
        // several match, the last one sets the tag.
        for(IncrementMapBean bean : mapBeanList){
            if(bean.getName().equals("fd")){
                if(bean.getState().equals("1")){
                    if(bean.getPath()!=null && !bean.getPath().isEmpty()){
                        worship_video_ll.setTag(bean.getPath());
                        // The icon, text colour and background change to mark the video row as
                        // playable.
                        worship_vedio_iv.setImageDrawable(getResources().getDrawable(R.mipmap.ic_dianzizupu_tab_sacrifice_video));
                        worshipVideoTv.setTextColor(getResources().getColor(R.color.white));
                        worship_video_ll.setBackgroundColor(getResources().getColor(R.color.black_translucent_bg));
                    }
                }
            }
        }

        // The parent card is filled only when the parent and its name exist; otherwise the whole
        // row is hidden and its click handler cannot be reached.
        if(mPersonalClanInfo.getParent()!=null && mPersonalClanInfo.getParent().getName()!=null){
            ImageLoader.getInstance().displayImage("http://www.clan-records.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+mPersonalClanInfo.getParent().getPhoto(), father_photo_civ);
            father_name_tv.setText(mPersonalClanInfo.getParent().getName()!=null&&!mPersonalClanInfo.getParent().getName().isEmpty() ? mPersonalClanInfo.getParent().getName() : "未填写");
            father_introduce_tv.setText(mPersonalClanInfo.getParent().getDescription()!=null&&!mPersonalClanInfo.getParent().getDescription().isEmpty() ? mPersonalClanInfo.getParent().getDescription() : "未填写");
        }else{
            father_ll.setVisibility(View.GONE);
        }

        //母亲
        motherList = mPersonalClanInfo.getParent_detailSpouses();
        // Mother rows load no photo, unlike the other three lists; a tree value of null, or the
        // text null, leaves the relationship label blank.
        CommonBaseAdapter<ParentDetailSpousesBean> motherAdapter = new CommonBaseAdapter<ParentDetailSpousesBean>(mContext, R.layout.item_personal_clan_relationship, motherList) {
            @Override
            public void convert(ViewHolder holder, ParentDetailSpousesBean bean, int position) {
                TextView relationship = holder.getView(R.id.item_personal_clan_relationship_tv);
                relationship.setText(bean.getTree()!=null && !bean.getTree().equals("null") ? bean.getTree() : "");
                TextView name = holder.getView(R.id.item_personal_clan_relationship_name_tv);
                name.setText(bean.getName()!=null&&!bean.getName().isEmpty() ? bean.getName() : "未填写");
                TextView info = holder.getView(R.id.item_personal_clan_relationship_info_tv);
                info.setText(bean.getDescription()!=null&&!bean.getDescription().isEmpty() ? bean.getDescription() : "未填写");
            }
        };
        mMotherListView.setAdapter(motherAdapter);
        // The height is fixed right after setting the adapter, because the measurement reads rows
        // through the adapter.
        setListViewHeightBasedOnChildren(mMotherListView);

        //配偶
        loverList = mPersonalClanInfo.getDetailSpouses();
        // With no spouses, a placeholder bean is appended so the list offers an add entry. Its id
        // is never set, and the spouse click handler treats an id of 0 as that add entry. Each
        // fetch parses a fresh list, so placeholders do not pile up across reloads.
        if(loverList.size()==0){
            DetailSpousesBean wife = new DetailSpousesBean();
            wife.setName("添加");
            wife.setDescription("点击添加");
            loverList.add(wife);

        }
        CommonBaseAdapter<DetailSpousesBean> loverAdapter = new CommonBaseAdapter<DetailSpousesBean>(mContext, R.layout.item_personal_clan_relationship, loverList) {
            @Override
            public void convert(ViewHolder holder, DetailSpousesBean bean, int position) {
                CircleImageView photo = holder.getView(R.id.item_personal_clan_relationship_photo_civ);
                ImageLoader.getInstance().displayImage("http://www.clan-records.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+bean.getPhoto(), photo);
                TextView relationship = holder.getView(R.id.item_personal_clan_relationship_tv);
                relationship.setText(bean.getTree() != null && !bean.getTree().equals("null") ? bean.getTree() : "");
                TextView name = holder.getView(R.id.item_personal_clan_relationship_name_tv);
                // The placeholder and blank names are drawn in the base blue colour to mark them
                // as actions rather than data.
                if("添加".equals(bean.getName()) || bean.getName() == null || bean.getName().isEmpty()){
                    name.setTextColor(getResources().getColor(R.color.baseBlue));
                }
                name.setText(bean.getName() != null && !bean.getName().isEmpty() ? bean.getName() : "未添加");
                TextView info = holder.getView(R.id.item_personal_clan_relationship_info_tv);
                info.setText(bean.getDescription() != null && !bean.getDescription().isEmpty() ? bean.getDescription() : "未填写");
            }
        };
        mLoverListView.setAdapter(loverAdapter);
        setListViewHeightBasedOnChildren(mLoverListView);

        //儿女
        sonList = mPersonalClanInfo.getClanDetails();
        // Child rows use the same item layout and fallback texts as the spouse rows, without the
        // colour change.
        CommonBaseAdapter<ClanDetailsBean> clanDetailsAdapter = new CommonBaseAdapter<ClanDetailsBean>(mContext, R.layout.item_personal_clan_relationship, sonList) {
            @Override
            public void convert(ViewHolder holder, ClanDetailsBean bean, int position) {
                CircleImageView photo = holder.getView(R.id.item_personal_clan_relationship_photo_civ);
                ImageLoader.getInstance().displayImage("http://www.clan-records.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+bean.getPhoto(), photo);
                TextView relationship = holder.getView(R.id.item_personal_clan_relationship_tv);
                relationship.setText(bean.getTree() != null && !bean.getTree().equals("null") ? bean.getTree() : "");
                TextView name = holder.getView(R.id.item_personal_clan_relationship_name_tv);
                name.setText(bean.getName() != null && !bean.getName().isEmpty() ? bean.getName() : "未添加");
                TextView info = holder.getView(R.id.item_personal_clan_relationship_info_tv);
                info.setText(bean.getDescription() != null && !bean.getDescription().isEmpty() ? bean.getDescription() : "未填写");
            }
        };
        mSonListView.setAdapter(clanDetailsAdapter);
        setListViewHeightBasedOnChildren(mSonListView);

        //兄弟
        brotherList = mPersonalClanInfo.getParent_clanDetails();
        CommonBaseAdapter<ParentClanDetailsBean> brotherAdapter = new CommonBaseAdapter<ParentClanDetailsBean>(mContext, R.layout.item_personal_clan_relationship, brotherList) {
            @Override
            public void convert(ViewHolder holder, ParentClanDetailsBean bean, int position) {
                CircleImageView photo = holder.getView(R.id.item_personal_clan_relationship_photo_civ);
                ImageLoader.getInstance().displayImage("http://www.clan-records.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+bean.getPhoto(), photo);
                TextView relationship = holder.getView(R.id.item_personal_clan_relationship_tv);
                relationship.setText(bean.getTree()!=null && !bean.getTree().equals("null") ? bean.getTree() : "");
                TextView name = holder.getView(R.id.item_personal_clan_relationship_name_tv);
                name.setText(bean.getName()!=null&&!bean.getName().isEmpty() ? bean.getName() : "未添加");
                TextView info = holder.getView(R.id.item_personal_clan_relationship_info_tv);
                info.setText(bean.getDescription()!=null&&!bean.getDescription().isEmpty() ? bean.getDescription() : "未填写");

            }
        };
        mBrotherListView.setAdapter(brotherAdapter);
        setListViewHeightBasedOnChildren(mBrotherListView);

        // Listeners are attached again on every render; each set call replaces the previous
        // listener, so handlers do not stack.
        initListener();
    }

    /**
     * Shows the privacy settings row and the edit row; called only when myself becomes true.
     */
    private void canEdit() {
        setting_ll.setVisibility(View.VISIBLE);
        edit_info_ll.setVisibility(View.VISIBLE);
    }

    private void initListener(){
        photo_civ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        setting_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The settings page opens in BaseWebActivity with WebView extra 135 and a URL
                // carrying this person's id and the token.
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("WebView", 135);
                intent.putExtra("url", Settings.URL(3, "clandetail/setting/secret.do")+"?detailId="+mPersonalClanInfo.getClanDetail().getId()+"&token="+DBUtils.getInstance().getToken());
                startActivity(intent);
            }
        });
        edit_info_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit screen receives the current ClanDetailBean as a serializable extra
                // under pi; its changes show up here through the refetch in onResume.
                Intent intent = new Intent(mContext, PersonalClanEditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("pi", mPersonalClanInfo.getClanDetail());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        worship_video_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // A null tag means showData found no playable video, so the click does nothing.
               if(worship_video_ll.getTag()!=null){
                   Intent intent = new Intent(mContext, BaseWebActivity.class);
                   intent.putExtra("WebView", 132);
                   intent.putExtra("url", "http://www.clan-records.example/"+worship_video_ll.getTag());
                   startActivity(intent);
               }
            }
        });

        familyAddressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation starts only when both stored coordinates of the family address are
                // non-empty. The start point is built from the latitude and longitude strings read
                // through SpUtils, and the address text becomes the destination name.
                if (!mPersonalClanInfo.getClanDetail().getA_latitude().isEmpty()&&!mPersonalClanInfo.getClanDetail().getA_longitude().isEmpty()){
                    showToast("若没有调起百度地图导航，请在手机设置中允许自启动(后台运行）权限，或手动下载百度地图并打开！");
                    double lat = Double.parseDouble(mPersonalClanInfo.getClanDetail().getA_latitude());
                    double lng = Double.parseDouble(mPersonalClanInfo.getClanDetail().getA_longitude());
                    String myLat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
                    String myLng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
                    LatLng start = new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLng));
                    LatLng end = new LatLng(lat, lng);
                    NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end).startName("当前位置").endName(mPersonalClanInfo.getClanDetail().getAddress());
                    try {
                        // openBaiduMapNavi throws BaiduMapAppNotSupportNaviException when the
                        // installed Baidu Maps app cannot navigate; that case becomes a toast
                        // instead of a crash.
                        BaiduMapNavigation.openBaiduMapNavi(para, mContext);
                    } catch (BaiduMapAppNotSupportNaviException e) {
                        e.printStackTrace();
                        showToast("百度地图版本太低，无法调用导航，请更新到最新版百度地图!");
                    }
                }
            }
        });
        currentAddressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the family address, using the current-address coordinates and the
                // current address as the destination name.
                if (!mPersonalClanInfo.getClanDetail().getC_latitude().isEmpty()&&!mPersonalClanInfo.getClanDetail().getC_longitude().isEmpty()){
                    showToast("若没有调起百度地图导航，请在手机设置中允许自启动(后台运行）权限，或手动下载百度地图并打开！");
                    double lat = Double.parseDouble(mPersonalClanInfo.getClanDetail().getC_latitude());
                    double lng = Double.parseDouble(mPersonalClanInfo.getClanDetail().getC_longitude());
                    String myLat = SpUtils.getInstance(mContext).readStringFromSp("latitude");
                    String myLng = SpUtils.getInstance(mContext).readStringFromSp("longitude");
                    LatLng start = new LatLng(Double.parseDouble(myLat), Double.parseDouble(myLng));
                    LatLng end = new LatLng(lat, lng);
                    NaviParaOption para = new NaviParaOption().startPoint(start).endPoint(end).startName("当前位置").endName(mPersonalClanInfo.getClanDetail().getCurrentAddress());
                    try {
                        BaiduMapNavigation.openBaiduMapNavi(para, mContext);
                    } catch (BaiduMapAppNotSupportNaviException e) {
                        e.printStackTrace();
                        showToast("百度地图版本太低，无法调用导航，请更新到最新版百度地图!");
                    }
                }
            }
        });
        father_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A parent id of 0 is ignored; otherwise a new instance of this activity is pushed
                // for the parent, so the back button returns here.
                if (mPersonalClanInfo.getParent().getId()!=0){
                    Intent intent = new Intent(mContext, PersonalClanActivity.class);
                    intent.putExtra("detailId", mPersonalClanInfo.getParent().getId());
                    startActivity(intent);
                }
            }
        });

        //点击事件
        mMotherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Mothers with id 0 open nothing. Others open the spouse edit page with
                // is_methor=true, and the id is read from the same list that motherList refers to.
                if(motherList.get(position).getId()!=0) {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("WebView", 137);
                    String isMy = (mPersonalClanInfo.isIsFounders()) ? "1" : "0";   //传给hybrid 当前用户是否是创建人
                    intent.putExtra("url", Settings.URL(3, "spouse/edit.do") + "?spouseId=" + mPersonalClanInfo.getParent_detailSpouses().get(position).getId() + "&token=" + DBUtils.getInstance().getToken() + "&is_methor=true&isFounders="+isMy);
                    startActivity(intent);
                }
            }
        });
        mLoverListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // An id of 0 marks the add placeholder, and only myself may open the add-spouse
                // page from it. Real spouses open the edit page with is_methor=false for any
                // viewer.
                if (loverList.get(position).getId() == 0) {
                    if (myself) {
                        Intent intent = new Intent(mContext, BaseWebActivity.class);
                        intent.putExtra("WebView", 133);
                        String isMy = (mPersonalClanInfo.isIsFounders()) ? "1" : "0";   //传给hybrid 当前用户是否是创建人
                        intent.putExtra("url", Settings.URL(3, "spouse/addSpouses.do") + "?detailId=" + mPersonalClanInfo.getClanDetail().getId() + "&token=" + DBUtils.getInstance().getToken() + "&isFounders=" + isMy);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(mContext, BaseWebActivity.class);
                    intent.putExtra("WebView", 137);
                    String isMy = (mPersonalClanInfo.isIsFounders()) ? "1" : "0";   //传给hybrid 当前用户是否是创建人
                    intent.putExtra("url", Settings.URL(3, "spouse/edit.do") + "?spouseId=" + mPersonalClanInfo.getDetailSpouses().get(position).getId() + "&token=" + DBUtils.getInstance().getToken() + "&is_methor=false&isFounders="+isMy);
                    startActivity(intent);
                }

            }
        });
        mSonListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Children and siblings with a real id open their own profile in a new instance of
                // this activity; id 0 is ignored.
                if(sonList.get(position).getId()!=0) {
                    Intent intent = new Intent(mContext, PersonalClanActivity.class);
                    intent.putExtra("detailId", sonList.get(position).getId());
                    startActivity(intent);
                }
            }
        });
        mBrotherListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if(brotherList.get(position).getId()!=0) {
                    Intent intent = new Intent(mContext, PersonalClanActivity.class);
                    intent.putExtra("detailId", brotherList.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        add_relationship_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewers who are not myself are stopped here with a toast.
                if(!myself){
                    showToast("不能执行此操作！");
                    return;
                }
                Intent intent = new Intent(mContext, BaseWebActivity.class);
                intent.putExtra("WebView", 134);
                // The current person's id is sent as both requestDetailId and superiorId; parentId
                // becomes 0 when there is no parent, and clanId comes from a string resource.
                intent.putExtra("url", Settings.URL(3, "clandetail/add/detail.do") + "?requestDetailId=" + mPersonalClanInfo.getClanDetail().getId() + "&superiorId=" + mPersonalClanInfo.getClanDetail().getId() + "&parentId=" + (mPersonalClanInfo.getParent() == null ? 0 : mPersonalClanInfo.getParent().getId()) + "&token=" + DBUtils.getInstance().getToken()+"&clanId="+getString(R.string.clan_id));
                startActivity(intent);
            }
        });
    }

    /**
     * Gives the list a fixed height equal to all its rows, so it shows every entry without
     * scrolling inside itself. It returns early when no adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listview) {
        ListAdapter listAdapter = listview.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {// listAdapter.getCount()返回数据项的数目
            // Each row is built fresh through the adapter with no recycled view and used only for
            // measuring; it is never attached to the list.
            View listItem = listAdapter.getView(i, null, listview);  // 只是测量  所以这里传空
            // measure(0, 0) passes an unspecified spec for both width and height, so each row
            // reports its natural height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listview.getLayoutParams();
        // listview.getDividerHeight()获取子项间分隔符的高度
        // params.height设置ListView完全显示需要的高度
        params.height = totalHeight + (listview.getDividerHeight() * (listAdapter.getCount())) + 30;
        listview.setLayoutParams(params);
    }
}
