/*
 * Layout resource ID constants, with two of them assigned in a static block.
 */
package com.albeno.common;

/*
 *	自定义视图资源
*/
public final class Layout
{
    public static final int bpush_download_progress = 0x7f03001a;
    public static final int bpush_media_list = 0x7f03001b;
    public static final int bpush_media_list_item = 0x7f03001c;
    public static final int notification_custom_builder = 0x7f030054;
    
    /**
     * The inc_random_ pair is blank final and set in the static block, so unlike the inline values
     * they are not copied into callers at compile time.
     */
    public static final int inc_random_footer;
    public static final int inc_random_header;
    static
    {
        inc_random_footer = 0x7f030037;
        inc_random_header = 0x7f030038;
    }
}
