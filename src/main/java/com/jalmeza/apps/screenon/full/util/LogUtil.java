/*
 * Central log entry point whose method body is empty, so every call through it does nothing.
 */
package com.jalmeza.apps.screenon.full.util;

public class LogUtil {
    public static void log(String tag, String message) {
        //Логирование отключено
    }
}
