/*
 * Supplies the rows of a list widget from a list of ItemEntity, drawing each row in one of three
 * layouts chosen by the entity's itemType: a talk post, a reply under it, or a "more replies"
 * link. getView inflates a row or reuses one, keeps the row's child views in the matching holder,
 * then fills it from the entity. Row buttons wrap an action code and the entity in a
 * ViewClickListener, which hands both to the one OnTextClickListener given at construction. Image
 * and GIF spans in talk content go to TextSpanClickListener, which opens a picture that is already
 * downloaded or asks GifTextViewHelper to display it.
 */
package com.zenreren.talk.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlefen.util.ResUtil;
import com.giftextview.entity.SpanEntity;
import com.giftextview.span.OnTextSpanClickListener;
import com.giftextview.view.GifTextView;
import com.giftextview.view.GifTextViewHelper;
import com.zenreren.talk.CircularImageView;
import com.zenreren.talk.entity.ItemEntity;
import com.zenreren.talk.global.TalkGlobal;
import com.zenreren.talk.util.BitmapMaxWHUtil;
import com.zenreren.talk.util.ForegroundColorUtil;
import com.zenreren.talk.util.ImageLoaderUtil;

import java.io.File;
import java.util.ArrayList;

public class ListBaseAdapter extends BaseAdapter {

    // 数据源
    private LayoutInflater mInflater = null;
    /**
     * The caller's list itself is kept, not a copy, so getCount, getItem and getView always see
     * its current contents, and a null list makes each of them throw a NullPointerException.
     */
    private ArrayList<ItemEntity> mDataList = null;

    // 是否允许举报
    private boolean mIsAllowReport = false;

    // 回复人名字的默认颜色
    private int mReplierFgColor = 0;

    // 图片最大宽度
    private int mBitmapMaxWidth = 0;

    // 分组索引
    private int mGroupIndex = 0;

    // 点击监听
    private OnTextClickListener mListener = null;

    // 根据R文件的内容，获取相应的资源
    private ResUtil mResUtil = null;

    // 图片、表情等span监听
    private TextSpanClickListener mTextSpanListener = null;

    // 图片显示工具
    private ImageLoaderUtil mImageLoaderUtil = null;

    /**
     * Resolves the replier name color and the maximum picture width once, so every row is bound
     * with the same values. Order matters: mBitmapMaxWidth must be set before
     * TextSpanClickListener is built, because that constructor reads the field to set up
     * GifTextViewHelper, and building it earlier would hand the helper 0.
     */
    public ListBaseAdapter(Context context, ArrayList<ItemEntity> datalist, boolean isAllowReport, OnTextClickListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mDataList = datalist;
        this.mIsAllowReport = isAllowReport;
        // A null listener is allowed, and ViewClickListener then drops every click.
        this.mListener = listener;

        // 根据R文件的内容，获取相应的资源
        this.mResUtil = new ResUtil(context);
        // 设置回复人名字的默认颜色
        this.mReplierFgColor = context.getResources().getColor(mResUtil.getIdFromColor("talk_replier_fgcolor"));

        // 初始化bitmap最大宽高
        this.mBitmapMaxWidth = BitmapMaxWHUtil.getBitmapMaxWidth(context);

        // 图片加载工具
        this.mImageLoaderUtil = new ImageLoaderUtil(context);
        // 初始化GifTextView图片、表情管理器
        this.mTextSpanListener = new TextSpanClickListener(context);
    }

    /**
     * 获取元素个数
     */
    @Override
    public int getCount() {
        return this.mDataList.size();
    }

    /**
     * 获取当前元素
     */
    @Override
    public Object getItem(int position) {
        return this.mDataList.get(position);
    }

    /**
     * 获取当前元素id
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so a row's id shifts whenever rows are inserted or
        // removed before it.
        return position;
    }

    /**
     * 元素组类型数
     */
    @Override
    public int getViewTypeCount() {
        // One view type for each of the three layouts getView can inflate.
        return 3;
    }

    /**
     * 获取当前元素组类型
     */
    @Override
    public int getItemViewType(int position) {
        // The entity's itemType is returned unchanged, so every itemType must fall within 0 to 2
        // for a view type count of 3. The list only hands getView a recycled row of the same type,
        // which is what lets each branch cast the tag to its own holder class.
        return this.mDataList.get(position).itemType;
    }

