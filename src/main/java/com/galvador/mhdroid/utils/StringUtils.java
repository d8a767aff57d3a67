/*
 * Reads a named value from properties-format text and reinterprets string bytes between encodings;
 * each conversion returns its input unchanged if an encoding fails.
 */
package com.galvador.mhdroid.utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringUtils {
    public static String GetParam(String extraParam, String name)
    {
        java.util.Properties properties = new java.util.Properties();
        String tmpString = "";
        try {
            InputStream is = new ByteArrayInputStream( extraParam.getBytes("UTF-8") );
            // load(InputStream) decodes bytes as ISO-8859-1, so UTF-8 text arrives as one char per
            // byte.
            properties.load(is);
            // Re-encoding as ISO-8859-1 recovers the UTF-8 bytes for proper decoding; a missing
            // name yields an empty string, as does a read failure.
            tmpString = new String(properties.getProperty(name, "").getBytes("ISO-8859-1"), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tmpString;
    }

    public static String UTF8(String sText){
       try{
           // Repairs UTF-8 read as ISO-8859-1: "Ã©" (bytes C3 A9) becomes "é".
           byte[] aChars = sText.getBytes("ISO-8859-1");
           return new String(aChars, "UTF-8");
       } catch (Exception unsupportedEncodingException){
           return sText;
       }
    }

    public static String ISO(String sText){
        try{
            // The reverse, so "é" turns into the two chars "Ã©".
            byte[] aChars = sText.getBytes("UTF-8");
            return new String(aChars, "ISO-8859-1");
        } catch (Exception unsupportedEncodingException){
            return sText;
        }
    }

    public static String CP1250(String sText){
        try{
            byte[] aChars = sText.getBytes("UTF-8");
            return new String(aChars, "Cp1250");
        } catch (Exception unsupportedEncodingException){
            return sText;
        }
    }
}
