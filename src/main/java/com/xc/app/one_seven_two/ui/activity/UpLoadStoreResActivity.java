/*
 * Collects a local resource entry (photos, name, type, contact, location, description and an
 * optional link) and posts it to the server. A nonzero "storeId" extra makes it an edit of an
 * existing record instead of a new one. onCreate picks the mode, then initData builds the photo
 * grid, fetches the store types and, in edit mode, loads the record that showEditData copies into
 * the form. Picked photos come back through onActivityResult and pass one at a time through
 * dealMultiPictures into photoList. Submitting validates the form, geocodes a typed address when
 * needed and then calls submitStoreInfo; existPhotoAddress gathers server images removed during an
 * edit so the update can delete them.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.http.response.StoreTypeResponse;
import com.xc.app.one_seven_two.listener.DeletePhotoItemListener;
import com.xc.app.one_seven_two.ui.adapter.StorePhotoAdapter;
import com.xc.app.one_seven_two.ui.adapter.StoreTypeAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.StoreDetailInfo;
import com.xc.app.one_seven_two.ui.entity.StorePhoto;
import com.xc.app.one_seven_two.ui.entity.StoreType;
import com.xc.app.one_seven_two.ui.widget.MyRecyclerView;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

@ContentView(R.layout.activity_up_load_store_res)
public class UpLoadStoreResActivity extends BaseActivity implements DeletePhotoItemListener {

    @ViewInject(R.id.activity_up_store_res_recycler_view)
    private MyRecyclerView myRecyclerView;
    @ViewInject(R.id.activity_up_store_res_name_et)
    private EditText store_name_et;
    @ViewInject(R.id.activity_up_store_res_type_ll)
    private LinearLayout store_type_ll;
    @ViewInject(R.id.activity_up_store_res_type_spinner)
    private Spinner store_type_spinner;
    @ViewInject(R.id.activity_up_store_res_contact_name_et)
    private EditText store_contact_name_et;
    @ViewInject(R.id.activity_up_store_res_contact_phone_et)
    private EditText store_contact_phone_et;
    @ViewInject(R.id.activity_up_store_res_choose_position_btn)
    private Button store_choose_position_btn;
    @ViewInject(R.id.activity_up_store_res_address_choose_way_rg)
    private RadioGroup store_address_choose_way_rg;
    @ViewInject(R.id.activity_up_store_res_address_locate_way_rb)
    private RadioButton store_locate_way_rb;
    @ViewInject(R.id.activity_up_store_res_input_address_et)
    private EditText store_input_address_et;
    @ViewInject(R.id.activity_up_store_res_address_selected_tv)
    private TextView store_address_selected_tv;
    @ViewInject(R.id.activity_up_store_res_introduce_et)
    private EditText store_introduce_et;
    @ViewInject(R.id.activity_up_store_res_commit_btn)
    private Button store_submit_btn;
    @ViewInject(R.id.activity_up_store_more_res_name)
    private EditText linkTitle;
    @ViewInject(R.id.activity_up_store_more_res_link_address)
    private EditText shopLink;
    @ViewInject(R.id.activity_up_store_res_input_address_ll)
    private LinearLayout input_address_ll;
    @ViewInject(R.id.activity_up_store_res_locate_rl)
    private RelativeLayout locate_rl;

    /**
     * Backs the photo grid and holds both images already on the server (existPhoto true) and newly
     * picked ones whose base64 data sits in fileCode; the picker click handler keeps it at nine or
     * fewer.
     */
    private List<StorePhoto> photoList;
    private GridLayoutManager mGridLayoutManager;
    private StorePhotoAdapter photoAdapter;
    private Context mContext;
    /**
     * Paths from the latest picker result, read by index while dealMultiPictures walks through
     * them.
     */
    private List<String> imagePaths = null;
    private boolean editMode = false;
    /**
     * Underscore-terminated list of server image names removed in this edit, e.g. deleting "a.jpg"
     * then "b.jpg" gives "a.jpg_b.jpg_"; sent as delImgPhoto.
     */
    private String existPhotoAddress = "";
    /**
     * Coordinates and address come from the location picker, the geocoder or the loaded record,
     * whichever set them last; a null storeAddress means no location has been chosen yet.
     */
    private double latitude;
    private double longitude;
    private String storeAddress;
    /**
     * Zero, the default when the extra is absent, means a new resource is being added.
     */
    private int storeId;
    private boolean locate_way = true;    //定位方式，true为默认方式（按定位自动获取），false为输入方式
    /**
     * Null until getStoreData succeeds; the submit handler blocks edits while it is still null.
     */
    private StoreDetailInfo storeDetailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered guard stops a second registration, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mContext = this;
        storeId = getIntent().getIntExtra("storeId", 0);
        // The type row is hidden when editing because submitStoreInfo then takes the type from the
        // loaded record, not from the spinner.
        if (storeId != 0) {
            editMode = true;
            store_type_ll.setVisibility(View.GONE);
        }
        initActionBar("添加资源");
        initData();
        initListener();
    }

    private void initData() {
        photoList = new ArrayList<>();
        initPhotoAdapter();
        getStoreType();
        if (editMode) {
            // Loads the existing record asynchronously; until it arrives storeDetailInfo is null
            // and submitting only shows a toast.
            getStoreData();
        }
    }

    //初始化Recycler adapter
    private void initPhotoAdapter() {
        // Four photos per row.
        mGridLayoutManager = new GridLayoutManager(mContext, 4);
        myRecyclerView.setLayoutManager(mGridLayoutManager);
        photoAdapter = new StorePhotoAdapter(mContext, R.layout.item_store_photo, photoList, this);
        // The footer is the "add photo" cell after the photos, so its adapter position equals
        // photoList.size(); the click listener uses this to tell it apart from a photo.
        photoAdapter.addFooterView(LayoutInflater.from(mContext).inflate(R.layout.footer_view_photo, null));
        myRecyclerView.setAdapter(photoAdapter);
    }

    //photo删除图片回调
    @Override
    public void delItem(int index) {
        // Only photos already on the server are recorded for deletion; a newly picked photo is
        // simply dropped from the list.
        if (photoList.get(index).isExistPhoto()) {
            existPhotoAddress += (photoList.get(index).getExistAddress() + "_");
        }
        photoList.remove(index);
        // A full refresh rather than notifyItemRemoved, so the footer and every later photo get
        // redrawn with their new positions.
        photoAdapter.notifyDataSetChanged();
    }

    //监听
    private void initListener() {
        myRecyclerView.setOnItemClickListener(new MyRecyclerView.OnItemClickListener() {
            @Override
            public void onItemClick(View view) {
                // Clicks on photos fall through; only the footer opens the picker, and only while
                // fewer than nine photos exist.
                int position = myRecyclerView.getChildAdapterPosition(view);
                if (position == photoList.size() && photoList.size() < 9) {
                    // Allows only the remaining slots, e.g. with six photos the picker accepts
                    // three more; its result is read in onActivityResult under request code 233.
                    FilePickerBuilder.getInstance().setMaxCount(9 - photoList.size())
                            .setActivityTheme(R.style.AppTheme)
                            .enableCameraSupport(false)
                            .showGifs(false)
                            .pickPhoto(UpLoadStoreResActivity.this);
                }
            }
        });

        // Only the locate button has a listener; choosing the other button in the group unchecks
        // it, which switches to the typed-address panel.
        store_locate_way_rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    locate_way = true;
                    locate_rl.setVisibility(View.VISIBLE);
                    input_address_ll.setVisibility(View.GONE);
                } else {
                    locate_way = false;
                    locate_rl.setVisibility(View.GONE);
                    input_address_ll.setVisibility(View.VISIBLE);
                }
            }
        });

        store_choose_position_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SelectLocationActivity.class);
                // Request code 2 is matched in onActivityResult, which stores the chosen address
                // and coordinates.
                startActivityForResult(intent, 2);
            }
        });

        store_submit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and the first failure shows its toast and stops; nothing is
                // sent until all pass.
                if (editMode && storeDetailInfo == null) {
                    showToast("没有获取到店铺信息！");
                } else if (!editMode && store_type_spinner.getSelectedItem() == null) {
                    showToast("获取已有店铺类型无响应！");
                } else if (photoList.size() == 0) {
                    showToast("请添加资源图片！");
                } else if (store_name_et.getText().toString().trim().isEmpty()) {
                    showToast("请填写资源名称！");
                } else if (store_contact_name_et.getText().toString().trim().isEmpty()) {
                    showToast("请填写联系人姓名！");
                } else if (store_contact_phone_et.getText().toString().trim().isEmpty()) {
                    showToast("请填写联系电话！");
                } else if (storeAddress == null && store_input_address_et.getText().toString().trim().isEmpty()) {
                    showToast("请填写资源地址！");
                } else if (store_introduce_et.getText().toString().trim().isEmpty()) {
                    showToast("请填写资源介绍！");
                } else if (!shopLink.getText().toString().isEmpty() && !shopLink.getText().toString().startsWith("http")) {
                    showToast("请填写正确的链接地址！");
                } else if (storeAddress == null || !locate_way) {
                    getPositionByAddress();
                } else {
                    submitStoreInfo();
                }
            }
        });
    }

    private void getPositionByAddress() {
        loadProgress("正在检索资源位置信息...");
        // A fresh GeoCoder per search, released in the result callback once the answer has been
        // used.
        GeoCoder mSearch = GeoCoder.newInstance();
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                dismissProgress();
                // On failure the coordinates and address stay as they were and nothing is
                // submitted; the user must correct the text or switch to locating.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    showToast("没有检索到资源位置，请填写正确的位置信息或选择定位！");
                } else {
                    latitude = result.getLocation().latitude;
                    longitude = result.getLocation().longitude;
                    // Replaced by the address the geocoder returns, so that is what
                    // submitStoreInfo sends.
                    storeAddress = result.getAddress();
                    submitStoreInfo();
                }
                mSearch.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                //这里不做处理
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {

                } else {

                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        // The lookup runs asynchronously and answers in onGetGeoCodeResult above, which dismisses
        // the progress shown at the start.
        mSearch.geocode(new GeoCodeOption().city("").address(store_input_address_et.getText().toString().trim()));
    }

    //提交资源信息
    private void submitStoreInfo() {
        loadProgress("正在提交...");
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/saveClanMap.do"));
        // Editing swaps in the update endpoint and adds the record id and the names of server
        // images deleted during this session.
        if (editMode) {
            params = new RequestParams(Settings.URL(3, "clanMap/updClanMap.do"));
            params.addParameter("clanMapId", storeId);
            params.addParameter("delImgPhoto", existPhotoAddress);
        }
        // The token parameter carries the stored user id from DBUtils.
        params.addParameter("token", DBUtils.getInstance().getUserId());
        // The clan id resource must parse as an integer or Integer.valueOf throws
        // NumberFormatException before any request is made.
        params.addParameter("clan_id", Integer.valueOf(getString(R.string.clan_id)));
        params.addParameter("store_name", store_name_et.getText().toString().trim());
        // In edit mode the type comes from the loaded record, because the type row is hidden; the
        // submit button waits for storeDetailInfo to be loaded, or for a new resource's types.
        params.addParameter("store_type_id", editMode ? storeDetailInfo.getStore_type_id()
                : ((StoreType) store_type_spinner.getSelectedItem()).getId());
        params.addParameter("contacts", store_contact_name_et.getText().toString().trim());
        params.addParameter("contact_phone", store_contact_phone_et.getText().toString().trim());
        // Sends whatever values the picker, geocoder or loaded record last set.
        params.addParameter("lon", longitude);
        params.addParameter("lat", latitude);
        params.addParameter("address", storeAddress);
        params.addParameter("describe", store_introduce_et.getText().toString().trim());
        // Pads photoList with empty StorePhoto entries up to nine so the nine picture_* fields
        // below can index 0..8 without going out of range; empty entries send "". The padding
        // is taken off again once the fields are read, so the shown list keeps only the photos.
        int photoCount = photoList.size();
        for (int i = 0; i < 9; i++) {
            if (photoList.size() < 9) {
                StorePhoto storePhoto = new StorePhoto();
                photoList.add(storePhoto);
            } else break;
        }
        // Server images added in showEditData get no fileCode there, so their slots read as empty
        // strings like the padding.
        params.addParameter("picture_one", photoList.get(0).getFileCode() == null ? "" : photoList.get(0).getFileCode());
        params.addParameter("picture_two", photoList.get(1).getFileCode() == null ? "" : photoList.get(1).getFileCode());
        params.addParameter("picture_three", photoList.get(2).getFileCode() == null ? "" : photoList.get(2).getFileCode());
        params.addParameter("picture_four", photoList.get(3).getFileCode() == null ? "" : photoList.get(3).getFileCode());
        params.addParameter("picture_five", photoList.get(4).getFileCode() == null ? "" : photoList.get(4).getFileCode());
        params.addParameter("picture_six", photoList.get(5).getFileCode() == null ? "" : photoList.get(5).getFileCode());
        params.addParameter("picture_seven", photoList.get(6).getFileCode() == null ? "" : photoList.get(6).getFileCode());
        params.addParameter("picture_eight", photoList.get(7).getFileCode() == null ? "" : photoList.get(7).getFileCode());
        params.addParameter("picture_nine", photoList.get(8).getFileCode() == null ? "" : photoList.get(8).getFileCode());
        // Trims back to the real count; e.g. three photos pad to nine, slots four to nine send "",
        // and this clear removes indices 3 to 8, leaving three.
        photoList.subList(photoCount, photoList.size()).clear();
        params.addParameter("linkTitle", linkTitle.getText().toString());
        params.addParameter("shopLink", shopLink.getText().toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The reply is tested by substring, "true" first; a reply containing neither shows
                // no toast and only dismisses the progress in onFinished.
                if (result.contains("true")) {
                    showToast("上传成功！");
                    // Success closes the activity; on failure it stays open so the user can retry
                    // with the same form.
                    finish();
                } else if (result.contains("false")) {
                    showToast("上传失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // Network or parse errors print the trace and show the shared request-error toast
                // from BaseActivity.
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancel, so the submit progress always closes.
                dismissProgress();
            }
        });
    }

    //获取已有资源类型列表
    private void getStoreType() {
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findByAll.do"));
        params.addParameter("clanId", getString(R.string.clan_id));

        x.http().get(params, new Callback.CommonCallback<StoreTypeResponse>() {
            @Override
            public void onSuccess(StoreTypeResponse result) {
                // A false state leaves the spinner empty and shows the same toast the submit check
                // uses.
                if (result.isState()) {
                    StoreTypeAdapter adapter = new StoreTypeAdapter(mContext, result);
                    store_type_spinner.setAdapter(adapter);
                } else {
                    showToast("获取已有店铺类型无响应！");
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

            }
        });
    }

    //获取店铺信息
    private void getStoreData() {
        // Fetches the record for storeId as raw text and parses it with fastjson.
        RequestParams params = new RequestParams(Settings.URL(3, "clanMap/findClanMapID.do"));
        params.addParameter("id", storeId);

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // An empty body leaves storeDetailInfo null, so submitting keeps showing the
                // missing-info toast.
                if (result == null || result.isEmpty()) {
                    showToast("没有获取到店铺信息！");
                } else {
                    storeDetailInfo = JSON.parseObject(result, StoreDetailInfo.class);
                    showEditData(storeDetailInfo);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                toastRequestError();
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    //显示编辑数据
    private void showEditData(StoreDetailInfo storeDetailInfo) {
        // Existing images are appended to photoList with existPhoto set and the bare image name
        // kept in existAddress, which delItem needs to record deletions.
        for (StoreDetailInfo.ImageListBean img : storeDetailInfo.getImageList()) {
            StorePhoto storePhoto = new StorePhoto();
            storePhoto.setAddress("http://www.genealogy-app.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + img.getImg());
            storePhoto.setExistPhoto(true);
            storePhoto.setExistAddress(img.getImg());
            photoList.add(storePhoto);
        }
        photoAdapter.notifyDataSetChanged();
        store_name_et.setText(storeDetailInfo.getStore_name());
        // Position is the type id minus two, e.g. id 5 selects item 3; this holds only when the
        // spinner lists types in id order starting at id 2.
        store_type_spinner.setSelection(storeDetailInfo.getStore_type_id() - 2);
        store_contact_name_et.setText(storeDetailInfo.getContacts());
        store_contact_phone_et.setText(storeDetailInfo.getContact_phone());
        store_address_selected_tv.setText(storeDetailInfo.getAddress());
        // Setting storeAddress and the coordinates lets submit skip geocoding while locate mode is
        // selected.
        storeAddress = storeDetailInfo.getAddress();
        latitude = storeDetailInfo.getLatitude();
        longitude = storeDetailInfo.getLongitude();
        store_introduce_et.setText(storeDetailInfo.getDescribes());
        linkTitle.setText(storeDetailInfo.getLinkTitle());
        shopLink.setText(storeDetailInfo.getShopLink());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 图片选择器返回
            case 233:
                if (resultCode == RESULT_OK && data != null) {
                    // The picked paths are copied into a fresh list that replaces any earlier
                    // selection.
                    imagePaths = new ArrayList<String>();
                    imagePaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                    if (imagePaths != null && imagePaths.size() != 0) {
                        // Starts the chain at the first path with count equal to the number
                        // picked; each step then handles the next path.
                        dealMultiPictures(0, imagePaths.size());
                    }
                }
                break;
            case 2:
                // A confirmed pick supplies the address and coordinates, defaulting each
                // coordinate to 0 if absent.
                if (resultCode == RESULT_OK) {
                    storeAddress = data.getStringExtra("address");
                    longitude = data.getDoubleExtra("longitude", 0);
                    latitude = data.getDoubleExtra("latitude", 0);
                } else {
                    // A cancelled pick falls back to the last location saved in SpUtils;
                    // Double.valueOf throws if a stored coordinate is not numeric.
                    storeAddress = SpUtils.getInstance(this).readStringFromSp("location");
                    longitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("longitude"));
                    latitude = Double.valueOf(SpUtils.getInstance(this).readStringFromSp("latitude"));
                }
                store_address_selected_tv.setText(storeAddress);
                break;
            default:
                break;
        }
    }

    /**
     * Handles imagePaths[imgPathIndex], where count is how many paths remain including this one;
     * the next step starts only after this one ends, so photos are added in pick order.
     */
    private void dealMultiPictures(final int imgPathIndex, final int count) {
        File f = touchFile(imagePaths.get(imgPathIndex));
        String size = FileUtils.getFileSize(f);
        // Files reported by FileUtils.getFileSize in KB with an integer part up to 200 are encoded
        // as they are, e.g. "150.32KB" gives 150; larger KB values and any other unit go through
        // compression.
        if (size.endsWith("KB")) {
            String[] sizeParts = size.split("\\.");
            if (Integer.parseInt(sizeParts[0]) <= 200) {
                StorePhoto storePhoto = new StorePhoto();
                storePhoto.setAddress(imagePaths.get(imgPathIndex));
                storePhoto.setFileCode(FileUtils.fileToBase64(f));
                storePhoto.setExistPhoto(false);
                photoList.add(storePhoto);
                // count 1 means this was the last path, so the progress closes and the grid
                // redraws once for the whole batch.
                if (count == 1) {
                    dismissProgress();
                    photoAdapter.notifyDataSetChanged();
                } else if (count - 1 > 0) {
                    dealMultiPictures(imgPathIndex + 1, count - 1);
                } else {
                    dismissProgress();
                    photoAdapter.notifyDataSetChanged();
                }
                return;
            }
        }
        // Luban compresses asynchronously at THIRD_GEAR and reports through the listener below,
        // which continues the chain.
        Luban.get(this)
                .load(f)
                .putGear(Luban.THIRD_GEAR)
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {
                        // The check keeps one progress dialog open across the whole chain instead
                        // of opening one per photo.
                        if (!isProgressShowing()) {
                            loadProgress("正在压缩图片，请稍等...");
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        StorePhoto storePhoto = new StorePhoto();
                        storePhoto.setAddress(imagePaths.get(imgPathIndex));
                        storePhoto.setFileCode(FileUtils.fileToBase64(file));
                        storePhoto.setExistPhoto(false);
                        photoList.add(storePhoto);
                        if (count == 1) {
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        } else if (count - 1 > 0) {
                            dealMultiPictures(imgPathIndex + 1, count - 1);
                        } else {
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        throwable.printStackTrace();
                        // count is this photo's place from the end of the batch; the failed photo
                        // is skipped and the chain moves on to the next path.
                        showToast("倒数第" + count + "张图片压缩失败，请重新选择图片！");
                        if (count == 1) {
                            dismissProgress();
                            photoAdapter.notifyDataSetChanged();
                        } else if (count - 1 > 0) {
                            dealMultiPictures(imgPathIndex + 1, count - 1);
                        }
                    }
                }).launch();
    }

    /**
     * If building the File throws, e.g. for a null path, a toast is shown and null is returned to
     * the caller.
     */
    private File touchFile(String path) {
        File f = null;
        try {
            f = new File(path);
        } catch (Exception e) {
            Toast.makeText(mContext, "无法检测到图片路径！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return f;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getEditData(StoreDetailInfo storeDetailInfo) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the bus no longer holds this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
