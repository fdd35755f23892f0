/*
 * The screen side, left or right, for the floating button.
 */
package com.instabug.library.invocation.util;

public enum InstabugFloatingButtonEdge {
    LEFT, RIGHT
}
