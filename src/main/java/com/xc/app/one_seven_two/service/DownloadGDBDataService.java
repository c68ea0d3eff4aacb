/*
 * Builds a locally usable copy of a display data set. When a client binds, it stores the page
 * settings passed in the intent and fetches the data set from the server. It then downloads the
 * referenced images one after another into a folder on external storage, and finally sends the
 * edited data back to the server to get a rendered file that replaces the displayed one. The
 * downloads form a chain in which each request's onFinished starts the next: top list, lately
 * list, nearby list, every city list, then the info image. Every step edits one shared
 * GDBShowList, and the last request reads the fields set in onBind.
 */
package com.xc.app.one_seven_two.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.entity.GDBShowList;
import com.xc.app.one_seven_two.util.DBUtils;

import java.io.File;

import org.xutils.common.Callback;
import org.xutils.common.util.FileUtil;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DownloadGDBDataService extends Service {
    private static final String TAG = "DownloadGDBDataService";
    /**
     * External storage root ending in a separator, so folder and file names can be appended
     * directly; every image and the final page are saved under it.
     */
    private static final String BASE_PATH = Environment.getExternalStorageDirectory().getPath()+File.separator;

    /**
     * These fields are filled only in onBind and are read back only when the final request is
     * built.
     */
    private String token,folderPath,imgPath,thisHtml,html,nextHtml,nearbyUrl;
    private int gdxId,carouselId,index,indexCount,topNum;
    private boolean showDescInTop,showDescInAddress,showDescInLatest,showNearby;
    /**
     * Each holds the handle of the latest request started by its stage and is replaced at every
     * step of the chain.
     */
    private Callback.Cancelable gdbDownLoadTask;
    private Callback.Cancelable gdbAddressDownLoadTask;
    private Callback.Cancelable gdbInfoDownLoadTask;

    public DownloadGDBDataService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        html = intent.getStringExtra("html");//当前部落主页H5的地址
        indexCount = intent.getIntExtra("indexCount", 0);//碎片数目
        index = intent.getIntExtra("index", 0);//当前碎片位置
        nextHtml = intent.getStringExtra("html1");//下一个部落主页H5的地址
        topNum = intent.getIntExtra("topNum", 0);//置顶几个模块
        nearbyUrl = intent.getStringExtra("nearbyUrl");//计算地址的H5地址
        imgPath = intent.getStringExtra("imgPath");//资源文件路径
        showDescInTop = intent.getBooleanExtra("showDescInTop", false);
        showDescInAddress = intent.getBooleanExtra("showDescInAddress", false);
        showDescInLatest = intent.getBooleanExtra("showDescInLatest", false);//最新通鉴是否显示描述 false 不显示 true 显示
        showNearby = intent.getBooleanExtra("showNearby",false);
        token = intent.getStringExtra("token");
        carouselId = intent.getIntExtra("carouselId", 0);//轮播id
        gdxId = intent.getIntExtra("gdxId", 0);//功德榜id
        folderPath = intent.getStringExtra("folderPath");//展示文件夹名
        thisHtml = intent.getStringExtra("thisHtml");//当前展示文件名

        // The fetch is started here and runs asynchronously; the binder is returned at once,
        // before any download completes.
        getData(gdxId,carouselId);
        return new ServiceBinder();
    }




    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Starting the service without binding reads no extras and starts no work; everything
        // begins in onBind.
        return super.onStartCommand(intent, flags, startId);
    }

    private void getData(int gdbId, int carouselId){
        RequestParams params = new RequestParams(Settings.URL(3,"gdx/find/GdxData.do"));
        // The token and user id sent here come from DBUtils, not from the token extra stored in
        // onBind, which is sent only in the final request.
        params.addParameter("token", DBUtils.getInstance().getToken());
        params.addParameter("customerId",DBUtils.getInstance().getUserId());
        params.addParameter("gdxId",gdbId );
        params.addParameter("carouselId",carouselId );
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null && !result.isEmpty()){
                    GDBShowList gdbListData = JSON.parseObject(result, GDBShowList.class);
                    if (gdbListData != null){
                        // A state of "-1" ends the process here without any download; any other
                        // state starts the chain at the first entry of list 0.
                        if (gdbListData.getState().equals("-1")){
                            Log.e(TAG, "onSuccess: 获取功德榜展示数据错误，服务器错误！state = -1");
                        }else{
                            downLoadGdbListPhoto(gdbListData,0,0);
                        }
                    }
                }else {
                    Log.e(TAG, "onSuccess: 获取功德榜展示数据错误！result is null or empty");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed fetch only logs, so the chain never starts and the displayed file is
                // left untouched.
                Log.e(TAG, "onError: 获取功德榜展示数据错误，服务器错误！数据解析错误！");
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 下载图片
     * @param gdbShowList 返回的实体类
     * @param index 实现类中list索引
     * @param listIndex list集合标识  0：TopList，2：LatelyList，3：NearbyList，4：转入地址列表头像下载
     */
    private void downLoadGdbListPhoto(final GDBShowList gdbShowList, int index, int listIndex){
        // listIndex 4 means the three flat lists are done, so control passes to the city lists and
        // does not return to this method.
        if (listIndex == 4){//下载地址数据
            downLoadAddressListPhoto(gdbShowList,0,0);
            return;
        }
        String imageUrl = null;
        int listSize = 0;
        // listIndex 1 has no case: it falls to default with listSize 0, so the check below moves
        // straight on to 2. The order traced is 0, 1, 2, 3, then 4.
        switch (listIndex){
            case 0:
                listSize = gdbShowList.getTopList().size();
                if (listSize > 0){
                    imageUrl = gdbShowList.getTopList().get(index).getPhotoPath();
                }
                break;
            case 2:
                listSize = gdbShowList.getLatelyList().size();
                if (listSize > 0){
                    imageUrl = gdbShowList.getLatelyList().get(index).getPhotoPath();
                }
                break;
            case 3:
                listSize = gdbShowList.getNearbyList().size();
                if (listSize > 0){
                    imageUrl = gdbShowList.getNearbyList().get(index).getPhotoPath();
                }
                break;
            default:
                break;
        }
        // Entries with no photo path are skipped without a request. For example, in a list of
        // three where index 1 has no path, index 0 downloads, its onFinished calls index 1, which
        // skips here to index 2, and that download's onFinished sees 2+1 == 3 and moves on to the
        // next list.
        if (imageUrl == null || imageUrl.isEmpty()){
            if (listSize == 0 || index+1 == listSize){
                Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成"+listIndex);
                downLoadGdbListPhoto(gdbShowList,0,listIndex+1);
            }else {
                downLoadGdbListPhoto(gdbShowList,index+1,listIndex);
            }
            return;
        }
        // The file name is the text after the last slash, so a path ending in "/u/p1.jpg" gives
        // "p1.jpg"; a path with no slash gives lastIndexOf -1 and so keeps the whole string.
        final String fileName = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        RequestParams params = new RequestParams("http://www.app-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+imageUrl);
        // Photos from every list go into the same Photo folder, so entries whose paths end in the
        // same file name share one local file.
        params.setSaveFilePath(BASE_PATH+"展示文件/GongDeBang/Photo/"+fileName);
        // Final copies let the anonymous callback read this call's values after the method has
        // returned.
        final int finalIndex = index;
        final int finalListIndex = listIndex;
        final int finalListSize = listSize;
        gdbDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                //更改展示文件中头像地址为本地地址
                switch (finalListIndex){
                    case 0:
                        // The new path is relative to the display folder and matches the save path
                        // above without its leading part; entries whose download fails keep their
                        // remote path.
                        gdbShowList.getTopList().get(finalIndex).setPhotoPath("GongDeBang/Photo/"+fileName);
                        break;
                    case 2:
                        gdbShowList.getLatelyList().get(finalIndex).setPhotoPath("GongDeBang/Photo/"+fileName);
                        break;
                    case 3:
                        gdbShowList.getNearbyList().get(finalIndex).setPhotoPath("GongDeBang/Photo/"+fileName);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after both success and error, so a failed image still advances
                // the chain; after the last entry of a list, index 0 of the next list is
                // requested.
                if (finalIndex+1 == finalListSize){
                    Log.i(TAG, "downLoadGdbListPhoto >> onFinished: 一个列表头像下载完成"+finalListIndex);
                    downLoadGdbListPhoto(gdbShowList,0,finalListIndex+1);
                }else {
                    downLoadGdbListPhoto(gdbShowList,finalIndex+1,finalListIndex);
                }
            }
        });
    }

    /**
     * 请求地址所有人的头像数据
     * @param gdbShowList 更新需要的实例
     * @param index 索引
     * @param addressListIndex 第几个地址列表
     */
    private void downLoadAddressListPhoto(final GDBShowList gdbShowList, int index, final int addressListIndex){
        // listCount is the number of city groups. When addressListIndex reaches it, every group is
        // done and the info image comes next; with no groups, that happens on the first call.
        int listCount = gdbShowList.getCityList().size();
        if (addressListIndex == listCount){
            downLoadGdbImage(gdbShowList);
            return;
        }
        // Each group's entries are in getValue(); an empty group gives listSize 0 and is skipped
        // below.
        int listSize = gdbShowList.getCityList().get(addressListIndex).getValue().size();
        String imgUrl = null;
        if (listSize > 0){
            imgUrl = gdbShowList.getCityList().get(addressListIndex).getValue().get(index).getPhotoPath();
        }
        if (imgUrl == null || imgUrl.isEmpty()){
            if (listSize == 0 || index+1 == listSize){
                Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成"+addressListIndex);
                downLoadAddressListPhoto(gdbShowList,0,addressListIndex+1);
            }else {
                downLoadAddressListPhoto(gdbShowList,index+1,addressListIndex);
            }
            return;
        }

        final String fileName = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
        RequestParams params = new RequestParams("http://www.app-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+imgUrl);
        params.setSaveFilePath(BASE_PATH+"展示文件/GongDeBang/Photo/"+fileName);
        final int finalIndex = index;
        final int finalListSize = listSize;
        gdbAddressDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                // addressListIndex is a final parameter, so the callback can use it directly to
                // find the entry to update.
                gdbShowList.getCityList().get(addressListIndex).getValue().get(finalIndex).setPhotoPath("GongDeBang/Photo/"+fileName);
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // The same advance rule as for the flat lists: the last entry of a group moves on
                // to index 0 of the next group, otherwise to the next entry.
                if (finalIndex+1 == finalListSize){
                    Log.i(TAG, "downLoadAddressListPhoto >> onFinished: 一个籍贯列表头像下载完成"+addressListIndex);
                    downLoadAddressListPhoto(gdbShowList,0,addressListIndex+1);
                }else {
                    downLoadAddressListPhoto(gdbShowList,finalIndex+1,addressListIndex);
                }
            }
        });

    }

    /**
     * 下载功德榜图片
     * @param gdbShowList 更新需要的实例
     */
    private void downLoadGdbImage(final GDBShowList gdbShowList){
        String imgUrl = gdbShowList.getGdxInfoMap().getImage();
        // With no info image, the download is skipped and the final upload runs at once.
        if (imgUrl == null || imgUrl.isEmpty()){
            Log.e(TAG, "downLoadGdbImage >> 功德榜图片路径不存在！");
            upDataForNewFile(gdbShowList);
            return;
        }
        final String fileName = imgUrl.substring(imgUrl.lastIndexOf("/")+1);
        RequestParams params = new RequestParams("http://www.app-server.example/cn_xc_genealogy/bgo/clan/loadImages.do?imagePath="+imgUrl);
        // Unlike the photos, the info image is saved directly in the GongDeBang folder, and the
        // local path written below uses that folder as well.
        params.setSaveFilePath(BASE_PATH+"展示文件/GongDeBang/"+fileName);
        gdbInfoDownLoadTask = x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {

            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {

            }

            @Override
            public void onSuccess(File result) {
                // The path is rewritten only if the saved file exists.
                if (result.exists()){
                    gdbShowList.getGdxInfoMap().setImage("GongDeBang/"+fileName);
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.i(TAG, "downLoadGdbImage >> onFinished: 功德榜资料图片下载完成！");
                // The upload runs from onFinished, so it follows whether or not the info image
                // downloaded; a failed image keeps its remote path in the data.
                upDataForNewFile(gdbShowList);
            }
        });

    }

    /**
     * 覆盖更新本地图片地址为下载的全部完成之后
     * @param gdbListData 展示功德榜列表，替换了本地地址的新类
     */
    private void upDataForNewFile(GDBShowList gdbListData){
        RequestParams params = new RequestParams(Settings.URL(9,"content/app/getHTML.do"));
        // The edited data set goes out as one JSON string, together with every page setting stored
        // in onBind.
        params.addParameter("data",JSON.toJSONString(gdbListData));
        params.addParameter("html",html);
        params.addParameter("indexCount",indexCount);
        params.addParameter("index",index);
        params.addParameter("html1",nextHtml);
        params.addParameter("topNum",topNum);
        params.addParameter("nearbyUrl",nearbyUrl);
        params.addParameter("imgPath",imgPath);
        params.addParameter("showDescInTop",showDescInTop);
        params.addParameter("showDescInAddress",showDescInAddress);
        params.addParameter("showDescInLatest",showDescInLatest);
        params.addParameter("showNearby",showNearby);
        params.addParameter("token",token);
        params.addParameter("carouselId",carouselId);
        params.addParameter("gdxId",gdxId);
        params.addParameter("folderPath",folderPath);
        params.addParameter("thisHtml",thisHtml);
        // The response is typed as File, so the library saves the body to a file before onSuccess
        // is called.
        x.http().post(params, new Callback.CommonCallback<File>() {
            @Override
            public void onSuccess(File result) {
                // The result replaces the page at external root, display folder, folderPath,
                // thisHtml; for example, folderPath "a" and thisHtml "b.html" end the path in
                // "/a/b.html".
                File target = new File(BASE_PATH+"展示文件/"+folderPath+"/"+thisHtml);
                // renameTo moves the file; a copy is tried only when the rename returns false, and
                // if both fail the result is only logged.
                if (result.renameTo(target) || FileUtil.copy(result.getPath(), target.getPath())){
                    Log.i(TAG, "onSuccess: 文件更新完成！");
                }else {
                    Log.e(TAG, "onSuccess: 文件更新失败！");
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // A failed upload leaves the target page untouched and only logs.
                Log.e(TAG, "onError: 更新功德榜文件数据错误，服务器错误！");
                throwable.printStackTrace();
            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the service instance itself, so a client in the same process can call it directly
     * after binding.
     */
    public class ServiceBinder extends Binder {
        public DownloadGDBDataService getService(){
            return DownloadGDBDataService.this;
        }
    }
}
