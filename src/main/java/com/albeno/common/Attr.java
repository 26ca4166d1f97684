/*
 * Empty final holder class with no members declared.
 */
package com.albeno.common;

public final class Attr {}
