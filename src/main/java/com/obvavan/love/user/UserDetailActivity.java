/*
 * Shows another user's profile. After the views are bound, it labels the three info rows, requests
 * the profile for the globalKey extra and sizes the banner image to a fixed aspect ratio. Replies
 * come back through parseJson, which routes each one by the tag sent with its request (the
 * unformatted URL template), keeps the Gson-parsed BaseResponse and redraws through
 * displayUserinfo. The follow button's look and action follow the returned status. A successful
 * follow or agree sets mNeedUpdate, so going back hands the user to the caller with RESULT_OK. The
 * parsed response is saved and restored across activity recreation.
 */
package com.obvavan.love.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obvavan.love.R;
import com.obvavan.love.activities.BackActivity;
import com.obvavan.love.activities.MessageListActivity_;
import com.obvavan.love.activities.UserDetailEditActivity_;
import com.obvavan.love.activities.UserDetailItemActivity_;
import com.obvavan.love.activities.UserMaopaoActivity;
import com.obvavan.love.fragments.DestinyFragment;
import com.obvavan.love.listeners.ClickSmallImage;
import com.obvavan.love.models.love.User;
import com.obvavan.love.utils.HttpHelper;

import java.io.Serializable;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.json.JSONException;
import org.json.JSONObject;

@OptionsMenu(R.menu.menu_user_detail)
@EActivity(R.layout.activity_user_detail)
public class UserDetailActivity extends BackActivity {

    /**
     * Its background and clickability are set again on every displayUserinfo call to show the
     * current follow status.
     */
    @ViewById
    ImageButton followCheckbox;
    /**
     * Titles of the info rows, read by position in initListFirst, so the array needs at least as
     * many entries as items has ids.
     */
    @StringArrayRes
    String[] user_detail_activity_list_first;
    /**
     * Profile key of the user shown; with no key, no profile is requested when the views are set
     * up and the screen stays unfilled.
     */
    @Extra
    String globalKey;
    @ViewById
    ImageView userBackground;
    @ViewById
    ImageView icon;
    @ViewById
    TextView name;
    @ViewById
    ImageView sex;
    public final int RESULT_EDIT = 0;
    /**
     * Template with one %s for the user key; its raw value is also the request tag that parseJson
     * compares against, so the tag must be passed unformatted.
     */
    final String HOST_USER_INFO = "http://www.lovehost.example/open/user/view/%s";
    /**
     * Follow and agree templates, like the profile template, are used formatted as URLs and raw as
     * request tags.
     */
    public static final String HOST_FOLLOW = "http://www.lovehost.example/open/friends/apply/%s";
    public static final String HOST_AGREE = "http://www.lovehost.example/open/friends/agree/%s";

    /**
     * Gson target for a whole profile reply; being Serializable lets it go into the saved-instance
     * Bundle, and writing its User field that way needs User to be serializable too.
     */
    public static class BaseResponse implements Serializable {
        private boolean success;
        private int code;
        /**
         * Follow status reported by the server: displayUserinfo treats empty, "applied" and
         * "apply" specially and any other value as the mutual state.
         */
        private String status;
        private User user;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    /**
     * Null until the first profile reply is parsed or a saved one is restored; dataIsLoaded checks
     * this before any navigation click uses it.
     */
    private BaseResponse baseResponse;

