/*
 * For each request that is not cancelled, IpLocator calls exactly one of these: the trimmed place,
 * or a failure with no detail.
 */
package com.galrovel.android.sdk.api.reqeust.util;

/**
 * IpLocator's answer, on the main thread.
 */
public interface LocationCallback
{
	void onLocated(String location);

	void onFailed();
}
