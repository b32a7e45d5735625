/*
 * Gives each school a group row labelled with its name and resource count, and a grid that
 * forwards a tapped resource to the BODCallBack with ConstDefine.BOD_TYPE_PLAY. It also serves as
 * the header adapter of a PinnedHeaderExpandableListView. It reports a header state for each
 * position, fills the pinned header with the school label, and keeps a click status for each group
 * in a SparseIntArray. Checking a header only asks every row to redraw.
 */
package com.zenreren.highqualitycourse.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.common.BODCallBack;
import com.zenreren.highqualitycourse.common.ConstDefine;
import com.zenreren.highqualitycourse.model.LiveSourceSchoolInfo;
import com.zenreren.highqualitycourse.view.MyGridview;
import com.zenreren.highqualitycourse.view.PinnedHeaderExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Groups are the schools in grouplist. Each group has exactly one child: a grid showing
 * ConstDefine.liveResMap.get(groupPosition). Both lists must stay index-aligned, since every
 * group lookup reads both.
 */
public class ExpandableLiveAdapter extends BaseExpandableListAdapter implements PinnedHeaderExpandableListView.HeaderAdapter, AdapterView.OnItemClickListener {
    private List<LiveSourceSchoolInfo> grouplist;
    private Context context;
    private LayoutInflater inflater;
    private PinnedHeaderExpandableListView listView;
    private BODCallBack mInternetcallback;
    private HashMap<Integer, MyGridview> gridViewHashMap = new HashMap<Integer, MyGridview>();
    private ArrayList<Integer> radiogroup = new ArrayList<Integer>();
    private boolean isshowMore;
    private static final String TAG = "ExpandableInternetLive";
    /**
     * Maps a group position to the click status the list view stored for it. Groups with no entry
     * read as 0.
     */
    private SparseIntArray groupStatusMap = new SparseIntArray();