    @AfterViews
    final protected void initUserDetailActivity() {

        // Row titles are set before any data arrives, so they show while the profile loads.
        initListFirst();

        if (globalKey != null) {
            getNetwork(this, String.format(HOST_USER_INFO, globalKey),
                    HOST_USER_INFO);
        }

        // The banner height is derived from its width once layout runs, e.g. width 1080 gives 560
        // and width 720 gives 373 (integer division).
        userBackground.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        ViewGroup.LayoutParams linearParams = userBackground
                                .getLayoutParams();
                        // Only a positive pixel width counts; MATCH_PARENT and WRAP_CONTENT are
                        // negative, so with those the listener keeps running on each layout pass
                        // without resizing.
                        if (linearParams.width > 0) {
                            linearParams.height = linearParams.width * 560
                                    / 1080;
                            userBackground.setLayoutParams(linearParams);

                            // Removed right after resizing, since setLayoutParams triggers another
                            // layout pass that would otherwise call this again.
                            userBackground.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        }
                    }
                });

    }

    // 修改个人信息
    @OptionsItem
    void action_edit() {
        UserDetailEditActivity_.intent(this).startForResult(RESULT_EDIT);
    }

    /**
     * Runs for any result code, including a cancel, and refetches the profile; parseJson also
     * calls it after a follow or agree succeeds, to pick up the new status.
     */
    @OnActivityResult(RESULT_EDIT)
    void onResult() {
        getNetwork(this, String.format(HOST_USER_INFO, globalKey),
                HOST_USER_INFO);
    }

    /**
     * displayUserinfo picks index 1 only when the gender equals the female string and 0 for
     * anything else, including a null gender.
     */
    int[] sexs = new int[]{R.drawable.ic_sex_boy, R.drawable.ic_sex_girl,
            android.R.color.transparent};

    /**
     * Needs baseResponse and its user to be non-null; the avatar URL is the image host plus the
     * stored avatar path.
     */
    void displayUserinfo() {
        iconfromNetwork(icon,
                HttpHelper.HOST_IMAGE + baseResponse.getUser().getAvatar(),
                new AnimateFirstDisplayListener());
        // ClickSmallImage receives the same full avatar URL through the view tag.
        icon.setTag(new DestinyFragment.ClickImageParam(
                HttpHelper.HOST_IMAGE + baseResponse.getUser().getAvatar()));
        icon.setOnClickListener(new ClickSmallImage(this));

        int index = 0;
        if ("女".equals(baseResponse.getUser().getGender())) {
            index = 1;
        }
        sex.setImageResource(sexs[index]);
        name.setText(baseResponse.getUser().getNick());

        // Kept final so the click listener acts on the status from this render: empty sends a
        // follow request, "applied" sends an agree request, and "apply" or any other value leaves
        // the button not clickable.
        final String status = baseResponse.getStatus();

        if (TextUtils.isEmpty(status) || "applied".equals(status)) {
            followCheckbox.setBackgroundResource(R.drawable.checkbox_follow_fans_big);
            followCheckbox.setClickable(true);
            followCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(status)) {
                        getNetwork(
                                UserDetailActivity.this,
                                String.format(HOST_FOLLOW, globalKey),
                                HOST_FOLLOW);
                    } else {
                        getNetwork(
                                UserDetailActivity.this,
                                String.format(HOST_AGREE, globalKey),
                                HOST_AGREE);
                    }
                }
            });
        } else if ("apply".equals(status)) {
            followCheckbox.setClickable(false);
            followCheckbox.setBackgroundResource(R.drawable.checkbox_follow_follow_big);
        } else {
            followCheckbox.setClickable(false);
            followCheckbox.setBackgroundResource(R.drawable.checkbox_follow_mutual_big);
        }
        // Row values are refreshed on every render, including the redraw after a follow or agree
        // reply.
        setListData();
    }

    /**
     * Ids of the three info rows; initListFirst and setListData use the same positions in the
     * title array and the data array.
     */
    private final int[] items = new int[]{R.id.pos0, R.id.pos1, R.id.pos2};

    private void initListFirst() {
        for (int i = 0; i < items.length; i++) {
            View root = findViewById(items[i]);
            TextView title = (TextView) root.findViewById(R.id.first);

            title.setText(user_detail_activity_list_first[i]);
        }
    }

    private void setListData() {

        // Row order is birthday, height and state, matching the ids in items.
        String[] data = new String[]{baseResponse.getUser().getBirthDay(),
                baseResponse.getUser().getHeight() + "",
                baseResponse.getUser().getState()};
        for (int i = 0; i < items.length; i++) {
            View root = findViewById(items[i]);
            TextView content = (TextView) root.findViewById(R.id.second);
            String temp = data[i];
            // A null or empty value shows a fallback label in grey text.
            if (TextUtils.isEmpty(temp)) {
                temp = "未填写";
                content.setTextColor(getResources().getColor(
                        R.color.font_black_9));
            }
            content.setText(temp);
        }
    }

    @Click
    void sendMessage() {
        // Does nothing until the profile has loaded, like clickDetail and clickMaopao.
        if (dataIsLoaded()) {
            Intent intent = new Intent(this, MessageListActivity_.class);
            intent.putExtra("mUser", baseResponse.getUser());
            startActivity(intent);
        }
    }

    @Override
    public void parseJson(int code, JSONObject respanse, String tag, int pos,
                          Object data) throws JSONException {
        Log.i("test", "respanse = " + respanse.toString());
        // Tags are compared by content with the raw templates; a reply with any other tag is
        // ignored.
        if (tag.equals(HOST_USER_INFO)) {
            // When the profile request fails, the screen closes through onBackPressed, which sets
            // the activity result before finishing.
            if (code == 0) {
                baseResponse = new Gson().fromJson(respanse.toString(),
                        BaseResponse.class);
                displayUserinfo();
            } else {
                showButtomToast("获取用户信息错误");
                onBackPressed();
            }

        } else if (tag.equals(HOST_FOLLOW)) {
            if (code == 0) {
                // Marks the caller for an update, then starts a refetch; displayUserinfo below
                // redraws at once from the response already held, and the refetched reply redraws
                // again when it arrives.
                mNeedUpdate = true;
                showButtomToast(R.string.follow_success);
                onResult();
            } else {
                showButtomToast(R.string.follow_fail);
            }
            displayUserinfo();

        } else if (tag.equals(HOST_AGREE)) {
            // Handled exactly like the follow reply above.
            if (code == 0) {
                mNeedUpdate = true;
                showButtomToast(R.string.follow_success);
                onResult();
            } else {
                showButtomToast(R.string.follow_fail);
            }
            displayUserinfo();

        }
    }

    boolean mNeedUpdate = false;

    @Override
    public void onBackPressed() {
        // The caller gets the last parsed user under "data" only after a successful follow or
        // agree; otherwise the result is RESULT_CANCELED.
        if (mNeedUpdate) {
            Intent intent = new Intent();
            intent.putExtra("data", baseResponse.getUser());
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        super.onBackPressed();
    }

    @Click
    public void clickDetail() {
        if (dataIsLoaded()) {
            UserDetailItemActivity_.intent(this)
                    .user(baseResponse.getUser()).start();
        }
    }

    @Click
    public void clickMaopao() {

        if (dataIsLoaded()) {
            Intent intent = new Intent(this, UserMaopaoActivity.class);
            intent.putExtra("ID", baseResponse.getUser().getAccountId());
            startActivity(intent);
        }
    }

    private boolean dataIsLoaded() {
        return baseResponse != null;
    }

    /**
     * 动画调入图片
     */
    private static class AnimateFirstDisplayListener extends
            SimpleImageLoadingListener {
        /**
         * Once a bitmap arrives, shows the image's parent view and fades it in over 300 ms; a null
         * bitmap leaves the parent's visibility unchanged.
         */
        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                View root = (View) imageView.getParent();
                root.setVisibility(View.VISIBLE);
                FadeInBitmapDisplayer.animate(root, 300);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the response lets the navigation clicks work right after recreation; it is
        // only present if the profile had loaded before the state was saved.
        if (savedInstanceState != null) {
            baseResponse = (BaseResponse) savedInstanceState
                    .getSerializable("mUserObject");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (baseResponse != null) {
            outState.putSerializable("mUserObject", baseResponse);
        }
    }
}
