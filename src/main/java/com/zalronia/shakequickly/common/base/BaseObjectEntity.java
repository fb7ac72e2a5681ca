/*
 * Adds a single typed data object to BaseEntity's result and error.
 */
package com.zalronia.shakequickly.common.base;

/**
 * data 为对象的返回结构
 */
public class BaseObjectEntity<T> extends BaseEntity {

    private T data;

    public T getData() {
        return data;
    }
}
