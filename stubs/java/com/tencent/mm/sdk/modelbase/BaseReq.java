// Stand-in for the WeChat SDK: a request WeChat sends to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
