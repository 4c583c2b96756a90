/*
 * Generic holder that gives typed access to a JSON array kept in one field.
 */
package com.valderel.android.data;

import java.util.List;

/**
 * A page of a list, under "list".
 */
public class SuperListResult<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
