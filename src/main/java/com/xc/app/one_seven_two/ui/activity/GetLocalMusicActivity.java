package com.xc.app.one_seven_two.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.LocalMusicInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 选择本地音乐：列出手机音乐目录中的音频文件，选中后以 LocalMusicInfo 发出并关闭；
 * 第一行“不使用背景音乐”发出空路径。
 */
@ContentView(R.layout.activity_get_local_music)
public class GetLocalMusicActivity extends BaseActivity {

    private static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");

    @ViewInject(R.id.local_music_lv)
    ListView listView;
    @ViewInject(R.id.local_music_empty_tv)
    TextView emptyTv;

    private List<File> musicFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActionBar("选择背景音乐");
        findMusic(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));

        List<String> names = new ArrayList<>();
        names.add("不使用背景音乐");
        for (File file : musicFiles) {
            names.add(file.getName());
        }
        emptyTv.setVisibility(musicFiles.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    EventBus.getDefault().post(new LocalMusicInfo(null, null));
                } else {
                    File file = musicFiles.get(position - 1);
                    EventBus.getDefault().post(new LocalMusicInfo(file.getAbsolutePath(), file.getName()));
                }
                finish();
            }
        });
    }

    private void findMusic(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                findMusic(file);
            } else if (AUDIO.contains(name.substring(name.lastIndexOf(".") + 1).toLowerCase())) {
                musicFiles.add(file);
            }
        }
    }
}