    /**
     * 获取元素视图
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;

        // 元素组类型
        int itemType = getItemViewType(position);

        // 用户说话
        if (itemType == TalkGlobal.ITEM_TYPE_TALK) {

            // A new row is inflated without a parent and its children are looked up once by
            // resource name through ResUtil. Storing the holder as the tag lets a recycled row
            // skip those lookups.
            if (convertView == null) {
                holder1 = new ViewHolder1();
                convertView = this.mInflater.inflate(mResUtil.getIdFromLayout("talk_listview_item1"), null);
                holder1.tDividerLinearLayout = convertView.findViewById(mResUtil.getIdFromView("tDividerLinearLayout"));
                holder1.photoImageView = convertView.findViewById(mResUtil.getIdFromView("photoImageView"));
                holder1.nameText = convertView.findViewById(mResUtil.getIdFromView("nameText"));
                holder1.timeText = convertView.findViewById(mResUtil.getIdFromView("timeText"));
                holder1.contentText = convertView.findViewById(mResUtil.getIdFromView("contentText"));
                holder1.reportText = convertView.findViewById(mResUtil.getIdFromView("reportText"));
                holder1.deleteText = convertView.findViewById(mResUtil.getIdFromView("deleteText"));
                holder1.replyText = convertView.findViewById(mResUtil.getIdFromView("replyText"));
                holder1.bDividerLinearLayout = convertView.findViewById(mResUtil.getIdFromView("bDividerLinearLayout"));
                convertView.setTag(holder1);
            } else {
                holder1 = (ViewHolder1) convertView.getTag();
            }

            // 数据项
            ItemEntity entity = this.mDataList.get(position);

            // 设置上下项是否显示
            holder1.tDividerLinearLayout.setVisibility(View.VISIBLE);
            // Both dividers go back to visible first, since a recycled row keeps whatever
            // visibility its last binding left.
            holder1.bDividerLinearLayout.setVisibility(View.VISIBLE);
            if (position == 0) {
                // 不显示上分割线
                holder1.tDividerLinearLayout.setVisibility(View.GONE);
            }
            if (position == this.mDataList.size() - 1) {
                // 不显示下分割线
                holder1.bDividerLinearLayout.setVisibility(View.GONE);
            }
            // The bottom divider is dropped between two talk rows in a row, and the bounds check
            // keeps get(position + 1) inside the list. For rows talk, reply, more, talk, talk:
            // position 0 hides its top divider and keeps its bottom one because a reply follows;
            // position 3 keeps its top and hides its bottom because a talk follows; position 4 is
            // last, so its bottom divider goes as well.
            if (position + 1 < this.mDataList.size()) {
                // 是下一条是用户说话
                ItemEntity nEntity = this.mDataList.get(position + 1);
                if (nEntity.itemType == TalkGlobal.ITEM_TYPE_TALK) {
                    // 不显示下分割线
                    holder1.bDividerLinearLayout.setVisibility(View.GONE);
                }
            }

            // 头像
            this.mImageLoaderUtil.display(holder1.photoImageView, entity.talkEntity.talkerPhotoPath);
            // 名称
            holder1.nameText.setText(entity.talkEntity.talkerName);
            // 时间
            holder1.timeText.setText(entity.talkEntity.talkTime);

            // 内容
            try {
                // If this throws, the error is logged, the content is emptied, and the row still gets
                // its report, delete and reply buttons.
                holder1.contentText.initView(this.mGroupIndex, position, entity.talkEntity.entity.text,
                        entity.talkEntity.entity.spanList, this.mBitmapMaxWidth, this.mBitmapMaxWidth, this.mTextSpanListener);
            } catch (Exception e) {
                e.printStackTrace();
                holder1.contentText.initView(this.mGroupIndex, position, "", null, this.mBitmapMaxWidth, this.mBitmapMaxWidth, null);
            }

            // 是否显示举报按钮
            if (this.mIsAllowReport) {
                // 显示举报按钮
                holder1.reportText.setVisibility(View.VISIBLE);
                // A fresh listener on every binding captures this row's entity, so a recycled row
                // never reports the entity it showed before.
                holder1.reportText.setOnClickListener(new ViewClickListener(OnTextClickListener.ACTION_REPORT, entity));
            } else {
                // INVISIBLE rather than GONE keeps the space the button takes in the layout.
                holder1.reportText.setVisibility(View.INVISIBLE);
            }

            // 是否允许删除
            if (entity.talkEntity.isCanDelete) {
                // Delete is offered per entity through its isCanDelete flag, separately from the
                // report setting.
                holder1.deleteText.setVisibility(View.VISIBLE);
                holder1.deleteText.setOnClickListener(new ViewClickListener(OnTextClickListener.ACTION_DELETE, entity));
            } else {
                holder1.deleteText.setVisibility(View.INVISIBLE);
            }

            // 回复
            holder1.replyText.setOnClickListener(new ViewClickListener(OnTextClickListener.ACTION_REPLY, entity));
        }
        // 回复说话
        else if (itemType == TalkGlobal.ITEM_TYPE_REPLY) {

            // Reply rows keep only their content, delete button and time, and follow the same
            // inflate-or-reuse pattern as talk rows.
            if (convertView == null) {
                holder2 = new ViewHolder2();
                convertView = this.mInflater.inflate(mResUtil.getIdFromLayout("talk_listview_item2"), null);
                holder2.replyText = convertView.findViewById(mResUtil.getIdFromView("replyText"));
                holder2.deleteText = convertView.findViewById(mResUtil.getIdFromView("deleteText"));
                holder2.timeText = convertView.findViewById(mResUtil.getIdFromView("timeText"));
                convertView.setTag(holder2);
            } else {
                holder2 = (ViewHolder2) convertView.getTag();
            }

            // 数据项
            ItemEntity entity = this.mDataList.get(position);

            // 回复人名字颜色
            ForegroundColorUtil.setReplierNameFgColor(entity.replyEntity, this.mReplierFgColor,
                    entity.isInitReplierFgColor);
            // The flag is passed before it is set, so only an entity's first binding passes false,
            // and every later binding of the same entity, such as after scrolling back to it,
            // passes true. Reply content below is bound without a span listener, so its spans
            // never reach TextSpanClickListener.
            entity.isInitReplierFgColor = true;

            // 内容
            holder2.replyText.initView(this.mGroupIndex, position, entity.replyEntity.entity.text,
                    entity.replyEntity.entity.spanList, this.mBitmapMaxWidth, this.mBitmapMaxWidth,
                    null);

            // 是否允许删除
            if (entity.replyEntity.isCanDelete) {
                holder2.deleteText.setVisibility(View.VISIBLE);
                holder2.deleteText.setOnClickListener(new ViewClickListener(OnTextClickListener.ACTION_DELETE, entity));
            } else {
                holder2.deleteText.setVisibility(View.INVISIBLE);
            }

            // 回复时间
            holder2.timeText.setText(entity.replyEntity.replyTime);
        }
        // 更多回复
        else if (itemType == TalkGlobal.ITEM_TYPE_MORE) {

            if (convertView == null) {
                holder3 = new ViewHolder3();
                convertView = this.mInflater.inflate(mResUtil.getIdFromLayout("talk_listview_item3"), null);
                holder3.moreText = convertView.findViewById(mResUtil.getIdFromView("moreText"));
                convertView.setTag(holder3);
            } else {
                holder3 = (ViewHolder3) convertView.getTag();
            }

            // 数据项
            ItemEntity entity = this.mDataList.get(position);

            // 更多回复数量
            holder3.moreText.setText("更多 " + entity.moreNumber + " 回复");
            // For a moreNumber of 5 the label reads 更多 5 回复, and a tap sends ACTION_MORE with this
            // entity to the listener.
            holder3.moreText.setOnClickListener(new ViewClickListener(OnTextClickListener.ACTION_MORE, entity));
        }

        return convertView;
    }

    /**
     * 设置是否允许举报
     */
    public void setIsAllowReport(boolean isAllowReport) {
        // Only rows bound after this call see the new value; rows already on screen keep their
        // report button until getView runs for them again.
        this.mIsAllowReport = isAllowReport;
    }

