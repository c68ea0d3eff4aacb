/*
 * Lets the user build an ordered list of items to cast, then turns that list into an offline web
 * show. Items arrive over EventBus and can be reordered or deleted from the list view. On confirm,
 * a chain of asynchronous xUtils downloads walks the list one item at a time. It saves each photo,
 * image or video under the external-storage show folder and rewrites the item's path to a local
 * relative one, and each download's onFinished starts the next step. The rewritten list is posted
 * as JSON, and the returned zip is downloaded, unzipped and opened in CastActivity. A shared
 * cancel flag stops the chain at its next step.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CastListInfo;
import com.xc.app.one_seven_two.ui.entity.GDBShowList;
import com.xc.app.one_seven_two.ui.entity.ImageContent;
import com.xc.app.one_seven_two.ui.entity.WebFileInfo;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.MyUtils;
import com.xc.app.one_seven_two.util.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_cast_to_show)
public class CastToShowActivity extends BaseActivity {

    private static final String TAG = "CastToShowActivity";
    private Context mContext;
    /**
     * Backing list shared by the adapter, the reorder menu, the EventBus subscriber and the
     * download chain; the chain reads items by index while it runs and writes local paths back
     * into them.
     */
    private List<CastListInfo> mCastListInfoList = new ArrayList<>();
    private CommonBaseAdapter<CastListInfo> adapter;

    /**
     * Root of external storage with a trailing separator, fixed once at class load; every show
     * file goes under its 展示文件 folder.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator;
    private String castWebPath;

    @ViewInject(R.id.activity_cast_top_rl)
    private RelativeLayout add_rl;
    @ViewInject(R.id.activity_cast_new_rl)
    private RelativeLayout new_cast_rl;
    @ViewInject(R.id.delete_and_add_new_cast_btn)
    private Button new_cast_btn;
    @ViewInject(R.id.activity_cast_choose_continue_ll)
    private LinearLayout choose_continue_ll;
    @ViewInject(R.id.continue_cast_btn)
    private Button continue_cast_btn;
    @ViewInject(R.id.activity_cast_commit_btn)
    private Button confirm_btn;
    @ViewInject(R.id.activity_cast_to_show_list_lv)
    private ListView cast_list_lv;
    @ViewInject(R.id.activity_cast_to_show_add_iv)
    private ImageView add;

    /**
     * Set once the user confirms leaving during a download; every download step checks it first
     * and does nothing when it is true, so callbacks that arrive late cannot restart the chain.
     */
    private boolean cancel = false;
    /**
     * Created lazily on the first confirm and reused afterwards; each file's onLoading resets its
     * bar, so it shows one file's progress in KB at a time.
     */
    private ProgressDialog progressDialog;

    /**
     * Each of these holds only the most recent request of its kind and is overwritten by every new
     * download; since the chain runs one request at a time, cancelling all four reaches whatever
     * is in flight.
     */
    private org.xutils.common.Callback.Cancelable gdbDownLoadTask;
    private org.xutils.common.Callback.Cancelable gdbAddressDownLoadTask;
    private org.xutils.common.Callback.Cancelable gdbInfoDownLoadTask;
    private org.xutils.common.Callback.Cancelable articleFileDownLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Guarded so the same instance is not registered twice; onDestroy unregisters it.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        initActionBar("投屏展示");

        // Read only here; clearing the preference later with new_cast_btn does not reset this
        // field.
        castWebPath = SpUtils.getInstance(mContext).readStringFromSp("castWebPath");
        // Choose between the continue-or-replace panel and the build-a-new-show panel.
        if (castWebPath != null && castWebPath.startsWith("file://")) {
            new_cast_rl.setVisibility(View.GONE);
            choose_continue_ll.setVisibility(View.VISIBLE);
        } else {
            new_cast_rl.setVisibility(View.VISIBLE);
            choose_continue_ll.setVisibility(View.GONE);
        }
        initListener();
        initAdapter();
    }

    private void initListener() {

        // Switches to the build panel and erases the stored show path, so the continue panel is
        // not offered on the next launch.
        new_cast_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {   // 删除旧展示，新建展示
                new_cast_rl.setVisibility(View.VISIBLE);
                choose_continue_ll.setVisibility(View.GONE);
                SpUtils.getInstance(mContext).writeToSp("castWebPath", null);   // 清掉展示网页文件目录
            }
        });

        continue_cast_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the earlier show using the path read in onCreate.
                Intent intent = new Intent(mContext, CastActivity.class);
                intent.putExtra("castWebPath", castWebPath);
                startActivity(intent);
            }
        });

        add_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog();
            }
        });

        confirm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to cast, so no download starts.
                if (mCastListInfoList.size() == 0) {
                    showToast("请先添加展示内容！");
                } else {
                    if (progressDialog == null)
                        progressDialog = new ProgressDialog(mContext);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    // Touching outside cannot close it, but the back key still cancels it, which
                    // leads to the confirm dialog below.
                    progressDialog.setCanceledOnTouchOutside(false);    // 设置其他区域不可取消
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            new AlertDialog.Builder(mContext)
                                    .setMessage("正在下载展示文件，你确定要取消吗？")
                                    .setPositiveButton("确定退出", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Stop whichever request is in flight, then set the
                                            // flag so any callback that still arrives ends the
                                            // chain instead of starting the next download.
                                            if (gdbDownLoadTask != null)
                                                gdbDownLoadTask.cancel();
                                            if (gdbAddressDownLoadTask != null)
                                                gdbAddressDownLoadTask.cancel();
                                            if (gdbInfoDownLoadTask != null)
                                                gdbInfoDownLoadTask.cancel();
                                            if (articleFileDownLoadTask != null)
                                                articleFileDownLoadTask.cancel();
                                            cancel = true;
                                            finish();
                                        }
                                    })
                                    .setNegativeButton("继续下载", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Keep downloading: the cancel already dismissed the
                                            // progress dialog, so show it again; the chain itself
                                            // was never paused.
                                            dialog.dismiss();
                                            progressDialog.show();
                                        }
                                    }).show();
                        }
                    });
                    progressDialog.setTitle("下载文件");
                    progressDialog.setMessage("正在下载展示所需文件...");
                    progressDialog.show();

                    // Start the chain at the first item; it advances itself through callbacks and
                    // ends in commitData.
                    downLoadFileForCast(0);
                }
            }
        });
    }

    /**
     * 为了展示投屏进行文件下载：功德榜头像及资料图片，资讯图片或视频
     */
    private void downLoadFileForCast(int castListIndex) {
        // One step of the chain per item. A castListIndex past the end means every item is done.
        // Example with three items: indexes 0, 1 and 2 download, and the call with 3 dismisses the
        // progress dialog and commits.
        if (!cancel) {
            if (castListIndex > mCastListInfoList.size() - 1) {      // 全部列表已下载完成，可以提交数据
                progressDialog.dismiss();
                Log.i(TAG, "downLoadFileForCast: 展示列表的文件下载完成！");
                commitData();
            } else {    // 单个资源内部继续下载
                // Stamp the clan id, user id, token and 1-based sort value on the item before its
                // files download; these travel with it when commitData serializes the list, so the
                // order on screen becomes the sort order.
                CastListInfo castListInfo = mCastListInfoList.get(castListIndex);
                castListInfo.setClanId(Long.valueOf(getString(R.string.clan_id)));
                castListInfo.setUserId((long) DBUtils.getInstance().getUserId());
                castListInfo.setToken(DBUtils.getInstance().getToken());
                castListInfo.setSortValue(castListIndex + 1);
                // Only types 1 and 2 start a download; each of those branches eventually calls
                // back here with castListIndex + 1.
                switch (castListInfo.getContentType()) {
                    case 1: // 功德榜资料
                        downLoadGdbListPhoto(castListInfo.getGdbShowList(), 0, 0, castListIndex);
                        break;
                    case 2: // 资讯类（图片、视频）
                        downloadArticleFile(castListInfo, castListIndex, 0);
                        break;
                }
            }
        }
    }

    /**
     * 下载功德榜内部头像，递归实现所有资源的下载
     */
    private void downLoadGdbListPhoto(GDBShowList gdbShowList, int index, int listIndex, int castListIndex) {
        // Walks the avatar lists by (listIndex, index). listIndex 0 is the top list, 2 the recent
        // list and 3 the nearby list, and 4 hands over to the address lists. listIndex 1 matches
        // no case, so listSize stays 0 and the walk moves straight on to 2.
        if (!cancel) {
            if (listIndex == 4) { // 头像下载结束，开始地址列表头像
                downLoadAddressListPhoto(gdbShowList, 0, 0, castListIndex);
            } else {
                String photoPath = null;
                int listSize = 0;
                switch (listIndex) {
                    case 0:     // 最高功德
                        listSize = gdbShowList.getTopList().size();
                        if (listSize > 0)
                            photoPath = gdbShowList.getTopList().get(index).getPhotoPath();
                        break;
                    case 2:     // 最近更新
                        listSize = gdbShowList.getLatelyList().size();
                        if (listSize > 0)
                            photoPath = gdbShowList.getLatelyList().get(index).getPhotoPath();
                        break;
                    case 3:     // 邻近功德
                        listSize = gdbShowList.getNearbyList().size();
                        if (listSize > 0)
                            photoPath = gdbShowList.getNearbyList().get(index).getPhotoPath();
                        break;
                }
                // No photo to fetch, either because the list is empty or because this entry has no
                // path, so advance without a request. Example: with a top list of 3 whose entry 2
                // has no photo, index 2 + 1 == 3, so the walk moves to listIndex 1.
                if (photoPath == null || photoPath.isEmpty()) {
                    if (listSize == 0 || index + 1 == listSize) {  // 下载当前列表头像结束，开始下一个列表头像
                        Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成" + listIndex);
                        downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
                    } else {
                        downLoadGdbListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
                    }
                } else {
                    // Copied into a final local so the anonymous callback can read it.
                    final int finalListSize = listSize;
                    // Keep only the last path segment, so every avatar lands flat in
                    // GongDeBang/Photo.
                    String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                    RequestParams params = new RequestParams("http://www.images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + photoPath);
                    params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/Photo/" + fileName);
                    // Stored so the cancel dialog can stop this request.
                    gdbDownLoadTask = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            // Only a successful download replaces the entry's path with the
                            // relative local path the web show uses; after a failure the entry
                            // keeps its remote path.
                            switch (listIndex) {
                                case 0:     // 最高功德
                                    gdbShowList.getTopList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                                    break;
                                case 2:     // 最近更新
                                    gdbShowList.getLatelyList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                                    break;
                                case 3:     // 邻近功德
                                    gdbShowList.getNearbyList().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                                    break;
                            }
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            throwable.printStackTrace();
                            Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                        }

                        @Override
                        public void onFinished() {
                            // Runs after success and failure alike, so one failed avatar does not
                            // stop the chain. The same index test as the no-photo branch chooses
                            // between the next entry and the next list.
                            if (index + 1 == finalListSize) {  // 下载当前列表头像结束，开始下一个列表头像
                                Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成" + listIndex);
                                downLoadGdbListPhoto(gdbShowList, 0, listIndex + 1, castListIndex);
                            } else {
                                downLoadGdbListPhoto(gdbShowList, index + 1, listIndex, castListIndex);
                            }
                        }

                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            // Bytes are converted to KB for the bar, and each new file resets the
                            // maximum.
                            progressDialog.setMax((int) total / 1024);
                            progressDialog.setProgress((int) current / 1024);
                        }
                    });
                }
            }
        }
    }

    /**
     * 下载地址列表头像，递归实现所有地址列表头像的下载
     */
    private void downLoadAddressListPhoto(GDBShowList gdbShowList, int index, int addressListIndex, int castListIndex) {
        // Same walk as the avatar lists, over each city entry's value list. Once addressListIndex
        // reaches the number of city entries, the walk moves on to the info image; with no city
        // entries that happens on the first call.
        if (!cancel) {
            int listCount = gdbShowList.getCityList().size();
            if (addressListIndex == listCount) { // 地址列表头像下载完成，下载功德榜资料图片
                downLoadGdbImage(gdbShowList, castListIndex);
            } else {
                // An empty group gives a null path, which the branch below treats as finished,
                // moving on to the next group.
                int listSize = gdbShowList.getCityList().get(addressListIndex).getValue().size();
                String photoPath = listSize > 0
                        ? gdbShowList.getCityList().get(addressListIndex).getValue().get(index).getPhotoPath()
                        : null;
                if (photoPath == null || photoPath.isEmpty()) {
                    if (listSize == 0 || index + 1 == listSize) {  // 下载当前个地址列表头像结束，开始下一个地址列表头像
                        Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成" + addressListIndex);
                        downLoadAddressListPhoto(gdbShowList, 0, addressListIndex + 1, castListIndex);
                    } else {
                        downLoadAddressListPhoto(gdbShowList, index + 1, addressListIndex, castListIndex);
                    }
                } else {
                    final int finalListSize = listSize;
                    String fileName = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                    RequestParams params = new RequestParams("http://www.images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + photoPath);
                    params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/Photo/" + fileName);
                    gdbAddressDownLoadTask = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                        @Override
                        public void onSuccess(File file) {
                            // Point the entry at its local copy, in the same folder as the avatar
                            // lists.
                            gdbShowList.getCityList().get(addressListIndex).getValue().get(index).setPhotoPath("GongDeBang/Photo/" + fileName);
                        }

                        @Override
                        public void onError(Throwable throwable, boolean isOnCallback) {
                            throwable.printStackTrace();
                            Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                        }

                        @Override
                        public void onFinished() {
                            // Advance whether or not the download succeeded.
                            if (index + 1 == finalListSize) {  // 下载当前个地址列表头像结束，开始下一个地址列表头像
                                Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成" + addressListIndex);
                                downLoadAddressListPhoto(gdbShowList, 0, addressListIndex + 1, castListIndex);
                            } else {
                                downLoadAddressListPhoto(gdbShowList, index + 1, addressListIndex, castListIndex);
                            }
                        }

                        @Override
                        public void onWaiting() {
                        }

                        @Override
                        public void onStarted() {
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isDownloading) {
                            progressDialog.setMax((int) total / 1024);
                            progressDialog.setProgress((int) current / 1024);
                        }
                    });
                }
            }
        }
    }

    /**
     * 下载功德榜资料图片
     */
    private void downLoadGdbImage(GDBShowList gdbShowList, int castListIndex) {
        // Last step of a merit-list item: fetch the info image, then continue the outer chain with
        // the next item. A missing image path skips the request but still advances.
        if (!cancel) {
            String imgUrl = gdbShowList.getGdxInfoMap().getImage();
            if (imgUrl == null || imgUrl.isEmpty()) {
                Log.e(TAG, "downLoadGdbImage >> 功德榜图片路径不存在！ castListIndex = " + castListIndex);
                downLoadFileForCast(castListIndex + 1);
            } else {
                String fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
                RequestParams params = new RequestParams("http://www.images.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath=" + imgUrl);
                // Saved one level above the avatars, directly in GongDeBang.
                params.setSaveFilePath(BASE_PATH + "展示文件/GongDeBang/" + fileName);
                gdbInfoDownLoadTask = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // Rewrite the path only when the saved file is actually present.
                        if (file.exists()) {
                            gdbShowList.getGdxInfoMap().setImage("GongDeBang/" + fileName);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        throwable.printStackTrace();
                        Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                    }

                    @Override
                    public void onFinished() {      // 功德榜资料图片下载完成，下一个文件下载
                        Log.i(TAG, "downLoadGdbImage >> onFinished: 功德榜资料图片下载完成！");
                        downLoadFileForCast(castListIndex + 1);
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        progressDialog.setMax((int) total / 1024);
                        progressDialog.setProgress((int) current / 1024);
                    }
                });
            }
        }
    }

    /**
     * Downloads an article's media. Image articles (type 1) walk getImgContent by index, one
     * request at a time; any other type fetches the single video path. When the last image or the
     * video is done, it continues the outer chain with the next item.
     */
    private void downloadArticleFile(CastListInfo castListInfo, int castListIndex, int index) {
        if (!cancel) {
            int type = castListInfo.getNewsResType();
            String downloadUrl;
            if (type == 1) {
                // Later indexes are only passed after checking index + 1 against the size of
                // getImgContent.
                downloadUrl = castListInfo.getImgContent().get(index).getPath();
            } else {    // 视频路径
                downloadUrl = castListInfo.getVideoPath();
            }
            // A missing URL skips the request but follows the same advance rule as a finished
            // download: the next image if one remains, otherwise the next item.
            if (downloadUrl == null || downloadUrl.isEmpty()) {
                Log.e(TAG, "downloadArticleFile >> 图片或视频路径不存在！ castListIndex = " + castListIndex);
                if (type == 1) {
                    if (index + 1 < castListInfo.getImgContent().size()) {
                        downloadArticleFile(castListInfo, castListIndex, index + 1);
                    } else {    // 下载完成一个资讯的图片
                        Log.i(TAG, "downloadArticleFile >> onFinished: 一个资讯图片下载完成！");
                        downLoadFileForCast(castListIndex + 1);
                    }
                } else {
                    Log.i(TAG, "downloadArticleFile >> onFinished: 一个资讯视频下载完成！");
                    downLoadFileForCast(castListIndex + 1);
                }
            } else {
                String fileName = "";
                switch (castListInfo.getNewsResType()) {
                    case 1:
                        // Take everything after the imagePath query marker, whose 11 characters
                        // are skipped. Example: ...loadImages.do?imagePath=a/b.jpg gives a/b.jpg,
                        // which is saved as MediaFile/a/b.jpg.
                        fileName = downloadUrl.substring(downloadUrl.lastIndexOf("?imagePath=") + 11);
                        break;
                    case 2:
                        // Videos get the current time in milliseconds prefixed to their last path
                        // segment, so two videos with the same name do not share a file; clip.mp4
                        // becomes <millis>clip.mp4.
                        String nameString = String.valueOf(System.currentTimeMillis());
                        fileName = nameString + downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1);
                        break;
                }
                String saveFilePath = BASE_PATH + "展示文件/MediaFile/" + fileName;
                // The name comes from the URL, so check that the resolved path stays under
                // MediaFile. Example: a name of ../x.jpg resolves to 展示文件/x.jpg, fails the prefix
                // test, and this file is skipped. A type other than 1 or 2 leaves the name empty,
                // so the path equals the folder itself; its canonical form lacks the trailing
                // separator, so it is skipped too.
                if (!isInsideDir(BASE_PATH + "展示文件/MediaFile/", saveFilePath)) {
                    Log.e(TAG, "downloadArticleFile >> 文件名无效！ castListIndex = " + castListIndex);
                    // Skip to the next image when one remains, otherwise to the next item.
                    if (type == 1 && index + 1 < castListInfo.getImgContent().size()) {
                        downloadArticleFile(castListInfo, castListIndex, index + 1);
                    } else {
                        downLoadFileForCast(castListIndex + 1);
                    }
                    return;
                }
                RequestParams params = new RequestParams(downloadUrl);
                params.setSaveFilePath(saveFilePath);
                final String finalFileName = fileName;
                articleFileDownLoadTask = x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
                    @Override
                    public void onSuccess(File file) {
                        // Write the local path into the item at castListIndex of the shared list.
                        switch (type) {
                            case 1:
                                mCastListInfoList.get(castListIndex).getImgContent().get(index).setPath("MediaFile/" + finalFileName);
                                break;
                            case 2:
                                mCastListInfoList.get(castListIndex).setVideoPath("MediaFile/" + finalFileName);
                                break;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable, boolean isOnCallback) {
                        throwable.printStackTrace();
                        Toast.makeText(mContext, "下载失败，请检查网络和手机存储空间", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException e) {
                    }

                    @Override
                    public void onFinished() {
                        if (type == 1) {
                            if (index + 1 < castListInfo.getImgContent().size()) {
                                downloadArticleFile(castListInfo, castListIndex, index + 1);
                            } else {    // 下载完成一个资讯的图片
                                Log.i(TAG, "downloadArticleFile >> onFinished: 一个资讯图片下载完成！");
                                downLoadFileForCast(castListIndex + 1);
                            }
                        } else {
                            Log.i(TAG, "downloadArticleFile >> onFinished: 一个资讯视频下载完成！");
                            downLoadFileForCast(castListIndex + 1);
                        }
                    }

                    @Override
                    public void onWaiting() {
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                        progressDialog.setMax((int) total / 1024);
                        progressDialog.setProgress((int) current / 1024);
                    }
                });
            }
        }
    }

    /**
     * Sends the whole list as one JSON data parameter, now holding local paths wherever a download
     * succeeded.
     */
    private void commitData() {
        loadProgress("提交数据中...");
        RequestParams params = new RequestParams(Settings.URL(9, "content/app/contentShowAssemble.do"));
        String json = JSON.toJSONString(mCastListInfoList);
        params.addParameter("data", json);
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                dismissProgress();
                // An empty reply is reported as a server error.
                if (result != null && !result.isEmpty()) {
                    WebFileInfo webFileInfo = JSON.parseObject(result, WebFileInfo.class);
                    // Only state 200 moves on to the web-package download, and 500 shows an error;
                    // any other state just leaves the screen as it is, with the progress already
                    // dismissed.
                    switch (webFileInfo.getState()) {
                        case 200:
                            downLoadWebFile(webFileInfo.getZip(), webFileInfo.getOneHtml());
                            break;
                        case 500:
                            Log.e(TAG, "onSuccess: commitData 服务器错误 500");
                            showToast("服务器错误 500");
                            break;
                    }
                } else {
                    showToast("服务器错误 result is null or empty !");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                dismissProgress();
                showToast("提交数据错误！");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Downloads the zipped show, unzips it next to itself and opens it. The name is taken from
     * after the zipPath query marker, skipping its 9 characters. Example: ...?zipPath=show12.zip
     * is saved as 展示文件/show12.zip, and webPath show12 is handed to CastActivity.
     */
    private void downLoadWebFile(final String webFileUrl, String oneHtml) {
        loadProgress("展示生成中，请稍等...");
        final String fileName = webFileUrl.substring(webFileUrl.lastIndexOf("?zipPath=") + 9);
        // Reject a name that would resolve outside the show folder before any request is made.
        if (!isInsideDir(BASE_PATH + "展示文件/", BASE_PATH + "展示文件/" + fileName)) {
            dismissProgress();
            showToast("下载展示网页错误！");
            return;
        }
        RequestParams params = new RequestParams(webFileUrl);
        params.setSaveFilePath(BASE_PATH + "展示文件/" + fileName);
        x.http().get(params, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(File file) {
                // Unzip before starting CastActivity, which opens the files by webPath and
                // htmlFileName; this activity then finishes, so back does not return to the built
                // list.
                MyUtils.unzip(BASE_PATH + "展示文件/" + fileName, BASE_PATH + "展示文件/");
                Log.i(TAG, "onSuccess: 解压网页压缩包中...");
                Intent intent = new Intent(mContext, CastActivity.class);
                // The name must contain a dot; the part before the last dot becomes webPath.
                String webPath = fileName.substring(0, fileName.lastIndexOf("."));
                intent.putExtra("webPath", webPath);
                intent.putExtra("htmlFileName", oneHtml);
                dismissProgress();
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
                dismissProgress();
                showToast("下载展示网页错误！");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
            }
        });
    }

    private void initAdapter() {
        // Row binding: type 2 shows the article title with an image or video tag, and type 1 shows
        // the merit list's property name; any other type leaves the recycled views as they were.
        adapter = new CommonBaseAdapter<CastListInfo>(mContext, R.layout.item_cast_list, mCastListInfoList) {
            @Override
            public void convert(ViewHolder holder, CastListInfo bean, int position) {
                TextView title = holder.getView(R.id.item_cast_title_tv);
                TextView type = holder.getView(R.id.item_cast_type_tv);
                TextView view = holder.getView(R.id.item_cast_menu_tv);

                if (bean.getContentType() == 2) {
                    title.setText(bean.getNewsTitle());
                    switch (bean.getNewsResType()) {
                        case 1:
                            type.setText("（图片）");
                            break;
                        case 2:
                            type.setText("（视频）");
                            break;
                    }
                } else if (bean.getContentType() == 1) {
                    title.setText(bean.getGdbShowList().getGdxInfoMap().getPropertyName());
                    type.setText("（功德榜）");
                }
            }
        };
        cast_list_lv.setAdapter(adapter);
        cast_list_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The tapped position is passed to the menu, which captures it for all three
                // actions.
                showMenuDialog(position);
            }
        });
    }

    private void showMenuDialog(final int position) {
        View dialogV = LayoutInflater.from(mContext).inflate(R.layout.dialog_cast_list_menu, null);
        TextView up = (TextView) dialogV.findViewById(R.id.move_up);
        TextView down = (TextView) dialogV.findViewById(R.id.move_down);
        TextView del = (TextView) dialogV.findViewById(R.id.delete);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(dialogV)
                .show();
        up.setOnClickListener(new View.OnClickListener() {     // 上移
            @Override
            public void onClick(View v) {
                // Move up by inserting a copy one slot earlier, then removing the original, which
                // now sits one slot further on. Example: [A,B,C] at position 2 becomes [A,C,B,C],
                // then [A,C,B].
                if (position > 0) {
                    mCastListInfoList.add(position - 1, mCastListInfoList.get(position)); // 插入到指定位置
                    mCastListInfoList.remove(position + 1);   // 删除原来
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("已经在第一个了！");
                }
                dialog.dismiss();
            }
        });
        down.setOnClickListener(new View.OnClickListener() {   // 下移
            @Override
            public void onClick(View v) {
                // Move down by inserting a copy two slots ahead, past the next item, then removing
                // the original. Example: [A,B,C] at position 0 becomes [A,B,A,C], then [B,A,C].
                if (position < mCastListInfoList.size() - 1) {
                    mCastListInfoList.add(position + 2, mCastListInfoList.get(position));
                    mCastListInfoList.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast("已经在最后一个了！");
                }
                dialog.dismiss();
            }
        });
        del.setOnClickListener(new View.OnClickListener() {    // 删除
            @Override
            public void onClick(View v) {
                // Removes by the position captured when the menu opened.
                mCastListInfoList.remove(position);
                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
    }

    private void showSelectDialog() {
        View dialogV = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_add_to_cast_info, null);
        TextView add_gdb = (TextView) dialogV.findViewById(R.id.add_gdb);
        TextView add_info = (TextView) dialogV.findViewById(R.id.add_info);
        final AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setView(dialogV)
                .show();
        add_gdb.setOnClickListener(new View.OnClickListener() {        // 添加功德榜
            @Override
            public void onClick(View v) {
                // The from extra marks the request as coming from the cast screen.
                Intent intent = new Intent(mContext, RuleOfShowGDBActivity.class);
                intent.putExtra("from", "cast");
                startActivity(intent);
                dialog.dismiss();
            }
        });

        add_info.setOnClickListener(new View.OnClickListener() {      // 添加资讯数据
            @Override
            public void onClick(View v) {
                JumpToActivity(mContext, ChooseCastInfoActivity.class);
                dialog.dismiss();
            }
        });
    }

    /**
     * Canonical paths resolve .. and symbolic links before the prefix test. The separator appended
     * to the base keeps a sibling such as MediaFile2 from matching MediaFile. Any IOException
     * counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addCastItem(CastListInfo castListInfo) {
        mCastListInfoList.add(castListInfo);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
