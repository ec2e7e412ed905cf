/*
 * Declares a single error hook that receives a text message.
 */
package com.milanix.camera;

// 定义独立的错误接口，外部类实现，这样可以进行错误检测
public interface CameraException {
    void onError(String text);
};
