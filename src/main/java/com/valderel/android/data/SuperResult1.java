package com.valderel.android.data;

import java.util.List;

/**
 * A page of a list, under "list".
 */
public class SuperResult1<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
