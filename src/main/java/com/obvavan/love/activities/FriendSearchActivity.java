/*
 * Reads seven spinners and passes each one's selected text as a string extra, keyed by the
 * matching name in FILTERS, together with the "mType" extra this screen was started with.
 */
package com.obvavan.love.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;

import com.obvavan.love.R;

/**
 * The filters of a friends2 or strangers search ("不限" for no restriction); a search opens
 * FriendResultActivity with them, or hands them to the one already open.
 */
public class FriendSearchActivity extends BackActivity {
    /**
     * FILTERS and SPINNERS are parallel arrays: the key at index i labels the spinner at index i,
     * so both must keep the same order and length.
     */
    private static final String[] FILTERS = {"gender", "minAge", "maxAge", "minHeight", "maxHeight", "state",
            "residenceProvince"};
    private static final int[] SPINNERS = {R.id.gender, R.id.minAge, R.id.maxAge, R.id.minHeight, R.id.maxHeight,
            R.id.state, R.id.residenceProvince};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_search);
        findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendSearchActivity.this, FriendResultActivity.class);
                // With CLEAR_TOP and SINGLE_TOP, a FriendResultActivity already in the task gets
                // the new filters through onNewIntent instead of being created again. This search
                // screen then finishes.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("mType", getIntent().getSerializableExtra("mType"));
                for (int i = 0; i < FILTERS.length; i++) {
                    intent.putExtra(FILTERS[i], ((Spinner) findViewById(SPINNERS[i])).getSelectedItem().toString());
                }
                startActivity(intent);
                finish();
            }
        });
    }
}
