package com.zalnerex.bobby.data.message;

/**
 * Base of server replies: status 0 is success.
 */
public class SCBase {
    public int status;
}
