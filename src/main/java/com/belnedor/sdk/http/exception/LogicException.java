package com.belnedor.sdk.http.exception;

/**
 * 服务端返回非成功 code 时抛出的业务异常，携带 code 与 msg，由 CommonObserver 统一处理。
 */
public class LogicException extends RuntimeException {

    private final int code;

    public LogicException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
