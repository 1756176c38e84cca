/*
 * Support-library Fragment subclass that declares no members of its own.
 */
package com.obvavan.love.fragments;

import android.support.v4.app.Fragment;

public class UmengFragment extends Fragment {
}
