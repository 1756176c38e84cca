/*
 * Shows a read-only profile of the User passed as an extra: an avatar header, then a list pairing
 * each label from the user_info_list_first string array with the user's value at the same
 * position. getUserInfoRows gathers the values into user_info_list_second. It must run before the
 * adapter is set, because the adapter reads that array by position. Tapping the avatar is handled
 * by ClickSmallImage, which gets the full image URL from the view's tag.
 */
package com.obvavan.love.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvavan.love.R;
import com.obvavan.love.fragments.DestinyFragment;
import com.obvavan.love.listeners.ClickSmallImage;
import com.obvavan.love.models.love.User;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.activity_user_detail_edit)
public class UserDetailItemActivity extends BackActivity {
    @ViewById
    ListView listView;
    @StringArrayRes
    String[] user_info_list_first;
    /**
     * Filled by getUserInfoRows in the same order as the label array. It must be at least as long
     * as user_info_list_first, since getCount uses that array's length.
     */
    String[] user_info_list_second;
    @Extra
    User user;

    ImageView icon;

    /**
     * Caches a recycled row's two text views so getView skips findViewById when a row is reused.
     */
    static class ViewHolder {
        TextView first;
        TextView second;
    }

    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // The label array sets the row count. The header view is not counted here because
            // ListView adds it by itself.
            return user_info_list_first.length;
        }

        @Override
        public Object getItem(int position) {
            return user_info_list_second[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_2_text_align_right, parent, false);
                holder = new ViewHolder();
                holder.first = (TextView) convertView.findViewById(R.id.first);
                holder.second = (TextView) convertView.findViewById(R.id.second);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.first.setText(user_info_list_first[position]);
            String seondString = user_info_list_second[position];
            // Null or empty values show a not-filled placeholder instead of a blank. Height,
            // income and weight are joined with "", so they are shown as they stand.
            if (seondString == null || seondString.isEmpty())
                seondString = "未填写";
            holder.second.setText(seondString);
            return convertView;
        }
    };

    @AfterViews
    protected final void initUserDetailItemActivity() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Inflated with a null parent, so no container's layout params are applied to the header's
        // root.
        View head = mInflater.inflate(R.layout.activity_user_info_head, null, false);

        icon = (ImageView) head.findViewById(R.id.icon);
        icon.setOnClickListener(new ClickSmallImage(this));
        iconfromNetwork(icon, "http://203.0.113.1/upload/" + user.getAvatar());
        // The tag carries the full avatar URL for the click listener, or an empty string when the
        // user has no avatar.
        icon.setTag(new DestinyFragment.ClickImageParam(
                user.getAvatar() == null ? "" : "http://203.0.113.1/upload/" + user.getAvatar()));

        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(head);
        getUserInfoRows();
        listView.setAdapter(adapter);
    }

    void getUserInfoRows() {
        user_info_list_second = new String[]{
                user.getNick(), user.getGender(), user.getBirthDay(), user.getHeight() + "",
                user.getState(), user.getIncome() + "", user.getHouse(), user.getCar(),
                user.getWork(), user.getWeight() + "", user.getDegree(), user.getBloodType(),
                user.getStarSign(), user.getNation(), user.getReligion(), user.getResidenceProvince(),
                user.getNativeProvince(), user.getCensusProvince(), user.getIntroduction()
        };
    }
}
