/*
 * Holds one server reply with its status code, message and typed payload. isSuccess compares the
 * code with Constants.STATUS_SUCCESS, so callers test it before reading data.
 */
package com.belnedor.sdk.model;

import com.belnedor.sdk.util.Constants;

/**
 * REST 接口统一响应体：{"code":int,"msg":String,"data":T}，code == 200 表示成功。
 */
public class BaseResponse<T> implements IBaseResponse {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public boolean isSuccess() {
        return code == Constants.STATUS_SUCCESS;
    }
}
