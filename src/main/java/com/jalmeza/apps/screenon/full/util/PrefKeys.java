/*
 * Preference key names for boot, USB and widget choices, kept as public static strings so readers
 * and writers share one spelling.
 */
package com.jalmeza.apps.screenon.full.util;

public class PrefKeys {
    public static String bootCheckBoxKey = "bootSelectedCheckBox";
    public static String bootItemKey = "bootSelectedItem";
    public static String usbCheckBoxKey = "usbSelectedCheckBox";
    public static String usbItemKey = "usbSelectedItem";
    public static String widgetItemKey = "widgetSelectionItem";
}
