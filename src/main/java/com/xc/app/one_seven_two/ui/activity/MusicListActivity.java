/*
 * Shows a grid of music entries fetched from the server and plays the tapped one through one
 * shared MediaPlayer, keeping each downloaded track on external storage. getData fills mData and
 * refreshes the adapter. Tapping a new item resets the player and calls refreshAndPlay, which
 * shows the cover, name, singer and price. It then plays a file already recorded as downloaded in
 * MusicInfoTable, or saves a row and calls downloadMusic. downloadMusic writes an .mp3, plays it
 * if that item is still selected, and then records its local path. mPosition marks the selected
 * item so a second tap toggles pause and resume.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.db.MusicInfoTable;
import com.xc.app.one_seven_two.http.response.MusicInfoResponse;
import com.xc.app.one_seven_two.ui.adapter.MusicAdapter;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.util.DBUtils;
import com.xc.app.one_seven_two.util.FileUtils;
import com.xc.app.one_seven_two.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_music_list)
public class MusicListActivity extends BaseActivity {
    public static final String TAG = "MusicListActivity";

    @ViewInject(R.id.iv_music_img)
    ImageView ivMusicImg;
    @ViewInject(R.id.tv_music_name)
    TextView tvMusicName;
    @ViewInject(R.id.tv_singer)
    TextView tvSinger;
    @ViewInject(R.id.tv_price)
    TextView tvPrice;
    @ViewInject(R.id.gridView)
    GridView gridView;
    /**
     * One player serves every item: it is created in init, reset before each new track, and
     * released and nulled in onDestroy.
     */
    private MediaPlayer mp;
    private List<MusicInfoResponse> mData = new ArrayList<>();
    private MusicAdapter adapter;
    private String localPath;//本地保存地址
    /**
     * Starts at -1 so the first tap on any item takes the new-item branch.
     */
    private int mPosition = -1;//控制播放暂停按钮所在item
    private DbManager db;
    /**
     * These five fields hold the item last passed to refreshAndPlay; price stays null until the
     * first tap and is what buyMusic sends on.
     */
    private String name;
    private String singer;
    private String photo;
    private String price;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp.isPlaying()) {
            mp.stop();
        }
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paused, not stopped, so tapping the same item on return resumes it.
        if (mp.isPlaying()) {
            mp.pause();
        }
    }

    private void init() {
        initActionBar("音乐", true);

        mp = new MediaPlayer();
        db = DBUtils.getInstance().getDbManager();
        // The trailing slash lets downloadMusic append a file name directly.
        localPath = getExternalCacheDir().getAbsolutePath() + "/music/";
        FileUtils.createFolder(localPath);
        adapter = new MusicAdapter(this, mData);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                MusicInfoResponse data = (MusicInfoResponse) adapter.getItem(position);
                ImageView ivControl = (ImageView) view.findViewById(R.id.iv_control);

                if (mPosition == position) {//点击正在播放或暂停的item
                    // While playing, the icon shows pause, and while paused it shows play, so the
                    // icon always reflects the current state.
                    if (mp != null && !mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_pause);
                        mp.start();
                    } else if (mp != null && mp.isPlaying()) {
                        ivControl.setImageResource(R.drawable.ic_bgm_play);
                        mp.pause();
                    }
                } else {//点击其他item
                    // reset returns the player to the idle state; MediaPlayer rejects
                    // setDataSource on a player that already holds a source.
                    mp.reset();
                    adapter.setSelectedItem();
                    ivControl.setImageResource(R.drawable.ic_bgm_pause);
                    refreshAndPlay(data, position);//刷新音乐信息并开始播放
                    // This is set after refreshAndPlay returns, so the asynchronous download
                    // callback compares against this value or a later tap's.
                    mPosition = position;
                }

            }
        });
        getData();
    }

    /**
     * 播放音乐
     */
    private void playMusic(String path) {
        try {
            // prepare is synchronous, so the file is fully prepared before start; on an
            // IOException only the stack trace is printed and nothing plays.
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新播放器的状态
     */
    public void refreshAndPlay(MusicInfoResponse data, int position) {
        long id = data.getId();
        name = data.getMusicName();
        singer = data.getSinger();
        photo = data.getMusicPhoto();
        price = data.getMusicPrice();
        path = data.getMusicPlayPath();

        x.image().bind(ivMusicImg, photo);//封面
        tvMusicName.setText(name);
        tvSinger.setText(singer);
        tvPrice.setText("¥" + price);
        try {
            // There are three outcomes: no row gives a new row and a download; a downloaded row
            // whose file still exists plays locally and returns; a row not yet downloaded, or
            // whose file was deleted, is overwritten and downloaded again.
            MusicInfoTable mit = db.selector(MusicInfoTable.class).where("music_id", "=", id).findFirst();
            if (mit == null) {
                mit = new MusicInfoTable();
            } else if (mit.isDownloadSuccess() && new File(mit.getLocalPath()).exists()) {
                playMusic(mit.getLocalPath());
                return;
            }
            mit.setMusicId(id);
            mit.setName(name);
            mit.setSinger(singer);
            mit.setImgPath(photo);
            mit.setUrl(path);
            mit.setPrice(price);
            mit.setCreateTime(StringUtils.getCurrentTime());
            db.saveOrUpdate(mit);
            downloadMusic(path, id, position);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载音乐，完成后播放并记录本地路径
     *
     * @param downloadPath 音乐下载地址
     * @param musicId      音乐id
     * @param position     在list中的位置
     */
    private void downloadMusic(String downloadPath, final long musicId, final int position) {
        loadProgress("正在缓冲，请稍等...");
        RequestParams params = new RequestParams(downloadPath);
        // 保存到本地的地址
        params.setSaveFilePath(localPath + System.currentTimeMillis() + ".mp3");

        x.http().post(params, new Callback.CommonCallback<File>() {

            @Override
            public void onSuccess(File result) {
                // Playback starts before the row is updated, and only while this item is still the
                // chosen one on an open screen. A database failure below only loses the cached-path
                // record, not playback.
                if (mp != null && mPosition == position) {
                    playMusic(result.getAbsolutePath());
                }
                MusicInfoTable mit;
                try {
                    // The row was saved by refreshAndPlay before the download started, so the
                    // lookup by musicId finds it.
                    mit = db.selector(MusicInfoTable.class).where("music_id", "=", musicId).findFirst();
                    mit.setDownloadSuccess(true);
                    mit.setLocalPath(result.getAbsolutePath());
                    mit.setCreateTime(StringUtils.getCurrentTime());
                    db.saveOrUpdate(mit);
                } catch (DbException e) {
                    e.printStackTrace();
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
                // onFinished runs after success, error or cancel, so the progress dialog shown at
                // the start of the download always closes.
                dismissProgress();
            }
        });
    }

    /**
     * 获取音乐列表
     */
    private void getData() {
        RequestParams params = new RequestParams(Settings.URL(5, "findMusicAll"));

        x.http().post(params, new Callback.CommonCallback<List<MusicInfoResponse>>() {
            @Override
            public void onSuccess(List<MusicInfoResponse> result) {
                // A null or empty result leaves the list as it was and only shows a toast.
                if (result != null && result.size() > 0) {
                    mData.clear();
                    mData.addAll(result);
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(R.string.toast_search_not_data);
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

    /**
     * 点击购买按钮
     */
    @Event(R.id.btn_buy)
    private void buyMusic(View v) {
        Intent intent = new Intent(this, CashierDeskActivity.class);
        // The price is the raw string without the ¥ prefix, while name and singer are read back
        // from the text views as CharSequence.
        intent.putExtra("music_price", price);
        intent.putExtra("music_name", tvMusicName.getText());
        intent.putExtra("music_singer", tvSinger.getText());
        startActivity(intent);
    }
}
