/*
 * A shared, stateless wrapper over Commons Codec's DigestUtils.md5Hex. encode hashes the UTF-8
 * bytes of text into 32 lower-case hex characters.
 */
package com.lenovo.lsf.lenovoid.utility;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * MD5 of a text, as lower-case hex.
 */
public final class MD5PasswordEncoder {

    private static final MD5PasswordEncoder INSTANCE = new MD5PasswordEncoder();

    private MD5PasswordEncoder() {
    }

    public static MD5PasswordEncoder instance() {
        return INSTANCE;
    }

    public String encode(String text) {
        return DigestUtils.md5Hex(text);
    }
}
