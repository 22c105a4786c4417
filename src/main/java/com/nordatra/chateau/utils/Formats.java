/*
 * Static conversion and formatting helpers: loose parsing of objects to int or float with 0 as the
 * fallback, float arithmetic rounded to two decimals through BigDecimal, null-tolerant string
 * cleanup, phone masking and spacing, MD5 hex digests, and spans that shrink or colour the tail of
 * a text.
 */
package com.nordatra.chateau.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Formats {

    /**
     * Parses obj.toString(); empty or unparsable text gives 0. For example, "12" gives 12, and
     * "12.5" gives 0 because Integer.valueOf rejects decimals. obj must not be null, since
     * toString is called first.
     */
    public static int toInt(Object obj){
        if(TextUtils.isEmpty(obj.toString())) return 0;
        try {
            return  Integer.valueOf(obj.toString());
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Same rules as toInt but with float parsing: "12.5" gives 12.5f and "abc" gives 0f.
     */
    public static float toFloat(Object obj){
        if(TextUtils.isEmpty(obj.toString())) return 0f;
        try {
            return  Float.valueOf(obj.toString());
        }catch (Exception e){
            return 0f;
        }
    }

    /**
     * The float sum is widened to double for BigDecimal and rounded half-up to two decimals, so
     * 0.1f + 0.2f gives 0.3f. NaN or infinity makes new BigDecimal throw, which returns 0f.
     */
    public static float floatPlus(float left, float right){
        try {
            BigDecimal decimal=new BigDecimal(left+right);
            return decimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        }catch (Exception e){
            return 0f;
        }
    }

    /**
     * Same rounding and fallback as floatPlus, applied to the difference.
     */
    public static float floatSub(float left,float right){
        try {
            BigDecimal decimal=new BigDecimal(left-right);
            return decimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        }catch (Exception e){
            return 0f;
        }
    }

    /**
     * Rounds a single float half-up to two decimals, so 2.346f gives 2.35f; NaN or infinity gives
     * 0f.
     */
    public static float floatFormat(float f){
        try {
            BigDecimal decimal=new BigDecimal(f);
            return decimal.setScale(2,BigDecimal.ROUND_HALF_UP).floatValue();
        }catch (Exception e){
            return 0f;
        }
    }

    /**
     * Returns "" for null and for values whose trimmed text is "null" or "N/A". Any other value
     * comes back untrimmed, so " a " stays " a ".
     */
    public static String toStr(Object obj){
        if(obj==null)return "";
        String str=obj.toString().trim();
        if(str.equals("null") || str.equals("N/A"))return "";
        else return String.valueOf(obj);
    }

    /**
     * True for null, for empty text, or for exactly one space; two spaces count as not empty.
     */
    public static boolean isEmptyStr(CharSequence cs){
        return TextUtils.isEmpty(cs)||cs.equals(" ");
    }

    /**
     * Matches the exact class only, so an instance of a subclass of clazz gives false; object must
     * not be null.
     */
    public static <T> boolean isSameType(Object object, Class<T> clazz) {
        if (object.getClass().equals(clazz))
            return true;

        return false;
    }

    /**
     * Masks the characters from index 3 to 6 with ****, so "abcdefghijk" gives "abc****hijk".
     * Null, empty, a single space, or fewer than 3 characters give "".
     */
    public static String hideTel(String oldTel){
        String newTel="****";
        if(!isEmptyStr(oldTel) && oldTel.length()>=3){
            StringBuilder sb=new StringBuilder(oldTel);
            // StringBuilder.replace cuts end down to the length, so "abcde" becomes "abc****" and
            // grows.
            sb.replace(3,7,newTel);
            return sb.toString();
        }else return "";
    }

    /**
     * Hex MD5 of the bytes of text in the platform default charset, two lowercase digits per byte,
     * 32 characters in all; empty or null input gives "".
     */
    public static String md5(String text){
        if(TextUtils.isEmpty(text))return "";
        String md5 = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(text.getBytes());
            byte digest[] = md.digest();
            int i;
            StringBuilder buf = new StringBuilder();
            for (byte digestByte : digest) {
                i = digestByte;
                // Bytes are signed, so adding 256 maps -1 to 255 ("ff"); values under 16 get a
                // leading zero, so 10 becomes "0a".
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            md5 = buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }


    /**
     * Draws the text from start to the end at 60% size; start must lie within 0..length.
     */
    public static SpannableString spanSize(String text,int start){
        SpannableString string=new SpannableString(text);
        string.setSpan(new RelativeSizeSpan(0.6f),start,string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * The colour starts at start+1, so the character at start keeps its colour; start 2 in
     * "abcdef" colours "def".
     */
    public static SpannableString spanColor(String text,int start,int color){
        SpannableString string=new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(color),start+1,string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Unlike spanColor, both the colour and the 60% size begin at start itself.
     */
    public static SpannableString spanColorSize(String text,int start,int color){
        SpannableString string=new SpannableString(text);
        string.setSpan(new ForegroundColorSpan(color),start,string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new RelativeSizeSpan(0.6f),start,string.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return string;
    }

    /**
     * Only 11-character input is split 3-4-4 with spaces, so "abcdefghijk" gives "abc defg hijk";
     * any other length comes back unchanged, and null throws.
     */
    public static String toTel(String tel){
        return tel.length()!=11?tel:tel.substring(0,3)+" "+tel.substring(3,7)+" "+tel.substring(7,11);
    }
}
