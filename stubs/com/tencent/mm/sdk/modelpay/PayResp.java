/*
 * Billing stand-in for the WeChat SDK (com.tencent.mm.sdk, not served): the answer to a PayReq.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
}
