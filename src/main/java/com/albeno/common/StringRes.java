/*
 * String resource ID constants, split between an inline app_name and two static blocks.
 */
package com.albeno.common;

/*
 *	自定义字串资源
*/
public final class StringRes
{
    public static final int water_fall_header_hint_normal;
    public static final int water_fall_header_hint_ready;
    public static final int water_fall_header_last_time;
    public static final int water_fall_footer_hint_normal;
    public static final int water_fall_footer_hint_ready;
    /**
     * Static blocks and field initializers run in textual order when the class initializes, so all
     * nine values are set before any of them can be read from outside.
     */
    static
    {
        water_fall_header_hint_normal = 0x7f070001;
        water_fall_header_hint_ready = 0x7f070002;
        water_fall_header_last_time = 0x7f070003;
        water_fall_footer_hint_normal = 0x7f070004;
        water_fall_footer_hint_ready = 0x7f070005;
    }

    public static final int app_name = 0x7f070000;

    public static final int msg_sdcard_not_available;
    public static final int msg_network_not_available;
    public static final int msg_app_will_crash;
    /**
     * Like the first block, these three are not compile-time constants and cannot be used as
     * switch case labels.
     */
    static
    {
        msg_sdcard_not_available = 0x7f070006;
        msg_network_not_available = 0x7f070007;
        msg_app_will_crash = 0x7f070008;
    }
}
