/*
 * Shows the editable paragraphs of a post as list rows and forwards each row's edit actions to an
 * AddParagraphListener by position. A paragraph whose resource type is 4 gets a location row with
 * an address and a static map image; any other type gets a row with an image and text, where type
 * 2 also shows a video mark and type 3 shows a question title with a fixed image. Insert buttons
 * report the index at which a new paragraph should go, delete reports the row's own index, and
 * image or text taps ask the listener to pick a resource or open the editor.
 */
package com.xc.app.one_seven_two.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.listener.AddParagraphListener;
import com.xc.app.one_seven_two.ui.entity.ParagraphInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ParagraphAdapter extends BaseAdapter {

    public static final String TAG = "ParagraphAdapter";
    private Context mContext;
    private List<ParagraphInfo> mData;
    /**
     * Receives every row action; the adapter never changes mData itself, so any change to the
     * paragraphs comes from outside.
     */
    private AddParagraphListener listener;

    public ParagraphAdapter(Context context, AddParagraphListener listener, List<ParagraphInfo> mData) {
        this.mContext = context;
        this.listener = listener;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        // Each call inflates a fresh row and does not reuse the view passed in, since two layouts
        // alternate and the up button is made visible only on row 0; a reused row would keep that
        // visibility.
        final ParagraphInfo data = mData.get(i);
        final int type = data.getResType();
        // 地点
        if (type == 4) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_tougao_position, viewGroup, false);
            final ViewHolder2 holder2 = new ViewHolder2(view);
            if (i == 0) {
                // 显示向上添加段落的按钮
                holder2.addUp.setVisibility(View.VISIBLE);
            }

            holder2.addressTv.setText(data.getAdress());
            // The coordinates are joined as longitude then latitude for both the map center and
            // the marker, in a 1000 by 300 image at zoom 19.
            String longitude = data.getLongitude();
            String latitude = data.getLatitude();
            // 放大地图显示
            String static_url = "http://api.map.baidu.com/staticimage?" +
                    "width=1000&height=300&center=" + longitude + "," + latitude +
                    "&markers=" + longitude + "," + latitude + "&zoom=19";
            ImageLoader.getInstance().displayImage(static_url, holder2.mapIv);

            holder2.del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.delItem(i);
                }
            });

            holder2.addDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inserting below passes the next index, so from row 2 the new paragraph goes
                    // in at 3; inserting above passes the row's own index.
                    listener.addItemDown(i + 1);
                }
            });
            holder2.addUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.addItemUp(i);
                }
            });

            holder2.mapIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.selectRes(i);
                }
            });

        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_tougao, viewGroup, false);
            final ViewHolder holder = new ViewHolder(view);
            if (i == 0) {
                // 显示向上添加段落的按钮
                holder.itvUp.setVisibility(View.VISIBLE);
            }

            // 视屏显示
            if (type == 2) {
                holder.ivVideo.setVisibility(View.VISIBLE);
                // Only an http address is loaded as the video cover; type 2 then also reaches the
                // general image branch below.
                if (data.getFileCode() != null && data.getFileCode().startsWith("http")) {
                    ImageLoader.getInstance().displayImage(data.getFileCode(), holder.ivImg);
                }
            } else {
                holder.ivVideo.setVisibility(View.GONE);
            }


            // 投票
            if (type == 3) {
                holder.tvContent.setText(data.getQuestionTitle());
            } else {
                // Non-vote content is rendered as HTML, so content stored with markup shows
                // formatted.
                holder.tvContent.setText(Html.fromHtml(data.getContent()));
            }
            if (type == 3) {
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_toupiaomoren));
            } else if (type == 0) {
                holder.ivImg.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_morenwentu));
            } else {
                // A local absolute path takes precedence over a server path; the server path goes
                // through Settings.URL, and with neither a fixed drawable URI is shown.
                if (data.getAbsolutePath() != null) {
                    // 说明这是本地的照片
                    ImageLoader.getInstance().displayImage("file://" + data.getAbsolutePath(), holder.ivImg);
                } else if (data.getPath() != null && !data.getPath().isEmpty()) {
                    ImageLoader.getInstance().displayImage(Settings.URL(2,"news/getImage?imagePath=" + data.getPath()), holder.ivImg);
                } else {
                    ImageLoader.getInstance().displayImage("drawable://2130903181", holder.ivImg);
                }


            }

            holder.itvDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // For row 0 this passes 1, the same value i + 1 gives, so every row inserts
                    // directly below itself.
                    if (i == 0) {
                        listener.addItemDown(1);
                    } else {
                        listener.addItemDown(i + 1);
                    }

                }
            });
            holder.itvUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row 0 passes 0, matching i, so an insert above always lands at the row's own
                    // index and pushes that row down.
                    if (i == 0) {
                        listener.addItemUp(0);
                    } else {
                        listener.addItemUp(i);
                    }
                }
            });

            holder.itvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.delItem(i);
                }
            });

            holder.ivImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Vote rows show a fixed drawable and do not offer resource selection.
                    if (type != 3) {
                        listener.selectRes(i);
                    }
                }
            });

            holder.tvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (type != 3) {
                        // 说明是文字
                        if (data.getContent() != null && !TextUtils.equals(data.getContent(),"点击添加文字")) {
                            listener.toEditor(i, data.getContent());
                        } else {
                            listener.toEditor(i, "");
                        }

                    }
                }
            });
        }

        return view;
    }

    /**
     * Holder for the text and image row; its fields are filled by xUtils injection from the ids in
     * the annotations.
     */
    static class ViewHolder {
        @ViewInject(R.id.iv_img)
        ImageView ivImg;
        @ViewInject(R.id.tv_content)
        TextView tvContent;
        @ViewInject(R.id.iv_video)
        ImageView ivVideo;
        @ViewInject(R.id.btn_delete)
        IconTextView itvDel;
        @ViewInject(R.id.btn_add_up)
        IconTextView itvUp;
        @ViewInject(R.id.btn_add_down)
        IconTextView itvDown;


        public ViewHolder(View view) {
            x.view().inject(this, view);
        }

    }

    /**
     * Holder for the location row, filled the same way from its own ids.
     */
    private class ViewHolder2 {

        @ViewInject(R.id.item_position_btn_delete)
        ImageView del;
        @ViewInject(R.id.item_position_btn_add_up)
        IconTextView addUp;
        @ViewInject(R.id.item_position_btn_add_down)
        IconTextView addDown;
        @ViewInject(R.id.item_position_address_tv)
        TextView addressTv;
        @ViewInject(R.id.item_position_static_map_iv)
        ImageView mapIv;

        private ViewHolder2(View v) {
            x.view().inject(this, v);
        }

    }
}
