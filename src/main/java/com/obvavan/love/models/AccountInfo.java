package com.obvavan.love.models;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obvavan.love.fragments.FriendFragment;

import java.util.ArrayList;

/**
 * The cached users of each friend list, kept per type and account.
 */
public class AccountInfo {
    private static final String PREF_NAME = "friend_cache";

    public static void saveFriend(Context context, ArrayList<FriendFragment.User> users, String type, int accountId) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString(type + "_" + accountId, new Gson().toJson(users))
                .apply();
    }

    /**
     * An empty list when nothing is stored for this type and account.
     */
    public static ArrayList<FriendFragment.User> loadFriend(Context context, String type, int accountId) {
        String json = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
                .getString(type + "_" + accountId, null);
        if (json == null) {
            return new ArrayList<>();
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<FriendFragment.User>>() {
        }.getType());
    }
}
