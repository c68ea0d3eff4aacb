/*
 * Music grid that binds cover, title and singer. It also keeps each play/pause icon view it has
 * seen, so that setSelectedItem can reset all of them to the play icon.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.http.response.MusicInfoResponse;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐宫格：封面、歌名、歌手，iv_control 为播放/暂停图标
 */
public class MusicAdapter extends CommonBaseAdapter<MusicInfoResponse> {
    /**
     * Distinct icon views of the rows created so far. A reused row's icon is already in the list,
     * so it is not added twice.
     */
    private final List<ImageView> controls = new ArrayList<>();

    public MusicAdapter(Context context, List<MusicInfoResponse> data) {
        super(context, R.layout.item_music, data);
    }

    @Override
    public void convert(ViewHolder holder, MusicInfoResponse bean, int position) {
        ImageView cover = holder.getView(R.id.iv_music_cover);
        TextView name = holder.getView(R.id.tv_music_name_item);
        TextView singer = holder.getView(R.id.tv_music_singer_item);
        ImageView control = holder.getView(R.id.iv_control);
        // The play icon is set only the first time an icon view is seen, so rebinding a reused row
        // leaves its current play or pause image unchanged.
        if (!controls.contains(control)) {
            controls.add(control);
            control.setImageResource(R.drawable.ic_bgm_play);
        }
        x.image().bind(cover, bean.getMusicPhoto());
        name.setText(bean.getMusicName());
        singer.setText(bean.getSinger());
    }

    /**
     * 选中另一首时，先把所有条目的图标恢复为播放
     */
    public void setSelectedItem() {
        // Resets every tracked icon, including those of rows the list still holds off screen.
        for (ImageView control : controls) {
            control.setImageResource(R.drawable.ic_bgm_play);
        }
    }
}
