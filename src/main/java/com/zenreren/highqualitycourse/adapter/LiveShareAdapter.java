/*
 * Binds a list of ResourceInfo to rows showing a name and a teacher, and lets a row's more button
 * open a popup whose two options hand the item back through BODCallBack. getView rebinds a reused
 * ViewHolder each time and stores the row's position in it; the more button's listener reads that
 * position when clicked and passes it to showOptionPopup. The list, callback and display flags are
 * plain fields that callers swap through setters, and a change shows only when rows are next drawn
 * or clicked.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.BODCallBack;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.ResourceInfo;

import java.util.List;

/**
 * Adapter for shared live resources. The shown name depends on isshowMore and is shortened to suit
 * the device size.
 */
public class LiveShareAdapter extends BaseAdapter {

    private Context mContext;
    private List<ResourceInfo> mlistClass;
    private BODCallBack mcallBack;
    private boolean isshowCheckbox, isshowMore;

    /**
     * Read in getView, so rows already on screen change only after notifyDataSetChanged redraws
     * them.
     */
    public void setIsshowMore(boolean isshowMore) {
        this.isshowMore = isshowMore;
    }

    private LayoutInflater mLayoutInflater;
    private static final String TAG = "LiveShareAdapter";

    public LiveShareAdapter(Context mContext, List<ResourceInfo> mlistClass, BODCallBack classModifyCallBack) {
        this.mContext = mContext;
        this.mlistClass = mlistClass;
        this.mcallBack = classModifyCallBack;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * A flag kept for callers; the adapter itself neither sets nor reads it beyond these
     * accessors.
     */
    public boolean isAllSelected() {
        return isAllSelected;
    }

    public void setAllSelected(boolean allSelected) {
        isAllSelected = allSelected;
    }

    private boolean isAllSelected;

    /**
     * Swaps the reference only, with no notification; rows update once notifyDataSetChanged is
     * called.
     */
    public void updateClassList(List<ResourceInfo> listClass) {
        this.mlistClass = listClass;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never asked for a row in that case.
        return mlistClass == null ? 0 : mlistClass.size();
    }

    @Override
    public Object getItem(int position) {
        // List.get throws for a position outside the list; a null list gives null for any
        // position.
        return mlistClass == null ? null : mlistClass.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids move with rows whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated and its views looked up once, then the holder rides in the view's
        // tag for reuse.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.item_live_layout, null);
            viewHolder = new ViewHolder();
            viewHolder.ivclassIconState = convertView.findViewById(R.id.iv_live_bg);
            viewHolder.tvclassName = convertView.findViewById(R.id.tv_live_name);
            viewHolder.tvteacherName = convertView.findViewById(R.id.tv_live_teachername);
            viewHolder.iv_more = convertView.findViewById(R.id.iv_live_more);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Stores this row's current position in a holder that may have shown another row, and
        // makes sure the more button has its listener.
        viewHolder.setPosition(position);

        String resName;
        // When isshowMore is false, the more button is hidden and the share name is shown.
        // Otherwise the more button is shown with the resource name.
        if (!isshowMore) {
            viewHolder.iv_more.setVisibility(View.INVISIBLE);
            resName = mlistClass.get(position).getShareName();
        } else {
            viewHolder.iv_more.setVisibility(View.VISIBLE);
            resName = mlistClass.get(position).getResName();
        }

        // If DEVICES_SIZE >= 7, names shorter than 30 characters show whole. Smaller devices show
        // names shorter than 10 whole, and cut longer ones to 7 characters plus "...". A
        // 12-character name becomes 10 characters. A null name throws at the length check.
        int maxlength = 0, sublength = 0;
        if(ConstDefine.DEVICES_SIZE >= 7) {
            maxlength = 30;
        } else {
            maxlength = 10;
        }

        if(ConstDefine.DEVICES_SIZE >= 7) {
            sublength = 30;
        } else {
            sublength = 7;
        }

        // On large devices a 35-character name shows its first 30 characters plus ..., and a name
        // of exactly 30 also gains the ...; on small ones a name of exactly 10 becomes 7 plus ....
        if (resName.length() >= maxlength) {
            viewHolder.tvclassName.setText(resName.substring(0, sublength) + "...");
        } else {
            viewHolder.tvclassName.setText(resName);
        }
        // Clears compound drawables so a reused row shows none beside its name.
        viewHolder.tvclassName.setCompoundDrawables(null, null, null, null);
        // The teacher name is set on every bind, so a reused row never keeps the previous row's
        // teacher.
        viewHolder.tvteacherName.setText(mlistClass.get(position).getTeacherName());

        Log.v(TAG, "----------------mlistClass.get(position).getShareName() " + mlistClass.get(position).getShareName());

        return convertView;
    }

    /**
     * Holds the latest popup; the option handler reads it at click time, so it dismisses whichever
     * popup was opened last.
     */
    private PopupWindow popupWindow;

    /**
     * Shows the download and exchange options for the row at position. Download passes the item
     * with 6 to mcallBack.click, and exchange passes it with 7.
     */
    private void showOptionPopup(View parentview, final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popu_item_option, null);
        // Both views are measured first so their measured sizes can be used in the position maths
        // below.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        parentview.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Wrap-content size, so the popup takes the size its layout asks for, which matches the
        // measured width used for x.
        popupWindow = new PopupWindow(view,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus and the back key dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // setOutsideTouchable only dismisses the popup on outside taps when a background drawable
        // is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        TextView tv_download = view.findViewById(R.id.iv_option_download);
        TextView tv_exchange = view.findViewById(R.id.iv_option_exchange);
        // The labels are set in code and override whatever the layout holds.
        tv_download.setText("下载");
        tv_exchange.setText("交流");

        // One listener serves both options and dispatches on the clicked view's id; any other id
        // does nothing.
        View.OnClickListener btnclick = new View.OnClickListener() {
            private Intent intent;

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_option_download:
                        Log.i("btnclicklistener", "-----------ivclassModify");
                        // position was captured when the popup opened, so if the list is replaced
                        // meanwhile, whatever item is now at that index is sent.
                        mcallBack.click(mlistClass.get(position), ConstDefine.BOD_TYPE_DOWNLOAD);
                        popupWindow.dismiss();
                        break;
                    case R.id.iv_option_exchange:
                        Log.i("btnclicklistener", "-----------ivclassDelete");
                        mcallBack.click(mlistClass.get(position), ConstDefine.BOD_TYPE_COMMUNICATION);
                        popupWindow.dismiss();
                        break;
                }
            }
        };

