/*
 * Lazily created singleton timer of type 1: getTimeUtil creates it on the first call and returns
 * that instance afterwards.
 */
package com.weldatra.paysdk.view.util;

public class CodeLoginTime extends TimeUtil {

    private static CodeLoginTime codeLoginTime;

    @Override
    public int getType() {
        return 1;
    }


    public static TimeUtil getTimeUtil() {
        if (codeLoginTime == null) {
            codeLoginTime = new CodeLoginTime();
        }
        return codeLoginTime;
    }
}
