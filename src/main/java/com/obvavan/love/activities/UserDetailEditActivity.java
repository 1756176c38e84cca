/*
 * Shows the signed-in user's profile through UserDetailItemActivity. Taps on three rows open
 * SetUserInfoActivity for a result, and when it returns RESULT_OK the rows are rebuilt from
 * LoveApplication.sUser.
 */
package com.obvavan.love.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OnActivityResult;

/**
 * My own profile rows. The nick, weight and introduction rows open SetUserInfoActivity; when it
 * saves, the rows show the new value and this screen returns RESULT_OK.
 */
@EActivity(R.layout.activity_user_detail_edit)
public class UserDetailEditActivity extends UserDetailItemActivity {
    static final int REQUEST_SET = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // user is set before super.onCreate, so the profile is in place before the parent's
        // creation code runs.
        user = LoveApplication.sUser;
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    void initUserDetailEditActivity() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header views take the first list positions, so their count is subtracted. For
                // example, with one header a tap at position 10 is row 9.
                int row = position - listView.getHeaderViewsCount();
                if (row == 0 || row == 9 || row == 18) {
                    SetUserInfoActivity_.intent(UserDetailEditActivity.this)
                            .title(user_info_list_first[row]).row(row).startForResult(REQUEST_SET);
                }
            }
        });
    }

    @OnActivityResult(REQUEST_SET)
    void onSet(int resultCode) {
        if (resultCode == RESULT_OK) {
            // Re-reads sUser and rebuilds the rows, then passes RESULT_OK on so the screen that
            // opened this one learns the profile changed.
            user = LoveApplication.sUser;
            getUserInfoRows();
            adapter.notifyDataSetChanged();
            setResult(RESULT_OK);
        }
    }
}
