/*
 * Declares one callback that starts an activity for a result under a request code.
 */
package com.obvavan.love;

import android.content.Intent;

public interface StartActivity {
    void startActivityForResult(Intent intent, int requestCode);
}