    /**
     * 定义点击监听的接口
     *
     */
    public interface OnTextClickListener {

        /**
         * 删除操作
         */
        public static final int ACTION_DELETE = 1;
        /**
         * 回复操作
         */
        public static final int ACTION_REPLY = 2;
        /**
         * 举报操作
         */
        public static final int ACTION_REPORT = 3;
        /**
         * 更多回复操作
         */
        public static final int ACTION_MORE = 4;

        /**
         * 点击事件
         * @param action           操作
         * @param entity		   实体类
         */
        public void onClick(int action, ItemEntity entity);
    }

    /**
     * Item1视图容器类
     *
     */
    class ViewHolder1 {

        /**
         * Filled once when a talk row is inflated and reused on each rebinding. The two divider
         * layouts are the only views whose visibility depends on the neighbouring rows.
         */
        LinearLayout tDividerLinearLayout = null;
        CircularImageView photoImageView = null;
        TextView nameText = null;
        TextView timeText = null;
        GifTextView contentText = null;
        TextView reportText = null;
        TextView replyText = null;
        TextView deleteText = null;
        LinearLayout bDividerLinearLayout = null;
    }

    /**
     * Item2视图容器类
     *
     */
    class ViewHolder2 {

        /**
         * A GifTextView rather than a plain TextView, so reply content is bound with its span list
         * just like talk content.
         */
        GifTextView replyText = null;
        TextView deleteText = null;
        TextView timeText = null;
    }

