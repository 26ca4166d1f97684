/*
 * Final class in the application package that declares no members.
 */
package com.albeno.yowo;

public final class YowoHolder {
	
}
