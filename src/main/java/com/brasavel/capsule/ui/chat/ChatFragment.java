/*
 * Chat tab of the main screen for one watch: it asks AmrManager to fetch that watch's chat list
 * once the tab has a view, is visible and knows its watch. The watch comes either in the arguments
 * from newInstance, or later through onUpdate when the main screen switches watches. Both
 * onCreateView and onUpdate call lazyLoad to try the fetch again.
 */
package com.brasavel.capsule.ui.chat;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.User;
import com.brasavel.capsule.ui.MainTabActivity;

/**
 * The main screen's chat tab with the current watch.
 */
public class ChatFragment extends LazyFragment implements MainTabActivity.UpdateAble {
    private HolderBean currentHolder;
    private User currentUser;
    private boolean isPrepared;

    public static ChatFragment newInstance(HolderBean holder, User user) {
        ChatFragment frag = new ChatFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("current_holder", holder);
        bundle.putSerializable("current_user", user);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A watch handed in by onUpdate before creation wins over the one in the arguments.
            if (currentHolder == null) {
                currentHolder = (HolderBean) getArguments().getSerializable("current_holder");
            }
            currentUser = (User) getArguments().getSerializable("current_user");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set before lazyLoad so the first fetch can run as soon as the view is made.
        isPrepared = true;
        lazyLoad();
        return new FrameLayout(inflater.getContext());
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    /** Asks for the watch's chat when the tab shows. */
    @Override
    protected void lazyLoad() {
        // Each gate matters: with no view yet, a hidden tab, no watch or a detached fragment, the
        // fetch is skipped. AmrManager sends it for the signed-in user with a page of 20 messages.
        if (isPrepared && isVisible && currentHolder != null && getActivity() != null) {
            AmrManager.getManager(getActivity()).getChatMsgList(String.valueOf(currentHolder.getHolderId()));
        }
    }

    /** May come before the fragment is created: the holder is then kept for onCreate. */
    @Override
    public void onUpdate(HolderBean holder) {
        currentHolder = holder;
        lazyLoad();
    }

    @Override
    public int getTitleRes() {
        return currentHolder != null ? -1 : R.string.main_tab_chat;
    }
}
