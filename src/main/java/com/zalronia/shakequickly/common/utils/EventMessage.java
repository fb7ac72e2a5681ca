/*
 * A plain mutable event sent over EventBus by EventBusUtils.sendEvent. Its fields start as 0 or
 * null, and each setter replaces its value, so sender and subscribers must agree on what each code
 * means.
 */
package com.zalronia.shakequickly.common.utils;

/**
 * EventBus 事件：code 为事件码，data 为数据，obj / obj2 为附加参数
 */
public class EventMessage<T> {

    private int code;
    private T data;
    private Object obj;
    private Object obj2;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public Object getObj2() {
        return obj2;
    }

    public void setObj2(Object obj2) {
        this.obj2 = obj2;
    }
}
