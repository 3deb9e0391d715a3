/*
 * Package-private enum of three constants with no fields or behavior of its own.
 */
package com.jalmeza.apps.screenon.full.util;

enum OrderMode {
    NONE,
    ORDERED,
    UNORDERED
}
