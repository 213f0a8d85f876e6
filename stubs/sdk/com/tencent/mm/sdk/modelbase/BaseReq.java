// Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseReq (the SDK jar is not served by any registry).
package com.tencent.mm.sdk.modelbase;

/**
 * A request that WeChat sends to the app.
 */
public abstract class BaseReq {
}
