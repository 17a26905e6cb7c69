package com.doku.sdkocov2.model;

/**
 * Stand-in for the Doku payment SDK's look of its payment page (the SDK itself cannot be had
 * here); the stand-in shows no page.
 */
public class LayoutItems {
}
