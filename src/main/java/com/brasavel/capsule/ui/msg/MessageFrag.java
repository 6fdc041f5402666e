package com.brasavel.capsule.ui.msg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.MainTabActivity;

/**
 * The main screen's messages tab; showing it clears the tab's "new" mark for the watch.
 */
public class MessageFrag extends LazyFragment implements MainTabActivity.UpdateAble {
    private HolderBean currentHolder;
    private boolean isPrepared;

    public static MessageFrag newInstance(HolderBean holder) {
        MessageFrag frag = new MessageFrag();
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_holder", holder);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            currentHolder = (HolderBean) getArguments().getSerializable("current_holder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isPrepared = true;
        lazyLoad();
        return new FrameLayout(inflater.getContext());
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && currentHolder != null && getActivity() != null) {
            NotificationCenter.setTabNew(getActivity(), 1, false, currentHolder.getHolderId());
        }
    }

    @Override
    public void onUpdate(HolderBean holder) {
        currentHolder = holder;
        lazyLoad();
    }

    @Override
    public int getTitleRes() {
        return currentHolder != null ? -1 : R.string.main_tab_msg;
    }
}
