// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not on Maven Central): WeChat's answer to a
// request; errCode 0 is success, -1 failure, -2 cancelled; getType() names the kind of request
// answered (5: pay).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}
