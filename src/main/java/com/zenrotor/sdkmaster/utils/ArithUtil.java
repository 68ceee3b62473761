package com.zenrotor.sdkmaster.utils;

import java.math.BigDecimal;

/**
 * 精确的浮点运算
 */
public class ArithUtil {

    private ArithUtil() {
    }

    /**
     * 乘法，经 BigDecimal 计算，避免 double 直接相乘的误差
     */
    public static double mul(double v1, double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }
}
