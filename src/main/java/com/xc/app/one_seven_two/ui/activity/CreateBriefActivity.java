/*
 * Turns the news items passed in the "newsList" intent extra into a brief that the user can
 * reorder and retitle, then submits it to the server. The user picks a news type through three
 * chained spinners (province, then city, then type) and can pick background music. Submitting
 * takes one of two paths. If a local music path is set, the file is first signed and uploaded, and
 * the returned play URL becomes bgmPath. Otherwise the brief is sent at once with whatever bgmPath
 * holds. Both music fields are set by EventBus subscribers, so the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.tencent.cos.utils.SHA1Utils;
import com.tencent.qcloud.ugc.TVCClient;
import com.tencent.qcloud.ugc.TVCUploadListener;
import com.tencent.qcloud.ugc.impl.TVCUploadInfo;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.CityTab;
import com.xc.app.one_seven_two.db.ProvinceTab;
import com.xc.app.one_seven_two.listener.BriefItemMoveListener;
import com.xc.app.one_seven_two.ui.adapter.CreateBriefAdapter;
import com.xc.app.one_seven_two.ui.adapter.NewsCityAdapter;
import com.xc.app.one_seven_two.ui.adapter.NewsProvinceAdapter;
import com.xc.app.one_seven_two.ui.adapter.NewsTypeAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.BriefInfo;
import com.xc.app.one_seven_two.ui.entity.BriefItemInfo;
import com.xc.app.one_seven_two.ui.entity.BriefSubmitResult;
import com.xc.app.one_seven_two.ui.entity.LocalMusicInfo;
import com.xc.app.one_seven_two.ui.entity.NewsType;
import com.xc.app.one_seven_two.ui.entity.SignBean;
import com.xc.app.one_seven_two.ui.entity.Song;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.IOKCallBack;
import com.xc.app.one_seven_two.util.OkHttpTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_create_brief)
public class CreateBriefActivity extends BaseActivity implements BriefItemMoveListener{

    /**
     * Log tag used by most log calls here; a few upload messages use their own tag instead.
     */
    private static final String TAG="CreateBriefActivity";

    private CreateBriefAdapter adapter;
    @ViewInject(R.id.create_brief_title_et)
    EditText briefTitleEt;
    @ViewInject(R.id.create_brief_lv)
    ListView mListView;
    @ViewInject(R.id.create_brief_music_choose_ll)
    RelativeLayout music_ll;
    @ViewInject(R.id.create_brief_submit_btn)
    Button submit_btn;
    @ViewInject(R.id.create_brief_music_name_tv)
    TextView musicNameTv;
    /**
     * Items in brief order. The adapter shows this same list, so every move or rename is followed
     * by notifyDataSetChanged to redraw the rows.
     */
    private List<BriefItemInfo> mSelectedDatas;
    @ViewInject(R.id.sp_type)
    Spinner spType;
    @ViewInject(R.id.sp_province)
    Spinner spProvince;
    @ViewInject(R.id.sp_city)
    Spinner spCity;
    private NewsTypeAdapter typeAdapter;
    private NewsProvinceAdapter provinceAdapter;
    private NewsCityAdapter cityAdapter;

    /**
     * Ids of the current spinner choices. They stay 0 until a choice is made, and only newsTypeId
     * goes into the submitted brief.
     */
    private int newsTypeId,provinceId,cityId;
    private String briefTitle;
    private int userId;
    /**
     * Local file to upload as background music. A null or empty value means there is nothing to
     * upload, and submit goes straight to submitBriefData.
     */
    private String musicPath="";
    /**
     * Sent as the s parameter of the sign request and passed to TVCClient together with the
     * server's signature.
     */
    private static final String SecretId="YOUR_SECRET_ID";
    /**
     * Play address that submitBriefData sends as the brief's bgm path. It is set by a server song
     * event or by a finished upload, and stays null when neither has happened.
     */
    private String bgmPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initActionBar("简报制作");
        // Starts the province request; the city and type spinners fill later, each through the
        // listener of the spinner before it.
        initSpinner();
        initData();
        initListener();
    }

    private void initData(){
        userId = DBUtils.getInstance().getUserId();
        briefTitleEt.clearFocus();
        mSelectedDatas=new ArrayList<>();
        // The list comes from the caller's intent extra, and the move and rename actions below
        // edit this list in place.
        mSelectedDatas=(List<BriefItemInfo>) getIntent().getSerializableExtra("newsList");
        initAdapter();
    }

    private void initAdapter(){
        // This activity implements BriefItemMoveListener and is handed to the adapter as the
        // target for moveItemUp and moveItemDown.
        adapter=new CreateBriefAdapter(this,R.layout.item_create_brief,mSelectedDatas,this);
        mListView.setAdapter(adapter);
    }

    @Override
    public void moveItemUp(int currentIndex) {
        // The item is copied to the slot above, then the original, now pushed one place down, is
        // removed. Example with [A,B,C] and index 1: add gives [B,A,B,C], remove(2) gives [B,A,C].
        // The index must be at least 1.
        mSelectedDatas.add(currentIndex-1, mSelectedDatas.get(currentIndex));
        mSelectedDatas.remove(currentIndex + 1);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void moveItemDown(int currentIndex) {
        // The copy goes two slots down because the original still sits at currentIndex until it is
        // removed. Example with [A,B,C,D] and index 1: add(3) gives [A,B,C,B,D], remove(1) gives
        // [A,C,B,D]. The index must not be the last one.
        mSelectedDatas.add(currentIndex+2, mSelectedDatas.get(currentIndex));
        mSelectedDatas.remove(currentIndex);
        adapter.notifyDataSetChanged();
    }

    private void initListener(){
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                View dialogView = LayoutInflater.from(CreateBriefActivity.this)
                        .inflate(R.layout.dialog_change_news_title_brief, null);
                final EditText newsTitleEt=(EditText)dialogView.findViewById(R.id.brief_edit_title_et);
                Button cancel=(Button) dialogView.findViewById(R.id.brief_edit_title_cancel_btn);
                Button confirm=(Button)dialogView.findViewById(R.id.brief_edit_title_confirm_btn);
                String old_title=mSelectedDatas.get(position).getTitle();
                newsTitleEt.setText(old_title);
                // Fills the field with the current title and puts the cursor at its end.
                newsTitleEt.setSelection(old_title.length());
                AlertDialog.Builder builder=new AlertDialog.Builder(CreateBriefActivity.this).setView(dialogView);



                final AlertDialog dialog=builder.show();
                // Tapping outside closes the dialog without saving; the dismiss listener still
                // clears the field's focus.
                dialog.setCanceledOnTouchOutside(true);

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newsTitleEt.clearFocus();
                        dialog.dismiss();
                    }
                });

                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes the edited text into the shared list item, even if it is empty,
                        // and redraws the list so the row shows the new title.
                        mSelectedDatas.get(position).setTitle(newsTitleEt.getText().toString());
                        newsTitleEt.clearFocus();
                        dialog.dismiss();
                        adapter.notifyDataSetChanged();

                    }
                });

                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        newsTitleEt.clearFocus();
                    }
                });

            }
        });

        music_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is started without expecting a result; the choice comes back through
                // the getMusicInfo and getServerMusic subscribers.
                Intent intent=new Intent(CreateBriefActivity.this, GetLocalMusicActivity.class);
                startActivity(intent);
            }
        });

        submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A brief needs a non-blank title. The title is stored trimmed, and a blank entry
                // only shows a toast.
                if(briefTitleEt.getText()!=null&&!briefTitleEt.getText().toString().trim().isEmpty()){
                    briefTitle =briefTitleEt.getText().toString().trim();
                    // Each end of the request chain (success, failure or cancel) calls
                    // dismissProgress to close this progress view.
                    loadProgress("正在努力提交简报...");
                    // A local music path means the file must be uploaded first; upOnlyBgm then
                    // calls submitBriefData itself once bgmPath is known.
                    if(musicPath!=null&&!musicPath.isEmpty()){
                        upOnlyBgm(musicPath);
                    }else {
                        submitBriefData();
                    }



                }else {
                    showToast("请输入标题！");

                }

            }
        });

    }

    private void submitBriefData(){

        BriefInfo briefInfo=new BriefInfo();
        briefInfo.setDescription("简报");
        briefInfo.setUserId(String.valueOf(userId));
        // The description and style values are fixed for every brief built here.
        briefInfo.setStyle("2");
        briefInfo.setType(String.valueOf(newsTypeId));
        briefInfo.setTitle(briefTitle);

        // bgmPath is read at call time, so upOnlyBgm must set it before calling this method.
        briefInfo.setBgmPath(bgmPath);


        int newsCount= mSelectedDatas.size();
        List<BriefInfo.NewsJsonBean> newsJsonBeanList=new ArrayList<>();
        // Copies the link, title and image of each item in list order, so the server receives the
        // order and titles the user set.
        for (int i = 0; i < newsCount; i++) {
            BriefInfo.NewsJsonBean newsBean=new BriefInfo.NewsJsonBean();
            newsBean.setContentUrl(mSelectedDatas.get(i).getContentUrl());
            newsBean.setNewsTitle(mSelectedDatas.get(i).getTitle());
            newsBean.setImg(mSelectedDatas.get(i).getImg());
            newsJsonBeanList.add(newsBean);
        }
        briefInfo.setNewsJson(newsJsonBeanList);

        // The whole brief is serialized with fastjson and sent as one form parameter named data.
        String briefInfoJsonString= JSON.toJSONString(briefInfo);


        RequestParams params=new RequestParams(Settings.URL(2, "/briefing/createBriefing"));
        params.addParameter("data",briefInfoJsonString);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result!=null){
                    Gson gson=new Gson();
                    BriefSubmitResult submitResult=gson.fromJson(result,BriefSubmitResult.class);
                    // The server reports its outcome in the state field. Only "success" closes the
                    // screen; "defeat" shows a failure toast, and any other value is only logged.
                    switch (submitResult.getState()){
                        case "success":
                            showToast("提交成功！");
                            // Broadcasts a plain string event so other EventBus subscribers can
                            // react before this screen finishes.
                            EventBus.getDefault().post("FinishToContribute");
                            finish();
                            break;
                        case "defeat":
                            showToast("提交失败！");
                            break;
                        default:
                            Log.e(TAG, "onSuccess: 服务返回错误！result="+result);
                            break;
                    }

                }
                // Runs even when the result is null, so the progress view closes on every
                // successful response.
                dismissProgress();

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.printStackTrace();
                showToast("网络错误，请再次提交！");
                dismissProgress();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                cex.printStackTrace();
                dismissProgress();
            }

            @Override
            public void onFinished() {

            }
        });

    }


    /**
     * 初始化三个 Spinner
     * 链式 -- 选择一个,加载下一个信息
     */
    private void initSpinner() {
        RequestParams params = new RequestParams(Settings.URL(2, "news/findProvinceByparent"));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                //省：
                List<ProvinceTab> data = JSON.parseArray(result,ProvinceTab.class);
                provinceAdapter = new NewsProvinceAdapter(CreateBriefActivity.this, data);
                spProvince.setAdapter(provinceAdapter);

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(TAG, "initSpinner.onError: ",ex );
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // Each province choice stores its id and requests that province's cities. The city
        // spinner's adapter is replaced as a whole, which leads on to a city choice.
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                int id=((ProvinceTab)provinceAdapter.getItem(position)).getId();
                provinceId=id;
                RequestParams params = new RequestParams(Settings.URL(2, "news/findCityByparent"));
                params.addParameter("provinceId",id);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        //市：
                        List<CityTab> data = JSON.parseArray(result,CityTab.class);
                        // A new city adapter replaces the old one, so cities of the previous
                        // province do not remain.
                        cityAdapter = new NewsCityAdapter(CreateBriefActivity.this, data);
                        spCity.setAdapter(cityAdapter);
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

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Each city choice stores its id and requests the news types for that city together with
        // the clan_id string resource.
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                int id=((CityTab)cityAdapter.getItem(position)).getId();
                cityId=id;
                RequestParams params = new RequestParams(Settings.URL(2, "news/showType"));
                params.addParameter("clan_id",getString(R.string.clan_id));
                params.addParameter("city_id",id);
                x.http().get(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        List<NewsType> data = JSON.parseArray(result,NewsType.class);
                        typeAdapter = new NewsTypeAdapter(CreateBriefActivity.this, data);
                        spType.setAdapter(typeAdapter);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        Log.e(TAG, "initSpinner.onError: ",ex );
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // This is the only spinner value that reaches the submitted brief, through
                // submitBriefData.
                newsTypeId = ((NewsType) typeAdapter.getItem(position)).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Requests an upload signature for the chosen music file and uploads it with TVCClient. On
     * success, the returned play URL becomes bgmPath and the brief is submitted. The upload runs
     * only for paths that do not start with "http"; such a path is submitted as bgmPath itself.
     */
    private void upOnlyBgm(final String bpath){
        // Building the sign URL reads the whole file to hash it, and this happens on the calling
        // thread before the request starts.
        String signUrl=getSignData(bpath);
        OkHttpTool.newInstance().start(signUrl)
                .callback(new IOKCallBack() {
                    @Override
                    public void success(String result) {
                        // A null response is treated as a network error: toast, then the submit
                        // progress is closed.
                        if(result==null){
                            Log.i("gsfh", "success: result is null !!!");
                            showToast("网络错误，请再次提交！");
                            dismissProgress();
                        }else {
                            Gson gson=new Gson();
                            SignBean sign=gson.fromJson(result,SignBean.class);

                            String state=sign.getState();
                            final String signKey=sign.getSign();
                            // The server reports success with the state "1". Any other value falls
                            // through to the failure below.
                            if(state.equals("1")){
                                Log.i(TAG, "upBgmAndVideo.success: 获取音频文件签名成功");

                                if(!bpath.startsWith("http")){

                                    // The client is built with the signature just returned, so it
                                    // has to be created inside this callback.
                                    TVCClient client=new TVCClient(getApplicationContext(),SecretId,signKey);
                                    // The upload type is the text after the last dot, for example
                                    // "mp3" for "/music/song.mp3".
                                    String btype=bpath.substring(bpath.lastIndexOf(".")+1);
                                    TVCUploadInfo info=new TVCUploadInfo(btype,bpath,"","");

                                    // A second, horizontal progress dialog tracks the upload
                                    // percentage on top of the submit progress view.
                                    final ProgressDialog progressDialog = showProgressDialog("正在上传音乐，请稍等...");

                                    client.uploadVideo(info, new TVCUploadListener() {
                                        @Override
                                        public void onSucess(String fileId, String playUrl, String coverUrl) {
                                            Log.i(TAG, "onSuccess: 上传音乐成功！playUrl="+playUrl);
                                            progressDialog.dismiss();
                                            // bgmPath must be set before submitBriefData runs,
                                            // because that method reads the field.
                                            bgmPath=playUrl;
                                            submitBriefData();
                                        }

                                        @Override
                                        public void onFailed(int errCode, String errMsg) {
                                            Log.i(TAG, "onFailed: 上传背景音乐失败！");
                                            Toast.makeText(CreateBriefActivity.this,"网络错误，请再次提交！"+errMsg,Toast.LENGTH_SHORT).show();
                                            dismissProgress();
                                        }

                                        @Override
                                        public void onProgress(long currentSize, long totalSize) {
                                            // Computed in float so the division does not truncate;
                                            // for example, 512 of 2048 bytes gives 0.25 × 100 =
                                            // 25.
                                            int percent = (int) ((float) currentSize / (float) totalSize * 100f);
                                            progressDialog.setProgress(percent);
                                        }
                                    });



                                }else {
                                    // An http path is already a play address.
                                    bgmPath=bpath;
                                    // The brief is submitted straight away, without an upload.
                                    submitBriefData();
                                }


                            }else {
                                Log.i("gsfh", "state = 0: 获取签名失败！");
                                showToast("提交失败！");
                                dismissProgress();
                            }

                        }

                    }
                });


    }

    /**
     * Builds the GET URL that asks the server for an upload signature. The file name is URL
     * encoded, so names holding '&', '=', '#' or spaces keep the query whole.
     */
    private String  getSignData(String filePath){

        int uid = DBUtils.getInstance().getUserId();

        // <p>简单拼接生成签名</p>
        // <p>s:SecretId,f:文件名,fs:文件sha1值,t:当前时间,e:过期时间,r:随机数,uid:用户id</p>
        int curruntTime=(int)(System.currentTimeMillis()/1000);
        // The signature request expires one day later (86400 seconds).
        int expiredTime=curruntTime+86400;
        // A non-negative random number, below Integer.MAX_VALUE, sent as r.
        int randomNumber=new Random().nextInt(Integer.MAX_VALUE);
        // SHA-1 of the file's contents, sent as fs.
        String fileShaSign=SHA1Utils.getFileSha1(filePath);
        //文件后缀
        filePath.substring(filePath.lastIndexOf(".")+1);
        //文件名字
        String fileName=filePath.substring(filePath.lastIndexOf("/")+1,filePath.lastIndexOf(".")).replace(".","");
        StringBuffer sbf = new StringBuffer();
        // Parameters are appended in a fixed order; only the file name is encoded, and the other
        // values are numbers, a hash or SecretId.
        sbf.append(Settings.URL(2, "news/getUploadSign")).append("?")
                .append("s=").append(SecretId)
                .append("&f=").append(Uri.encode(fileName))
                .append("&fs=").append(fileShaSign)
                .append("&t=").append(curruntTime)
                .append("&e=").append(expiredTime)
                .append("&r=").append(randomNumber)
                .append("&uid=").append(uid);
        return sbf.toString();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMusicInfo(LocalMusicInfo musicInfo){
        // A non-null path selects a local file for upload. A null path clears the choice and
        // restores the prompt label. bgmPath is not touched here; a later upload overwrites it
        // anyway.
        if (musicInfo.getMusicPath()!=null){
            musicNameTv.setText(musicInfo.getMusicName());
            musicPath=musicInfo.getMusicPath();
        }else {
            musicNameTv.setText("点击添加背景音乐");
            musicPath=null;
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getServerMusic(Song serverSong){
        // Choosing a server song sets bgmPath and clears musicPath, so submit skips the upload and
        // sends this address.
        if (serverSong.getBgmPath()!=null){
            bgmPath=serverSong.getBgmPath();
            musicPath=null;
            musicNameTv.setText(serverSong.getBgmName());
        }else {
            // With no server song, the label is reset only when no local file is chosen either, so
            // a local choice keeps its name.
            bgmPath=null;
            if(musicPath==null){
                musicNameTv.setText("点击添加背景音乐");
            }
        }

    }

    private ProgressDialog showProgressDialog(String msg) {
        // Horizontal and determinate, starting at 0, so onProgress can move it by percentage.
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(msg);
        progressDialog.setIndeterminate(false);
        progressDialog.setProgress(0);
        progressDialog.show();
        return progressDialog;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no events reach this activity once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
