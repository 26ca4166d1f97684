/*
 * Drawable resource ID constants grouped in one final class.
 */
package com.albeno.common;

/*
 *	自定义图片资源
*/
public final class Drawable2
{
    public static final int bpush_gray_logo = 0x7f02002c;
    public static final int bpush_list_item_bg = 0x7f02002d;
    public static final int bpush_message_prompt = 0x7f02002e;
    public static final int bpush_return_btn = 0x7f02002f;
    public static final int bpush_top_bg = 0x7f020030;
    public static final int ic_pulltorefresh_arrow = 0x7f0200e3;
    public static final int ic_launcher = 0x7f0200dc;
    
    /**
     * These two are assigned in the static block below rather than inline, so they are not
     * compile-time constants: other classes read them at run time, and they cannot serve as switch
     * case labels.
     */
    public static final int bg;
    public static final int shade_bg;
    static
    {
        bg = 0x7f020000;
        shade_bg = 0x7f02012b;
    }
}
