/*
 * Loads the member list for the current holder when the screen opens and shows each member's name
 * and mobile number. Tapping a member, or the add button, opens an editor chosen by the watch's
 * device type. A member handed back with RESULT_OK is sent as an update or an add, and the next
 * successful non-list result reloads the list. mMembers and the adapter rows are built in the same
 * order, so a list position picks the matching member.
 */
package com.brasavel.capsule.ui.setting.watch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.brasavel.capsule.R;
import com.brasavel.capsule.base.App;
import com.brasavel.capsule.base.BaseActivity;
import com.brasavel.capsule.bean.HolderBean;
import com.brasavel.capsule.bean.HolderMembersForBaby2;
import com.brasavel.capsule.bean.ReturnBean;
import com.brasavel.capsule.http.ApiEnum;
import com.brasavel.capsule.http.SWHttpApi;
import com.brasavel.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The family members of a second-generation watch, opened from the home and settings tabs. A
 * member is added or edited on AddAndSetMember4AndroidDeviceActivity (Android watches) or
 * AddAndSetMemberActivity, and the member it hands back is sent from here.
 */
public class FollowMember4Gen2Activity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Marks editor results so that onActivityResult ignores results from any other request.
     */
    private static final int MEMBER_REQUEST_CODE = 100;

    @ViewInject(R.id.lvMembers)
    private ListView lvMembers;

    private HolderBean currentHolder;
    /**
     * Starts empty so the field is never null before the first load.
     */
    private List<HolderMembersForBaby2> mMembers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_follow_member_gen2, R.string.main_title_follow_member);
        ViewUtils.inject(this);
        currentHolder = (HolderBean) getIntent().getSerializableExtra("current_holder");
        lvMembers.setOnItemClickListener(this);
        // Assumes the holder extra is present; its id is used for every call here.
        SWHttpApi.getFollowMemberForBaby2(this, currentHolder.getHolderId());
    }

    @OnClick(R.id.btAddMember)
    public void onClick(View v) {
        // The add button opens the same editor with a blank member.
        openMember(new HolderMembersForBaby2());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openMember(mMembers.get(position));
    }

    private void openMember(HolderMembersForBaby2 member) {
        // Android watches get their own editor; any other device type uses
        // AddAndSetMemberActivity.
        Intent intent = new Intent(this, App.isAndroidDevice(currentHolder.getDevicetype())
                ? AddAndSetMember4AndroidDeviceActivity.class : AddAndSetMemberActivity.class);
        intent.putExtra("current_holder", currentHolder);
        intent.putExtra("holder_family_member", member);
        startActivityForResult(intent, MEMBER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MEMBER_REQUEST_CODE && resultCode == RESULT_OK) {
            // When the result is RESULT_OK, data is assumed to carry the member.
            HolderMembersForBaby2 member = (HolderMembersForBaby2) data.getSerializableExtra("holder_family_member");
            // Members with an id above zero already exist and are updated along with the signed-in
            // user's id; any other member is added.
            if (member.getFamilyNumberId() > 0) {
                SWHttpApi.updateFollowMemberForBaby2(this, currentHolder.getHolderId(), App.getUser(this).getId(), member);
            } else {
                SWHttpApi.addFollowMemberForBaby2(this, currentHolder.getHolderId(), member);
            }
        }
    }

    @Override
    public void onApiResult(boolean succ, String message, ApiEnum function, ReturnBean<?> result, Object param) {
        // A failure from any call only shows its message and leaves the list unchanged.
        if (!succ) {
            ToastUtil.show(this, message);
        } else if (function == ApiEnum.GET_FOLLOW_MEMBER_FOR_BABY2) {
            // Replaces the list wholesale, so later taps index the new rows.
            mMembers = (List<HolderMembersForBaby2>) result.getObject();
            List<Map<String, String>> rows = new ArrayList<>();
            for (HolderMembersForBaby2 member : mMembers) {
                Map<String, String> row = new HashMap<>();
                row.put("name", member.getName());
                row.put("mobile", member.getMobile());
                rows.add(row);
            }
            lvMembers.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                    new String[]{"name", "mobile"}, new int[]{android.R.id.text1, android.R.id.text2}));
        } else {
            // Any other successful result, meaning an add or an update sent from here, refetches
            // the list so it shows the server's state.
            SWHttpApi.getFollowMemberForBaby2(this, currentHolder.getHolderId());
        }
    }
}
