/*
 * Adds a list payload to the result flag and error that BaseEntity holds.
 */
package com.zalronia.shakequickly.common.base;

import java.util.List;

/**
 * data 为数组的返回结构
 */
public class BaseArrayEntity<T> extends BaseEntity {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