    public ExpandableLiveAdapter(Context context, List<LiveSourceSchoolInfo> grouplist, BODCallBack internetcallback, PinnedHeaderExpandableListView listView, boolean isshowMore) {
        this.grouplist = grouplist;
        this.context = context;
        this.listView = listView;
        this.mInternetcallback = internetcallback;
        this.isshowMore = isshowMore;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Each group reports one child, so the list asks only for child 0, which returns the
        // school's first resource. An empty resource list throws here.
        return ConstDefine.liveResMap.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View view, ViewGroup parent) {
        final ViewHolderChild holder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_grid_child_layout, null);
            holder = new ViewHolderChild();
            holder.gridView = view.findViewById(R.id.gridview_child);
            view.setTag(holder);

        } else {
            holder = (ViewHolderChild) view.getTag();
        }
        // A new grid adapter is built on every bind, so a recycled child row always shows the
        // resources of its current group.
        LiveShareAdapter shareAdapter = new LiveShareAdapter(context,ConstDefine.liveResMap.get(groupPosition),mInternetcallback);
        shareAdapter.setIsshowMore(isshowMore);
        holder.gridView.setAdapter(shareAdapter);
        // Called after the adapter is set, so the grid's click listener is replaced for the group
        // this row now shows.
        holder.setGroupPosition(groupPosition);
        return view;
    }

    class ViewHolderChild {
        TextView tv_name;
        MyGridview gridView;
        int groupPosition;

        /**
         * The listener reads the groupPosition field when the click happens, so a later rebind
         * changes which school a click goes to. The grid position indexes that school's resource
         * list.
         */
        public void setGroupPosition(int position) {
            this.groupPosition = position;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i(TAG, "onItemClick: groupPosition " + groupPosition + "\tposition " + position);
                    mInternetcallback.click(ConstDefine.liveResMap.get(groupPosition).get(position), ConstDefine.BOD_TYPE_PLAY);
                }
            });
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return grouplist.get(groupPosition).getSchoolName();
    }

    /**
     * Does not call notifyDataSetChanged, and ConstDefine.liveResMap must be updated to match.
     */
    public void updateData(List<LiveSourceSchoolInfo> grouplist) {
        this.grouplist = grouplist;
        radiogroup.clear();
    }

    @Override
    public int getGroupCount() {
        // An empty list gives zero groups. A null grouplist throws here.
        return !grouplist.isEmpty() ? grouplist.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (view == null) {
            viewHolderGroup = new ViewHolderGroup();
            view = inflater.inflate(R.layout.item_gridview_group_layout, null);
            viewHolderGroup.tv_schoolname = view.findViewById(R.id.tv_live_schoolname);
            viewHolderGroup.tv_groupexpand = view.findViewById(R.id.group_title);
            view.setTag(viewHolderGroup);
        } else {
            viewHolderGroup = (ViewHolderGroup) view.getTag();
        }

        // Every bind makes the name focusable and requests focus for it, so the most recently
        // bound group row takes focus.
        viewHolderGroup.tv_schoolname.setFocusable(true);
        viewHolderGroup.tv_schoolname.setFocusableInTouchMode(true);
        viewHolderGroup.tv_schoolname.requestFocus();
        // The arrow points up while the group is expanded and down while it is collapsed.
        if (isExpanded) {
            viewHolderGroup.tv_groupexpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_up, 0);
        } else {
            viewHolderGroup.tv_groupexpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_down, 0);
        }

        viewHolderGroup.setPosition(groupPosition);
        // Example: a school with three entries in liveResMap at this position is labelled "Name
        // (3)".
        viewHolderGroup.tv_schoolname.setText(grouplist.get(groupPosition).getSchoolName() + " (" + ConstDefine.liveResMap.get(groupPosition).size() + ")");
        System.out.println("-------------getGroupView  groupPosition " + groupPosition + "\t isExpanded " + isExpanded);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private View createChildrenView() {
        return inflater.inflate(R.layout.item_grid_child_layout, null);
    }

    private View createGroupView() {
        return inflater.inflate(R.layout.item_gridview_group_layout, null);
    }


    /**
     * With one child per group, childCount - 1 is 0. Child 0 returns 2, the group row itself
     * (childPosition -1) returns 0 when collapsed, and any other case returns 1. Example: the
     * group row of an expanded group gives 1.
     */
    @Override
    public int getHeaderState(int groupPosition, int childPosition) {
        final int childCount = getChildrenCount(groupPosition);
        if (childPosition == childCount - 1) {
            return 2;
        } else if (childPosition == -1
                && !listView.isGroupExpanded(groupPosition)) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * The group name is read before the empty check, so grouplist must cover groupPosition. If
     * liveResMap is empty, the header keeps its previous text.
     */
    @Override
    public void configureHeader(View header, int groupPosition,
                                int childPosition, int alpha) {
        String groupData = grouplist.get(groupPosition).getSchoolName();
        final ImageView view = header.findViewById(R.id.iv_live_checkstate);
        TextView tv_groupexpand = header.findViewById(R.id.group_title);
        TextView tv_schoolname = header.findViewById(R.id.tv_live_schoolname);
        if (!ConstDefine.liveResMap.isEmpty()) {
            Log.i(TAG, "configureHeader: tv_schoolname.getMeasuredWidth() " + tv_schoolname.getMeasuredWidth());
            String schoolinfo = groupData + " (" + ConstDefine.liveResMap.get(groupPosition).size() + ")";
            tv_schoolname.setText(schoolinfo);
        } else {
            Log.i(TAG, "configureHeader: ConstDefine.liveResMap.isEmpty()");
        }
        // The pinned header always shows the up arrow, whatever state the group is in.
        tv_groupexpand.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.group_up, 0);
        Log.i(TAG, "configureHeader: groupPosition " + groupPosition + "\ttv_schoolname.isFocusable() " + tv_schoolname.isFocusable());
    }


    class ViewHolderGroup {
        private TextView tv_schoolname;
        private TextView tv_groupexpand;
        private boolean ischeck = false;
        private ImageView iv_check;
        private int mposition;

        public void setPosition(int position) {
            mposition = position;
        }

    }


    @Override
    public void setGroupClickStatus(int groupPosition, int status) {
        // A later call for the same group overwrites the earlier status.
        groupStatusMap.put(groupPosition, status);
    }

    @Override
    public int getGroupClickStatus(int groupPosition) {
        // indexOfKey tells an unset group apart from a stored value, so unset groups read 0.
        if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
            return groupStatusMap.get(groupPosition);
        } else {
            return 0;
        }
    }

    @Override
    public void setCheckState(View view,int groupPosition) {
        System.out.println("-------------setCheckState groupPosition " + groupPosition);
        // The view and group position are not used. The whole list is redrawn.
        this.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Only logs. Taps on grid items are handled by the listener set in ViewHolderChild.
        System.out.println("---------------position " + position);
    }
}
