/*
 * Hashes a string with MD5 into 32 lowercase hex characters, returning the input itself if MD5 is
 * unavailable.
 */
package com.galvador.mhdroid.utils;

import java.security.NoSuchAlgorithmException;

public class MyMD5 {

    public static String MD5(String text)
    {
        String aMD5 = "";
        try{
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            md.reset();
            md.update(text.getBytes());
            byte[] mdbytes = md.digest();

            for (int i = 0; i < mdbytes.length; i++)
            {
                // Adding 0x100 forces three hex digits and substring(1) drops the first, keeping
                // leading zeros: byte 0x0a gives "10a", then "0a".
                aMD5 += Integer.toString((mdbytes[i] & 0xff) + 0x100, 16).substring(1);
            }

        } catch (NoSuchAlgorithmException nsae)
        {
            aMD5 = text;
        }

        return aMD5;
    }
}
