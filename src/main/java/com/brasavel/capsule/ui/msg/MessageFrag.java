/*
 * Shows the push records stored for the current watch in a list and opens the map for a tapped
 * record that has a position. Loading happens in lazyLoad, which both onCreateView and onUpdate
 * call. It only does work once the view exists, the tab is visible, a holder is set and an
 * activity is attached. Each load rebuilds the adapter from the database, so a holder switch
 * through onUpdate shows that watch's records.
 */
package com.brasavel.capsule.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasavel.capsule.R;
import com.brasavel.capsule.base.LazyFragment;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.PushMessageData;
import com.brasavel.capsule.database.DBAdapter;
import com.brasavel.capsule.push.NotificationCenter;
import com.brasavel.capsule.ui.MainTabActivity;
import com.brasavel.capsule.ui.map.PushMsgDetailMapActivity;
import com.brasavel.utils.StringUtil;

/**
 * The main screen's messages tab: the watch's stored push records, newest first; a record with a
 * position opens it on the map. Showing it clears the tab's "new" mark for the watch.
 */
public class MessageFrag extends LazyFragment implements MainTabActivity.UpdateAble, AdapterView.OnItemClickListener {
    /**
     * Set from the arguments, then replaced by onUpdate; while it is null nothing loads.
     */
    private HolderBean currentHolder;
    /**
     * Becomes true only after the list view is inflated, so lazyLoad cannot touch a null
     * mListView.
     */
    private boolean isPrepared;
    private ListView mListView;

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
        mListView = (ListView) inflater.inflate(R.layout.frag_msg, container, false);
        mListView.setOnItemClickListener(this);
        isPrepared = true;
        lazyLoad();
        return mListView;
    }

    public boolean isPrepared() {
        return isPrepared;
    }

    @Override
    protected void lazyLoad() {
        if (isPrepared && isVisible && currentHolder != null && getActivity() != null) {
            // The mark is cleared on every successful load, not only the first one.
            NotificationCenter.setTabNew(getActivity(), 1, false, currentHolder.getHolderId());
            mListView.setAdapter(new ArrayAdapter<PushMessageData>(getActivity(), R.layout.listitem_msg,
                    DBAdapter.getPushData(getActivity(), currentHolder.getHolderId())) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Reuses a recycled row when the list offers one, and inflates a new row only
                    // otherwise.
                    View row = convertView != null ? convertView
                            : getLayoutInflater().inflate(R.layout.listitem_msg, parent, false);
                    PushMessageData message = getItem(position);
                    ((TextView) row.findViewById(R.id.tv_msg_title)).setText(message.getName());
                    ((TextView) row.findViewById(R.id.tv_msg_text)).setText(message.getMsg());
                    ((TextView) row.findViewById(R.id.tv_msg_time)).setText(message.getDate());
                    return row;
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushMessageData message = (PushMessageData) parent.getItemAtPosition(position);
        // Both coordinates must be non-empty; a record missing either one does nothing when
        // tapped.
        if (!StringUtil.isEmpty(message.getLatitude()) && !StringUtil.isEmpty(message.getLongitude())) {
            startActivity(new Intent(getActivity(), PushMsgDetailMapActivity.class).putExtra("messagedata", message));
        }
    }

    @Override
    public void onUpdate(HolderBean holder) {
        currentHolder = holder;
        // Before onCreateView runs, this only stores the holder; the first load then happens once
        // the view is ready.
        lazyLoad();
    }

    @Override
    public int getTitleRes() {
        // Returns -1 whenever a holder is set, and the tab's title string only when there is none.
        return currentHolder != null ? -1 : R.string.main_tab_msg;
    }
}