        tv_download.setOnClickListener(btnclick);
        tv_exchange.setOnClickListener(btnclick);

        int[] location = new int[2];
        // Screen coordinates of the more button, which anchor the popup's position.
        parentview.getLocationOnScreen(location);
        // x = anchor left - (popup width - 40dp). With the anchor at 500px, the popup 200px wide
        // and a density of 2 (40dp = 80px), x = 500 - 120 = 380, so the popup's right edge ends
        // 80px past the anchor's left. y puts the popup one anchor height above the anchor's top.
        popupWindow.showAtLocation(parentview, Gravity.NO_GRAVITY, location[0 ]- (-dip2px(mContext, 40) + view.getMeasuredWidth()), location[1] - parentview.getMeasuredHeight());
        Log.i(TAG, "showOptionPopup: view.getMeasuredWidth() " + view.getMeasuredWidth() +
                "   popupWindow.getHeight() " + view.getMeasuredHeight());
    }

    /**
     * Rounds to the nearest pixel: 13dp at density 1.5 is 19.5 + 0.5, which gives 20.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Keeps a row's views and its current position; it is created once per inflated row and reused
     * with that row.
     */
    private class ViewHolder {
        /**
         * One listener per holder. It reads the holder's position field when clicked, so it
         * follows later rebinding.
         */
        private View.OnClickListener btnclicklistener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the more button is wired to this listener, so the check matches just that
                // view.
                if (v.equals(iv_more)) {
                    showOptionPopup(iv_more, position);
                }
            }
        };

        private ImageView ivclassModify, ivclassDelete;
        private ImageView ivclassIconState;
        private TextView tvclassName;
        private TextView tvteacherName;
        private CheckBox checkBox;
        private LinearLayout layoutbg;
        private int position;
        private boolean ischeck;
        private ImageView iv_more;

        public void setPosition(int position) {
            this.position = position;
            // The same listener instance is set on each bind, so repeated calls install nothing
            // new.
            iv_more.setOnClickListener(btnclicklistener);
        }
    }

    /**
     * Click handlers read mcallBack when clicked, so a new callback applies even to a popup that
     * is already open.
     */
    public void setcallBack(BODCallBack classModifyCallBack) {
        this.mcallBack = classModifyCallBack;
    }

    public void setShowCheckbox(boolean isshow) {
        this.isshowCheckbox = isshow;
    }

}
