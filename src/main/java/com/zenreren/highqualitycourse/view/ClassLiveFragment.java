/*
 * Inflates the live-class page and binds its views with ButterKnife. Its only behaviour is opening
 * SearchActivity when the search field is tapped.
 */
package com.zenreren.highqualitycourse.view;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenreren.highqualitycourse.R;
import com.zenreren.highqualitycourse.ui.SearchActivity;

/** The live page of MainActivity's page switch: a search field that opens the live search. */
public class ClassLiveFragment extends Fragment {
    @BindView(R.id.classlive_etsearch)
    EditTextSearch classliveEtsearch;
    @BindView(R.id.classlive_listview)
    PullToRefreshListView classliveListview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_live, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Unlike the cloud page, this reacts to a click rather than focus, and it passes TAG 1 with no
     * subject.
     */
    @OnClick(R.id.classlive_etsearch)
    void onClick() {
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("TAG", 1);
        startActivity(intent);
    }
}
