/*
 * Defines shared intent extra keys, add, edit and delete operation codes, and a request code for
 * list edits.
 */
package com.obvavan.love.utils;

public final class ListModify {
    public static final String TYPE = "TYPE";
    public static final String DATA = "DATA";
    public static final String ID = "ID";

    public static final int Add = 1;
    public static final int Edit = 2;
    public static final int Delete = 3;
    public static final int RESULT_EDIT_LIST = 11;//编辑列表的 requestresult
}
