/*
 * Contract that splits a request into one network call and its UI steps; HessianVoid is a sentinel
 * result for calls that return nothing.
 */
package com.peltavio.app.net;

public interface IRequest {
    // 校验void返回值，不做返回
    public static final String HessianVoid = "RequestImpl_HessianVoid_NotNeedReturn";

    // 做网络访问
    public Object doCall();

    // 网络访问之前的UI操作
    public void doLoading();

    // 访问成功后的UI操作
    public void doComplete(Object result);

    // 访问超时后的UI操作
    public void doTimeout();

    // 访问异常后的UI操作
    public void doError(Exception e);

}
