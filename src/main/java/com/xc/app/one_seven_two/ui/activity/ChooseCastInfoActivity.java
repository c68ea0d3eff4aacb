/*
 * Fetches the user's own, friends' and public articles in one GET request and lets the user pick
 * one to add to a cast plan. onCreate calls initData, which stores the three lists from a
 * state-200 response and fills the "my articles" tab, then initListener, whose three tab labels
 * switch the visible ListView and rebuild its adapter from the stored list. Choosing an article
 * turns it into a CastListInfo through setValue, setValueForFriends or setValueForPublic, posts it
 * on the default EventBus and finishes the activity. Picture articles (resType 1) first ask for a
 * display time in a dialog, while video articles (resType 2) are posted at once. Friend rows open
 * a second dialog listing that friend's articles.
 */
package com.xc.app.one_seven_two.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.xc.app.one_seven_two.R;
import com.xc.app.one_seven_two.Settings;
import com.xc.app.one_seven_two.ui.adapter.CommonBaseAdapter;
import com.xc.app.one_seven_two.ui.adapter.ViewHolder;
import com.xc.app.one_seven_two.ui.base.BaseActivity;
import com.xc.app.one_seven_two.ui.entity.CastArticleSortInfo;
import com.xc.app.one_seven_two.ui.entity.CastListInfo;
import com.xc.app.one_seven_two.ui.entity.ImageContent;
import com.xc.app.one_seven_two.util.DBUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * @描述:计划展示 选择展示文章
 */

@ContentView(R.layout.activity_choose_cast_info)
public class ChooseCastInfoActivity extends BaseActivity {

  /**
   * Holds the activity itself, set in onCreate; the inflaters, dialogs and adapters use it as
   * their context.
   */
  private Context mContext;
  /**
   * Three list views share one area of the layout, and the tab labels keep exactly one of them
   * visible at a time.
   */
  @ViewInject(R.id.activity_choose_cast_info_my_lv)
  private ListView info_list_my_lv;
  @ViewInject(R.id.activity_choose_cast_info_friends_lv)
  private ListView info_list_friends_lv;
  @ViewInject(R.id.activity_choose_cast_info_system_lv)
  private ListView info_list_system_lv;
  @ViewInject(R.id.activity_choose_cast_info_my_tv)
  private TextView my_article_tv;
  @ViewInject(R.id.activity_choose_cast_info_friends_tv)
  private TextView friend_article_tv;
  @ViewInject(R.id.activity_choose_cast_info_system_tv)
  private TextView system_article_tv;
  /**
   * One empty view serves all three tabs; each adapter builder shows it when its list is null or
   * empty.
   */
  @ViewInject(R.id.activity_choose_cast_info_empty_view)
  private TextView empty_view;

