/*
 * Edits one field of the signed-in user's profile kept in LoveApplication.sUser, picked by the row
 * extra: 0 is the nick, 9 the weight and 18 the introduction. Once the views exist, the field is
 * filled from sUser. The submit menu item writes the typed text back into sUser and posts the
 * whole profile, not just the changed field, to the save endpoint. In parseJson a status code of 0
 * closes the screen with RESULT_OK, and any other code shows the server's error.
 */
package com.obvavan.love.activities;

import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.obvavan.love.LoveApplication;
import com.obvavan.love.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@OptionsMenu(R.menu.set_password)
@EActivity(R.layout.activity_user_edit)
public class SetUserInfoActivity extends BaseActivity {

    final String HOST_USERINFO = "http://www.app.example/open/user/save";
    @ViewById
    TextView value;
    @Extra("title")
    String title;
    /**
     * Index of the profile row being edited. Only 0, 9 and 18 are read or written here; any other
     * value shows an empty field and changes nothing on submit.
     */
    @Extra("row")
    int row;

    @AfterViews
    protected final void initSetUserInfoActivity() {
        getSupportActionBar().setTitle(title);
        // The hint asks the user to enter whatever the title names, so the same layout serves each
        // editable row.
        value.setHint(String.format("请输入%s", title));
        // Weight is turned into text by string concatenation, so a stored 60 shows as "60".
        value.setText(getRowValue());
        value.requestFocus();
    }

    @OptionsItem
    void submit() {
        RequestParams params = new RequestParams();
        // The edit is written into sUser first, so the params built below already carry the new
        // value. Text that is no number for the weight row is shown as the error below.
        try {
            setRowValue(value.getText().toString());
            // Every profile field is sent on each save, so the server gets a full record. Fields
            // not edited on this screen are resent as they stand in sUser.
            params.put("nick", LoveApplication.sUser.getNick());
            params.put("avatar", LoveApplication.sUser.getAvatar());
            params.put("gender", LoveApplication.sUser.getGender());
            params.put("birthDay", LoveApplication.sUser.getBirthDay());
            params.put("height", LoveApplication.sUser.getHeight());
            params.put("state", LoveApplication.sUser.getState());
            params.put("income", LoveApplication.sUser.getIncome());
            params.put("house", LoveApplication.sUser.getHouse());
            params.put("car", LoveApplication.sUser.getCar());
            params.put("work", LoveApplication.sUser.getWork());
            params.put("weight", LoveApplication.sUser.getWeight());
            params.put("degree", LoveApplication.sUser.getDegree());
            params.put("bloodType", LoveApplication.sUser.getBloodType());
            params.put("starSign", LoveApplication.sUser.getStarSign());
            params.put("nation", LoveApplication.sUser.getNation());
            params.put("religion", LoveApplication.sUser.getReligion());
            params.put("residenceProvince", LoveApplication.sUser.getResidenceProvince());
            params.put("nativeProvince", LoveApplication.sUser.getNativeProvince());
            params.put("censusProvince", LoveApplication.sUser.getCensusProvince());
            params.put("introduction", LoveApplication.sUser.getIntroduction());
            postNetwork(HOST_USERINFO, params, HOST_USERINFO);
        } catch (Exception e) {
            showMiddleToast(e.toString());
        }
    }

    @Override
    public void parseJson(int statusCode, JSONObject jsonRespanse,
                          String url, int actionId, Object obj) throws JSONException {
        // Zero is the success code. RESULT_OK tells the starting activity the profile changed
        // before this screen closes.
        if (statusCode == 0) {
            showButtomToast("修改成功");
            setResult(RESULT_OK);
            finish();
        } else {
            showErrorMsg(statusCode, jsonRespanse);
        }
    }

    /**
     * Reads the current value for the edited row; any row other than 0, 9 or 18 gives an empty
     * string.
     */
    private String getRowValue() {
        String returnValue = "";
        switch (row) {
            case 0:
                returnValue = LoveApplication.sUser.getNick();
                break;
            case 9:
                returnValue = "" + LoveApplication.sUser.getWeight();
                break;
            case 18:
                returnValue = LoveApplication.sUser.getIntroduction();
                break;
        }
        return returnValue;
    }

    private void setRowValue(String rowValue) {
        switch (row) {
            case 0:
                LoveApplication.sUser.setNick(rowValue);
                break;
            case 9:
                // Integer.parseInt throws NumberFormatException for empty or non-numeric text such
                // as "60kg". That happens before any request is built, so nothing is posted.
                LoveApplication.sUser.setWeight(Integer.parseInt(rowValue));
                break;
            case 18:
                LoveApplication.sUser.setIntroduction(rowValue);
                break;
        }

    }
}
