package com.zenreren.highqualitycourse.view;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;

/** The cloud page of MainActivity's page switch. */
public class ClassCloudFragment extends Fragment {
    @BindView(R.id.st_classcloud)
    SlidingTabStripView stClasscloud;
    @BindView(R.id.classlive_etsearch)
    EditTextSearch classliveEtsearch;
    @BindView(R.id.classcloud_listview)
    PullToRefreshListView classcloudListview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_cloud, container, false);
        ButterKnife.bind(this, view);
        return view;
    }
}
