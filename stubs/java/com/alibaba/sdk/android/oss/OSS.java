/*
 * Stand-in for the object-storage client type of an unused field: an empty interface.
 */
package com.alibaba.sdk.android.oss;

public interface OSS {
}
