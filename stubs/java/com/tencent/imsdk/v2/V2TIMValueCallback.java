// Stand-in for the Tencent Cloud IM SDK (com.tencent.imsdk.v2): result of a call with a value.
package com.tencent.imsdk.v2;

public interface V2TIMValueCallback<T> {
    void onSuccess(T t);

    void onError(int code, String desc);
}
