/*
 * ConfigRequestTask sends one of two shapes: a non-null body with a null error, or a null body
 * with the exception's text.
 */
package com.galrovel.android.sdk.api.reqeust.util;

/**
 * ConfigRequestTask's answer: the config body, or null and the error message.
 */
public interface ResultCallback
{
	void onResult(String configJson, String errorMsg);
}