  /**
   * The lists start empty and non-null, so a tab tapped before the response arrives shows the
   * empty view. A state-200 response replaces them with the server's lists, which may be null, so
   * every reader checks for null first.
   */
  private List<CastArticleSortInfo.ValuesBeanX> mMyList = new ArrayList<>();
  private List<CastArticleSortInfo.FriendValuesBean> mFriendList = new ArrayList<>();
  private List<CastArticleSortInfo.PublicValuesBean> mSystemList = new ArrayList<>();
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Set before initData and initListener, because the callbacks created there capture mContext.
    mContext = this;
    initActionBar("添加展示文章");
    // The request is asynchronous and the listeners are installed right after it, so tab taps can
    // arrive before any data has been stored.
    initData();
    initListener();
  }

  private void initListener() {
    my_article_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The empty view is hidden on every tab switch. The initAdapter call that follows shows it
        // again only when the list is empty.
        empty_view.setVisibility(View.GONE);
        info_list_my_lv.setVisibility(View.VISIBLE);
        info_list_friends_lv.setVisibility(View.GONE);
        info_list_system_lv.setVisibility(View.GONE);
        // Each tap builds a new adapter from the current mMyList, so a tap after the response
        // shows the fetched data.
        initAdapter();
      }
    });

    friend_article_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        empty_view.setVisibility(View.GONE);
        info_list_my_lv.setVisibility(View.GONE);
        info_list_friends_lv.setVisibility(View.VISIBLE);
        info_list_system_lv.setVisibility(View.GONE);
        initFriendsAdapter();
      }
    });

    system_article_tv.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        empty_view.setVisibility(View.GONE);
        info_list_my_lv.setVisibility(View.GONE);
        info_list_friends_lv.setVisibility(View.GONE);
        info_list_system_lv.setVisibility(View.VISIBLE);
        initPublicAdapter();
      }
    });
  }

  private void initData() {
    // The clan id from the string resources and the stored user id go into the request as query
    // parameters.
    RequestParams params = new RequestParams(Settings.URL(2,"webpage/screenShow/news"));
    params.addParameter("clan_id", getString(R.string.clan_id));
    params.addParameter("user_id", DBUtils.getInstance().getUserId());
    x.http().get(params, new Callback.CommonCallback<String>() {
      @Override
      public void onSuccess(String result) {
        // A null or empty body only shows a toast; otherwise the whole body is parsed into a
        // CastArticleSortInfo before the state is checked.
        if (result != null && !result.isEmpty()) {
          CastArticleSortInfo castArticleSortInfo = JSON.parseObject(result, CastArticleSortInfo.class);
          // Only states 200 and 500 are handled; any other state does nothing and leaves the
          // stored lists and views as they were.
          switch (castArticleSortInfo.getState()) {
            case 200:
              // The "my articles" list is made visible as the default tab before its adapter is
              // built; initAdapter hides it again if the list turns out to be empty.
              info_list_my_lv.setVisibility(View.VISIBLE);
              mMyList = castArticleSortInfo.getValues();
              mFriendList = castArticleSortInfo.getFriendValues();
              mSystemList = castArticleSortInfo.getPublicValues();
              initAdapter();
              break;
            case 500:
              showToast("服务器错误 500");
              break;
          }
        } else {
          showToast("服务器错误 result is null or empty !");
        }
      }

      @Override
      public void onError(Throwable ex, boolean isOnCallback) {
        // A failed request shows the shared request-error toast and prints the stack trace; the
        // lists keep their earlier contents.
        toastRequestError();
        ex.printStackTrace();
      }

      // Cancellation and completion need no handling, as nothing is set up that would have to be
      // released.
      @Override
      public void onCancelled(Callback.CancelledException cex) {

      }

      @Override
      public void onFinished() {

      }
    });
  }

  /**
   * Builds the adapter for the user's own articles. Each row shows the title, a picture or video
   * label and an add control that starts the selection. When the list is null or empty, the list
   * view is hidden and the shared empty view is shown.
   */
  private void initAdapter() {
    if (mMyList != null && mMyList.size() != 0) {
      CommonBaseAdapter<CastArticleSortInfo.ValuesBeanX> myListAdapter = new
          CommonBaseAdapter<CastArticleSortInfo.ValuesBeanX>(mContext, R.layout.item_cast_info_list, mMyList) {
            @Override
            public void convert(ViewHolder holder, final CastArticleSortInfo.ValuesBeanX bean,final int position) {
              TextView title = holder.getView(R.id.item_cast_info_title_tv);
              TextView type = holder.getView(R.id.item_cast_info_type_tv);
              TextView add = holder.getView(R.id.item_cast_info_add_tv);
              title.setText(bean.getTitle());
              // resType 1 is labelled as a picture and 2 as a video; any other value leaves the
              // type label's text unchanged.
              switch (bean.getResType()) {
                case 1:
                  type.setText("（图片）");
                  break;
                case 2:
                  type.setText("（视频）");
                  break;
              }

              // The listener is set again on every convert call, so a recycled row always acts on
              // the bean and position it currently shows.
              add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // A picture needs a display time and so opens a dialog; a video is posted
                  // straight away without one.
                  switch (bean.getResType()) {
                    case 1:
                      View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                      final EditText timeEt = (EditText) dialogView.findViewById(R.id.set_time_for_cast_time_et);
                      Button cancel = (Button) dialogView.findViewById(R.id.set_time_for_cast_cancel_btn);
                      Button confirm = (Button) dialogView.findViewById(R.id.set_time_for_cast_confirm_btn);

                      // show() returns the dialog, which the two buttons capture so they can
                      // dismiss it. Touches outside are ignored so that a typed time is not lost
                      // by accident.
                      final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
                      dialog.setCanceledOnTouchOutside(false);
                      cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.dismiss();
                        }
                      });

                      confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          // An empty time field is refused with a toast and the dialog stays open
                          // for another try.
                          if (timeEt.getText() == null | timeEt.getText().toString().isEmpty()) {
                            showToast("时间不能为空！");
                          } else {
                            String time = timeEt.getText().toString();
                            // The article is fetched again from mMyList by the row position
                            // captured in convert.
                            CastArticleSortInfo.ValuesBeanX articleInfo = mMyList.get(position);
                            // Type 1 makes setValue copy the article's image entries into the
                            // CastListInfo.
                            CastListInfo castListInfo = setValue(articleInfo, 1);
                            // Integer.valueOf accepts only a decimal integer within int range; any
                            // other text is refused with a toast and the dialog stays open.
                            try {
                              // For example, "15" becomes a cast time of 15, while "1.5" or "abc"
                              // is rejected.
                              castListInfo.setCastTime(Integer.valueOf(time));
                            } catch (NumberFormatException e) {
                              showToast("请输入正确的时间！");
                              return;
                            }
                            // The background music path is copied only when it is non-empty;
                            // otherwise the CastListInfo keeps its own default for it.
                            if (articleInfo.getBgmPath() != null && !articleInfo.getBgmPath().isEmpty()) {
                              castListInfo.setBgmPath(articleInfo.getBgmPath());
                            }
                            // The receiver gets the CastListInfo through EventBus. The dialog is
                            // dismissed before finish() so it is not left attached to a finishing
                            // activity.
                            EventBus.getDefault().post(castListInfo);
                            dialog.dismiss();
                            finish();
                          }
                        }
                      });
                      break;
                    case 2:
                      // The video branch copies only the video path; no time or background music
                      // is set here.
                      CastArticleSortInfo.ValuesBeanX articleInfo = mMyList.get(position);
                      CastListInfo castListInfo = setValue(articleInfo, 2);
                      EventBus.getDefault().post(castListInfo);
                      finish();
                      break;
                  }
                }
              });
            }
          };
      info_list_my_lv.setAdapter(myListAdapter);
    } else {
      info_list_my_lv.setVisibility(View.GONE);
      empty_view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Friend rows show only the friend's name. Tapping a row passes its position, which indexes
   * mFriendList, to showFriendArticleList.
   */
  private void initFriendsAdapter() {
    if (mFriendList != null && mFriendList.size() != 0) {
      CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean> friendListAdapter = new
          CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean>(mContext, R.layout.item_friend_name, mFriendList) {
            @Override
            public void convert(ViewHolder holder, final CastArticleSortInfo.FriendValuesBean bean, final int position) {
              TextView name = holder.getView(R.id.item_friend_list_name_tv);
              name.setText(bean.getName());
            }
          };
      info_list_friends_lv.setAdapter(friendListAdapter);
      info_list_friends_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int position, long
            id) {
          showFriendArticleList(position);
        }
      });
    } else {
      // An empty or missing friend list gets the same treatment as the other tabs: the list is
      // hidden and the empty view is shown.
      info_list_friends_lv.setVisibility(View.GONE);
      empty_view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Shows one friend's articles in a dialog. The rows and their add controls work the same way as
   * the "my articles" tab, but they read from mFriendList.get(position).getValues() and build
   * results with setValueForFriends.
   */
  private void showFriendArticleList(final int position) {
    // The outer position is copied because convert below has its own position parameter, which
    // hides this one; the copy selects the friend and the inner position selects the article.
    final int firendPosition = position;
    List<CastArticleSortInfo.FriendValuesBean.ValuesBean> articleList = new ArrayList<>();
    // The empty list created above is replaced straight away by the friend's own list, which may
    // be null.
    articleList = mFriendList.get(position).getValues();
    if (articleList != null && articleList.size() != 0) {
      View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_friend_article_list, null);
      ListView listView = (ListView) dialogView.findViewById(R.id.dialog_friend_article_list_lv);
      // The dialog is shown before its adapter is set; the list view fills in once the adapter is
      // attached a few lines below.
      new AlertDialog.Builder(mContext).setView(dialogView).show();
      CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean.ValuesBean> articleListAdapter = new
          CommonBaseAdapter<CastArticleSortInfo.FriendValuesBean.ValuesBean>(mContext, R.layout.item_cast_info_list, articleList) {
            @Override
            public void convert(ViewHolder holder, final CastArticleSortInfo.FriendValuesBean.ValuesBean bean, final int position) {
              TextView title = holder.getView(R.id.item_cast_info_title_tv);
              TextView type = holder.getView(R.id.item_cast_info_type_tv);
              TextView add = holder.getView(R.id.item_cast_info_add_tv);
              title.setText(bean.getTitle());
              switch (bean.getResType()) {
                case 1:
                  type.setText("（图片）");
                  break;
                case 2:
                  type.setText("（视频）");
                  break;
              }

              add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  switch (bean.getResType()) {
                    case 1:
                      View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                      final EditText timeEt = (EditText) dialogView.findViewById(R.id.set_time_for_cast_time_et);
                      Button cancel = (Button) dialogView.findViewById(R.id.set_time_for_cast_cancel_btn);
                      Button confirm = (Button) dialogView.findViewById(R.id.set_time_for_cast_confirm_btn);

                      final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
                      dialog.setCanceledOnTouchOutside(false);
                      cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.dismiss();
                        }
                      });

                      confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          if (timeEt.getText() == null | timeEt.getText().toString().isEmpty()) {
                            showToast("时间不能为空！");
                          } else {
                            String time = timeEt.getText().toString();
                            // A two-level lookup: firendPosition picks the friend in mFriendList,
                            // and the inner row position picks that friend's article.
                            CastArticleSortInfo.FriendValuesBean.ValuesBean articleInfo = mFriendList.get(firendPosition).getValues().get(position);
                            CastListInfo castListInfo = setValueForFriends(articleInfo, 1);
                            try {
                              castListInfo.setCastTime(Integer.valueOf(time));
                            } catch (NumberFormatException e) {
                              showToast("请输入正确的时间！");
                              return;
                            }
                            if (articleInfo.getBgmPath() != null && !articleInfo.getBgmPath().isEmpty()) {
                              castListInfo.setBgmPath(articleInfo.getBgmPath());
                            }
                            EventBus.getDefault().post(castListInfo);
                            dialog.dismiss();
                            finish();
                          }
                        }
                      });
                      break;
                    case 2:
                      // As in the picture branch, the article comes from the friend chosen by
                      // firendPosition and the row chosen by position.
                      CastArticleSortInfo.FriendValuesBean.ValuesBean articleInfo = mFriendList.get(firendPosition).getValues().get(position);
                      CastListInfo castListInfo = setValueForFriends(articleInfo, 2);
                      EventBus.getDefault().post(castListInfo);
                      finish();
                      break;
                  }
                }
              });
            }
          };
      listView.setAdapter(articleListAdapter);
    } else {
      // A friend with a null or empty article list gets a toast, and no dialog opens.
      showToast("该好友没有投屏展示文章！");
    }


  }

  /**
   * Builds the public-articles tab in the same way as initAdapter, but reads from mSystemList and
   * builds results with setValueForPublic.
   */
  private void initPublicAdapter() {
    if (mSystemList != null && mSystemList.size() != 0) {
      CommonBaseAdapter<CastArticleSortInfo.PublicValuesBean> publicListAdapter = new
          CommonBaseAdapter<CastArticleSortInfo.PublicValuesBean>(mContext, R.layout.item_cast_info_list, mSystemList) {
            @Override
            public void convert(ViewHolder holder, final CastArticleSortInfo.PublicValuesBean bean, final int position) {
              TextView title = holder.getView(R.id.item_cast_info_title_tv);
              TextView type = holder.getView(R.id.item_cast_info_type_tv);
              TextView add = holder.getView(R.id.item_cast_info_add_tv);
              title.setText(bean.getTitle());
              switch (bean.getResType()) {
                case 1:
                  type.setText("（图片）");
                  break;
                case 2:
                  type.setText("（视频）");
                  break;
              }

              add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  switch (bean.getResType()) {
                    case 1:
                      View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_set_time_for_picture_cast, null);
                      final EditText timeEt = (EditText) dialogView.findViewById(R.id.set_time_for_cast_time_et);
                      Button cancel = (Button) dialogView.findViewById(R.id.set_time_for_cast_cancel_btn);
                      Button confirm = (Button) dialogView.findViewById(R.id.set_time_for_cast_confirm_btn);

                      final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(dialogView).show();
                      dialog.setCanceledOnTouchOutside(false);
                      cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          dialog.dismiss();
                        }
                      });

                      confirm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                          if (timeEt.getText() == null | timeEt.getText().toString().isEmpty()) {
                            showToast("时间不能为空！");
                          } else {
                            String time = timeEt.getText().toString();
                            // Fetched again by the captured row position in mSystemList, in the
                            // same way as the "my articles" tab.
                            CastArticleSortInfo.PublicValuesBean articleInfo = mSystemList.get(position);
                            CastListInfo castListInfo = setValueForPublic(articleInfo, 1);
                            try {
                              castListInfo.setCastTime(Integer.valueOf(time));
                            } catch (NumberFormatException e) {
                              showToast("请输入正确的时间！");
                              return;
                            }
                            if (articleInfo.getBgmPath() != null && !articleInfo.getBgmPath().isEmpty()) {
                              castListInfo.setBgmPath(articleInfo.getBgmPath());
                            }
                            EventBus.getDefault().post(castListInfo);
                            dialog.dismiss();
                            finish();
                          }
                        }
                      });
                      break;
                    case 2:
                      // The video path only: no cast time is requested and no background music is
                      // copied.
                      CastArticleSortInfo.PublicValuesBean articleInfo = mSystemList.get(position);
                      CastListInfo castListInfo = setValueForPublic(articleInfo, 2);
                      EventBus.getDefault().post(castListInfo);
                      finish();
                      break;
                  }
                }
              });
            }
          };
      info_list_system_lv.setAdapter(publicListAdapter);
    } else {
      // A null or empty public list hides the list view and shows the shared empty view.
      info_list_system_lv.setVisibility(View.GONE);
      empty_view.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Builds a CastListInfo with content type 2 and the article's resType and title. The type
   * argument, passed in by the caller and not read from the article, picks what is copied next.
   * Type 1 requires getImgContent() to be non-null, because size() is called on it. Any type other
   * than 1 or 2 gets only the common fields.
   */
  @NonNull
  private CastListInfo setValue(CastArticleSortInfo.ValuesBeanX articleInfo, int type) {
    CastListInfo castListInfo = new CastListInfo();
    castListInfo.setContentType(2);
    castListInfo.setNewsResType(articleInfo.getResType());
    castListInfo.setNewsTitle(articleInfo.getTitle());
    switch (type) {
      case 1:
        List<CastArticleSortInfo.ValuesBeanX.ImgContentBeanXX> imgContentBeanList = articleInfo
            .getImgContent();
        List<ImageContent> imageContentList = new ArrayList<>();
        // Each image entry is copied into a new ImageContent in the same order; for example, three
        // entries give a three-element list whose content, path and type match position by
        // position.
        for (int i = 0; i < imgContentBeanList.size(); i++) {
          ImageContent imgContent = new ImageContent();
          imgContent.setContent(imgContentBeanList.get(i).getContent());
          imgContent.setPath(imgContentBeanList.get(i).getPath());
          imgContent.setType(imgContentBeanList.get(i).getType());
          imageContentList.add(imgContent);
        }
        castListInfo.setImgContent(imageContentList);
        break;
      case 2:
        // For videos only the article's path is copied; no image list is set.
        castListInfo.setVideoPath(articleInfo.getPath());
        break;
    }
    return castListInfo;
  }

  /**
   * Does the same as setValue for a public article: content type 2, resType and title, then either
   * copies the image entries (type 1) or sets the video path (type 2).
   */
  @NonNull
  private CastListInfo setValueForPublic(CastArticleSortInfo.PublicValuesBean articleInfo, int type) {
    CastListInfo castListInfo = new CastListInfo();
    castListInfo.setContentType(2);
    castListInfo.setNewsResType(articleInfo.getResType());
    castListInfo.setNewsTitle(articleInfo.getTitle());
    switch (type) {
      case 1:
        List<CastArticleSortInfo.PublicValuesBean.ImgContentBeanX> imgContentBeanList = articleInfo
            .getImgContent();
        List<ImageContent> imageContentList = new ArrayList<>();
        // The image entries keep their order; each ImageContent takes the entry's content, path
        // and type.
        for (int i = 0; i < imgContentBeanList.size(); i++) {
          ImageContent imgContent = new ImageContent();
          imgContent.setContent(imgContentBeanList.get(i).getContent());
          imgContent.setPath(imgContentBeanList.get(i).getPath());
          imgContent.setType(imgContentBeanList.get(i).getType());
          imageContentList.add(imgContent);
        }
        castListInfo.setImgContent(imageContentList);
        break;
      case 2:
        castListInfo.setVideoPath(articleInfo.getPath());
        break;
    }
    return castListInfo;
  }

  /**
   * Does the same as setValue for a friend's article. Type 1 requires a non-null image list here
   * too, because its size is read without a check.
   */
  @NonNull
  private CastListInfo setValueForFriends(CastArticleSortInfo.FriendValuesBean.ValuesBean articleInfo, int type) {
    CastListInfo castListInfo = new CastListInfo();
    castListInfo.setContentType(2);
    castListInfo.setNewsResType(articleInfo.getResType());
    castListInfo.setNewsTitle(articleInfo.getTitle());
    switch (type) {
      case 1:
        List<CastArticleSortInfo.FriendValuesBean.ValuesBean.ImgContentBean> imgContentBeanList = articleInfo.getImgContent();
        List<ImageContent> imageContentList = new ArrayList<>();
        // The image entries are copied one to one in list order into new ImageContent objects.
        for (int i = 0; i < imgContentBeanList.size(); i++) {
          ImageContent imgContent = new ImageContent();
          imgContent.setContent(imgContentBeanList.get(i).getContent());
          imgContent.setPath(imgContentBeanList.get(i).getPath());
          imgContent.setType(imgContentBeanList.get(i).getType());
          imageContentList.add(imgContent);
        }
        castListInfo.setImgContent(imageContentList);
        break;
      case 2:
        // Type 2 copies only the video path, so the picture-only fields are not set by this
        // method.
        castListInfo.setVideoPath(articleInfo.getPath());
        break;
    }
    return castListInfo;
  }
}
