// Stand-in for the ReYun tracking SDK (not served by any registry): keeps what it is given and answers from it.
package com.reyun.tracking.common;

public class ReYunConst {
    public static boolean DebugMode;
}
