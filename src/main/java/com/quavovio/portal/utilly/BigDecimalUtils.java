package com.quavovio.portal.utilly;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * BigDecimal工具类
 *
 * BigDecimal utilities
 */
public class BigDecimalUtils {
    /**
     * Built from strings so the scale is exactly 0, the same as BigDecimal.ZERO and
     * BigDecimal.ONE.
     */
    public static final BigDecimal ZERO = new BigDecimal("0");
    public static final BigDecimal ONE = new BigDecimal("1");

    /**
     * 乘法
     *
     * Multiplication
     */
    public static BigDecimal multiply(BigDecimal one, BigDecimal two) {
        return multiply(one, two, 2);
    }

    /**
     * 乘法(scale值为几位小数)
     *
     * Multiplication(scale value of the decimal place )
     */
    public static BigDecimal multiply(BigDecimal one, BigDecimal two, int scale) {
        // Rounds half up after multiplying, e.g. 1.005 × 1 at scale 2 gives 1.01.
        return one.multiply(two).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 乘法
     *
     * Multiplication
     */
    public static BigDecimal multiply(BigDecimal one, BigDecimal two, BigDecimal three) {
        // Rounds only once, after both products, so the intermediate product keeps full precision.
        return one.multiply(two).multiply(three).setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 除法
     *
     * Division
     */
    public static BigDecimal divide(BigDecimal one, BigDecimal two) {
        return divide(one, two, 2);
    }

    /**
     * 除法
     *
     * Division
     */
    public static BigDecimal divide(BigDecimal one, BigDecimal two, int scale) {
        // Rounding with a fixed scale avoids the ArithmeticException that a non-terminating
        // quotient such as 1/3 would throw. A zero divisor still throws.
        return one.divide(two, scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 保留两位小数
     *
     * Reserved two decimal points
     */
    public static BigDecimal setScale(BigDecimal value) {
        return value.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 保留几位小数
     *
     * Reserved scale decimal points
     */
    public static BigDecimal setScale(int scale, BigDecimal value) {
        return value.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 字符串转BigDecimal，如果出错，默认为0
     *
     * String into BigDecimal, if an error occurs the default is 0
     */
    public static BigDecimal valueOf(String value) {
        return valueOf(value, ZERO);
    }

    /**
     * 字符串转BigDecimal，如果出错，默认为指定值
     *
     * String into BigDecimal, if an error occurs the given default value is returned
     */
    public static BigDecimal valueOf(String value, BigDecimal defaultValue) {
        // Null, empty or blank input yields the default without trying to parse.
        if (value == null || "".equals(value.trim())) {
            return defaultValue;
        }
        try {
            return new BigDecimal(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * 获得保留小数位的值
     *
     * To preserve decimal places of values
     */
    public static String valueOfScale(String value, int scale) {
        // Blank or null input is returned unchanged, and unparsable text is also returned as it
        // was given. Example: "3.14159" with scale 2 gives "3.14".
        if (value == null || "".equals(value.trim())) {
            return value;
        }
        try {
            BigDecimal propertyDecimal = new BigDecimal(value);
            value = setScale(scale, propertyDecimal).toString();
        } catch (NumberFormatException ex) {
        }
        return value;
    }

    /**
     * 把BigDecimal转为不带E(科学计数）的String
     * 如：
     * bd---------> bd.toString()-->bd.toPlainString()
     * 0.00-------> 0E-8------------->0.00000000
     * 456--------->456-------------->456
     * 4567E+3----------> 4.567E+6------->4567000
     *
     * To BigDecimal not a E (scientific count ) for the String
     * Such as
     * bd ---------> bd.toString()---> bd.toPlainString()
     * 0.00-----------> 0E-8-----------> 0.00000000
     * 456------------> 456------------> 456
     * 4567E + 3-------> 4.567E + 6-----> 4567000
     */
    public static String toString(BigDecimal bd) {
        String s = null;
        if (bd == null) {
            return null;
        } else {
            // Builds a number from the first three digits of java.version, e.g. "1.8.0_45" gives
            // "180". Below 150, toPlainString is not used.
            String version = System.getProperty("java.version").replaceAll("\\.", "");
            if (version.length() > 3) {
                version = version.substring(0, 3);
            }
            Integer ver = new Integer(version);
            if (ver < 150) {
                s = bd.toString();
            } else {
                s = bd.toPlainString();
            }
        }
        return s;
    }

    /**
     * 根据format格式化数字
     *
     * According to the format of the formatted number
     */
    public static String format(BigDecimal bigDecimal,String format){

        double dd=bigDecimal.doubleValue();
        String st ;
        // A zero value skips the pattern and keeps BigDecimal's own text, e.g. "0.00" or "0E-8",
        // not the formatted output.
        if(dd==0){
            st=bigDecimal.toString();
        }else{
            DecimalFormat df=new DecimalFormat(format);
            st=df.format(dd).toString();
        }
        return st;
    }
}
