/*
 * Shared base for response bodies: a result flag, plus an Error that carries a message when result
 * is false; subclasses add the data field.
 */
package com.zalronia.shakequickly.common.base;

/**
 * 服务端返回的公共结构：{"result":true,"data":...} 或 {"result":false,"error":{"message":"..."}}
 */
public class BaseEntity {

    private boolean result;

    private Error error;

    public boolean isResult() {
        return result;
    }

    public Error getError() {
        return error;
    }

    public static class Error {

        private String message;

        public String getMessage() {
            return message;
        }
    }
}
