/*
 * Empty interface; GlobalHolder keeps one static reference of this type.
 */
package com.albeno.yowo.util;

public interface Marker {
}
