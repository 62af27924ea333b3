package com.belnerel.bk.oss

import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider

/**
 * STS 授权: GET url, 读取 AccessKeyId / AccessKeySecret / SecurityToken / Expiration
 */
class StsCredentialProvider(url: String) : OSSAuthCredentialsProvider(url)