    /**
     * Item3视图容器类
     *
     */
    class ViewHolder3 {

        TextView moreText = null;
    }

    /**
     * 视图点击监听
     *
     */
    private class ViewClickListener implements View.OnClickListener {

        /**
         * Holds one of the OnTextClickListener action codes, 1 to 4, fixed when the row is bound.
         */
        private int action = 0;
        private ItemEntity entity = null;

        public ViewClickListener(int action, ItemEntity entity) {
            this.action = action;
            this.entity = entity;
        }

        @Override
        public void onClick(View arg0) {
            // The adapter's listener is read at click time, and when none was given the click is
            // ignored.
            if (ListBaseAdapter.this.mListener != null) {
                ListBaseAdapter.this.mListener.onClick(this.action, this.entity);
            }
        }
    }

    /**
     * 图片、表情文字等显示需要依托的span点击监听
     * 分别定义了自己的回调方法
     *
     */
    private class TextSpanClickListener implements OnTextSpanClickListener {

        private Context context = null;
        private GifTextViewHelper helper = null;

        public TextSpanClickListener(Context context) {
            this.context = context;

            // The same maximum width is passed for both dimensions, matching what getView passes
            // to initView for every row.
            this.helper = GifTextViewHelper.getInstance(this.context, ListBaseAdapter.this.mBitmapMaxWidth,
                    ListBaseAdapter.this.mBitmapMaxWidth);
        }

        /**
         * Link and zip taps do nothing; only GIF and image taps lead anywhere, and both go through
         * showPicture.
         */
        @Override
        public void clickLink(GifTextView gifTextView, SpanEntity entity) {
            // 点击连接
        }

        @Override
        public void clickZip(GifTextView gifTextView, SpanEntity entity) {
            // 点击压缩包
        }

        @Override
        public void clickGif(GifTextView gifTextView, SpanEntity entity) {
            // 点击GIF

            // 显示大图
            showPicture(gifTextView, entity);
        }

        @Override
        public void clickImage(GifTextView gifTextView, SpanEntity entity) {
            // 点击图片

            // 显示大图
            showPicture(gifTextView, entity);
        }

        /**
         * 显示图片
         * 先从下载的目录里查找是否已存在
         * 如果存在，直接打开文件
         * 如果不存在，进行加载
         * @param gifTextView
         * @param entity
         */
        private void showPicture(GifTextView gifTextView, SpanEntity entity) {

            // 下载的文件
            File pictureFile = this.helper.getDownloadPictureFile(entity);
            // 如果已经下载了，直接打开文件
            if (pictureFile != null) {

                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(pictureFile), "image/*");
                ((Activity) this.context).startActivity(intent);
            } else {
                // 如果没有下载，进行显示
                this.helper.displayPicture(gifTextView, entity);
            }
        }
    }
}
