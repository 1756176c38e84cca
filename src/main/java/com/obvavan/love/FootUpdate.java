package com.obvavan.love;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

/**
 * The "load more" footer of a list: a tap asks for the next page. It is added as a footer that
 * can't be selected, so it never reaches the list's onItemClick as a row.
 */
public class FootUpdate {

    public interface LoadMore {
        void loadMore();
    }

    public void init(ListView listView, LayoutInflater inflater, final LoadMore loadMore) {
        View footer = inflater.inflate(R.layout.list_footer_load_more, listView, false);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore.loadMore();
            }
        });
        listView.addFooterView(footer, null, false);
    }
}
