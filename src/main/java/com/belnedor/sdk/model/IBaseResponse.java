package com.belnedor.sdk.model;

/**
 * 描 述：将返回的响应体抽象成接口，方便解析响应体，由于返回的响应体格式因为不同业务设计
 * 不同，有的设计成：
 * 　　　　公共字段　+ 范型类型数据。
 * 　　　　公共字段 + 范型List集合数据。
 * 　　　　公共字段 + 非数据
 * 　　　　不带公共字段，后台直接给你数据的。为了解耦这里设计成接口字段，根据不同的业务，子类对象去实现
 */

public interface IBaseResponse {
    boolean isSuccess();
}
