/*
 * View ID constants held in one final class; most are set inline and eight are set in a static
 * block.
 */
package com.albeno.common;

/*
 *	自定义组件ID资源
*/
public final class Id
{
    /**
     * Constants are listed alphabetically by name, not by value, so the values jump around. A new
     * entry must not reuse a value already present, or two names would compare equal.
     */
    public static final int afterDescendants = 0x7f0d0026;
    public static final int all = 0x7f0d0023;
    public static final int always = 0x7f0d000d;
    public static final int alwaysScroll = 0x7f0d0029;
    public static final int animation = 0x7f0d0024;
    public static final int anyRtl = 0x7f0d0019;
    public static final int auto = 0x7f0d000a;
    public static final int beforeDescendants = 0x7f0d0027;
    public static final int blocksDescendants = 0x7f0d0028;
    /**
     * The bpush_ entries take values from a separate range, 0x7f0d0107 to 0x7f0d0112, rather than
     * the range 0x7f0d0000 to 0x7f0d002e used by the short names above.
     */
    public static final int bpush_download_icon = 0x7f0d0107;
    public static final int bpush_download_progress = 0x7f0d010b;
    public static final int bpush_media_list_from_text = 0x7f0d0111;
    public static final int bpush_media_list_img = 0x7f0d010f;
    public static final int bpush_media_list_return_btn = 0x7f0d010c;
    public static final int bpush_media_list_time_text = 0x7f0d0112;
    public static final int bpush_media_list_title = 0x7f0d0110;
    public static final int bpush_media_none_layout = 0x7f0d010d;
    public static final int bpush_progress_percent = 0x7f0d0108;
    public static final int bpush_progress_text = 0x7f0d010a;
    public static final int bpush_progress_title = 0x7f0d0109;
    public static final int bpush_type_listview = 0x7f0d010e;
    public static final int center = 0x7f0d001b;
    public static final int defaultPosition = 0x7f0d0010;
    public static final int disabled = 0x7f0d002a;
    public static final int firstStrong = 0x7f0d001a;
    public static final int gone = 0x7f0d0000;
    public static final int gravity = 0x7f0d001c;
    public static final int hardware = 0x7f0d0013;
    public static final int high = 0x7f0d000b;
    public static final int horizontal = 0x7f0d0003;
    public static final int ifContentScrolls = 0x7f0d000e;
    public static final int inherit = 0x7f0d0015;
    public static final int insideInset = 0x7f0d0006;
    public static final int insideOverlay = 0x7f0d0007;
    public static final int invisible = 0x7f0d0001;
    public static final int left = 0x7f0d0011;
    public static final int locale = 0x7f0d0016;
    public static final int low = 0x7f0d000c;
    public static final int ltr = 0x7f0d0017;
    public static final int multipleChoice = 0x7f0d002c;
    public static final int multipleChoiceModal = 0x7f0d002d;
    public static final int never = 0x7f0d000f;
    public static final int no = 0x7f0d0021;
    public static final int none = 0x7f0d0004;
    public static final int normal = 0x7f0d002b;
    /**
     * The four notification_ entries sit together at 0x7f0d0226 to 0x7f0d0229 but are listed
     * alphabetically, so icon, text, time and title come out as 0226, 0228, 0229 and 0227.
     */
    public static final int notification_icon = 0x7f0d0226;
    public static final int notification_text = 0x7f0d0228;
    public static final int notification_time = 0x7f0d0229;
    public static final int notification_title = 0x7f0d0227;
    public static final int outsideInset = 0x7f0d0008;
    public static final int outsideOverlay = 0x7f0d0009;
    public static final int right = 0x7f0d0012;
    public static final int rtl = 0x7f0d0018;
    public static final int scrolling = 0x7f0d0025;
    public static final int singleChoice = 0x7f0d002e;
    public static final int software = 0x7f0d0014;
    public static final int textEnd = 0x7f0d001d;
    public static final int textStart = 0x7f0d001e;
    public static final int vertical = 0x7f0d0005;
    public static final int viewEnd = 0x7f0d001f;
    public static final int viewStart = 0x7f0d0020;
    public static final int visible = 0x7f0d0002;
    /**
     * The only xlistview_ ID given inline; the other eight are set in the static block below, and
     * together the nine span 0x7f0d0175 to 0x7f0d017d with no repeats.
     */
    public static final int xlistview_header_text = 0x7f0d0179;
    public static final int yes = 0x7f0d0022;
    
    /**
     * Declared blank final and assigned in the static block, so these values are fixed when the
     * class initializes rather than being compile-time constants. Other classes read them at run
     * time, and they cannot be used as switch case labels.
     */
    public static final int xlistview_footer_content;
    public static final int xlistview_footer_hint_textview;
    public static final int xlistview_footer_progressbar;
    public static final int xlistview_header_arrow;
    public static final int xlistview_header_content;
    public static final int xlistview_header_hint_textview;
    public static final int xlistview_header_progressbar;
    public static final int xlistview_header_time;
    /**
     * Each blank final above must be assigned exactly once here, or the class does not compile.
     */
    static
    {
        xlistview_footer_content = 0x7f0d0175;
        xlistview_footer_hint_textview = 0x7f0d0177;
        xlistview_footer_progressbar = 0x7f0d0176;
        xlistview_header_arrow = 0x7f0d017c;
        xlistview_header_content = 0x7f0d0178;
        xlistview_header_hint_textview = 0x7f0d017a;
        xlistview_header_progressbar = 0x7f0d017d;
        xlistview_header_time = 0x7f0d017b;
    }
}
