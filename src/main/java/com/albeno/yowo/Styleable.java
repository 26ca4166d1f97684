/*
 * Static tables of integer ids, one array per name, each paired with int constants that give the
 * position of a named entry inside that array. A constant named Array_attr holds the index of that
 * entry in Array, so values returned in array order, as Android's obtainStyledAttributes returns
 * them, can be picked out by name. Every array lists its ids in ascending order, and the same id
 * may sit in several arrays at different positions. The class has no methods and no mutable fields
 * of its own.
 */
package com.albeno.yowo;

/**
 * Every member is a static final field, so the tables are read without creating an instance.
 */
public final class Styleable
{

    /**
     * Eight ids: the six android_ constants index the first six entries, which are the low-valued
     * ids, and the two hlv_ constants index positions 6 and 7, which hold the high-valued ones.
     */
    public static final int AbsHListView[] = {
        16843003, 16843004, 16843006, 16843009, 16843051, 16843313, 2130772129, 2130772130
    };
    /**
     * Constants are ordered by name, not by index: cacheColorHint = 3 picks 16843009, the fourth
     * entry of AbsHListView.
     */
    public static final int AbsHListView_android_cacheColorHint = 3;
    public static final int AbsHListView_android_choiceMode = 4;
    public static final int AbsHListView_android_drawSelectorOnTop = 1;
    public static final int AbsHListView_android_listSelector = 0;
    public static final int AbsHListView_android_scrollingCache = 2;
    public static final int AbsHListView_android_smoothScrollbar = 5;
    public static final int AbsHListView_hlv_stackFromRight = 6;
    public static final int AbsHListView_hlv_transcriptMode = 7;
    /**
     * Eleven consecutive ids from 2130772051 to 2130772061, all high-valued; the constants below
     * cover indexes 0 to 10, one each.
     */
    public static final int AbsListView[] = {
        2130772051, 2130772052, 2130772053, 2130772054, 2130772055, 2130772056, 2130772057, 2130772058, 
        2130772059, 2130772060, 2130772061
    };
    public static final int AbsListView_cacheColorHint = 6;
    public static final int AbsListView_choiceMode = 9;
    public static final int AbsListView_drawSelectorOnTop = 1;
    /**
     * fastScrollAlwaysVisible = 10 is the last slot, so an added id would need index 11 and the
     * array kept in ascending order.
     */
    public static final int AbsListView_fastScrollAlwaysVisible = 10;
    public static final int AbsListView_fastScrollEnabled = 7;
    public static final int AbsListView_listSelector = 0;
    public static final int AbsListView_scrollingCache = 3;
    public static final int AbsListView_smoothScrollbar = 8;
    public static final int AbsListView_stackFromBottom = 2;
    public static final int AbsListView_textFilterEnabled = 4;
    public static final int AbsListView_transcriptMode = 5;
    /**
     * Nine ids that are not consecutive: 2130772146 and 2130772148 also appear in
     * LinePageIndicator, where they back centered and strokeWidth as here, while 2130772147 is
     * absent from this array.
     */
    public static final int CirclePageIndicator[] = {
        16842948, 16842964, 2130772146, 2130772148, 2130772150, 2130772151, 2130772152, 2130772153, 
        2130772154
    };
    /**
     * android_background is 1 because 16842948, used by android_orientation, sorts before
     * 16842964; that same 16842964 is index 0 in LinePageIndicator and UnderlinePageIndicator and
     * index 2 in TitlePageIndicator.
     */
    public static final int CirclePageIndicator_android_background = 1;
    public static final int CirclePageIndicator_android_orientation = 0;
    public static final int CirclePageIndicator_centered = 2;
    public static final int CirclePageIndicator_fillColor = 4;
    public static final int CirclePageIndicator_pageColor = 5;
    public static final int CirclePageIndicator_radius = 6;
    public static final int CirclePageIndicator_snap = 7;
    public static final int CirclePageIndicator_strokeColor = 8;
    public static final int CirclePageIndicator_strokeWidth = 3;
    /**
     * A one-entry array, so its only constant, android_button, is 0.
     */
    public static final int CompoundButton[] = {
        16843015
    };
    public static final int CompoundButton_android_button = 0;
    /**
     * Nine consecutive ids from 2130772131 to 2130772139, all named by hlv_ constants; no
     * low-valued id is present, so this array has no android_ constant.
     */
    public static final int ExpandableHListView[] = {
        2130772131, 2130772132, 2130772133, 2130772134, 2130772135, 2130772136, 2130772137, 2130772138, 
        2130772139
    };
    public static final int ExpandableHListView_hlv_childDivider = 2;
    public static final int ExpandableHListView_hlv_childIndicator = 4;
    public static final int ExpandableHListView_hlv_childIndicatorGravity = 1;
    public static final int ExpandableHListView_hlv_childIndicatorPaddingLeft = 7;
    public static final int ExpandableHListView_hlv_childIndicatorPaddingTop = 8;
    public static final int ExpandableHListView_hlv_groupIndicator = 3;
    public static final int ExpandableHListView_hlv_indicatorGravity = 0;
    public static final int ExpandableHListView_hlv_indicatorPaddingLeft = 5;
    public static final int ExpandableHListView_hlv_indicatorPaddingTop = 6;
    /**
     * Six consecutive ids from 2130772096 to 2130772101; unselectedAlpha = 0 picks 2130772096 and
     * actionDistance = 5 picks 2130772101.
     */
    public static final int FancyCoverFlow[] = {
        2130772096, 2130772097, 2130772098, 2130772099, 2130772100, 2130772101
    };
    public static final int FancyCoverFlow_actionDistance = 5;
    public static final int FancyCoverFlow_maxRotation = 3;
    public static final int FancyCoverFlow_scaleDownGravity = 4;
    public static final int FancyCoverFlow_unselectedAlpha = 0;
    public static final int FancyCoverFlow_unselectedSaturation = 1;
    public static final int FancyCoverFlow_unselectedScale = 2;
    /**
     * Nine ids with the low-valued 16842927 first, hence android_gravity = 0 and the other eight
     * constants at 1 to 8; the same 16842927 also opens HoloCircularProgressBar.
     */
    public static final int FlowLayout[] = {
        16842927, 2130772067, 2130772068, 2130772069, 2130772070, 2130772071, 2130772072, 2130772073, 
        2130772074
    };
    /**
     * A separate six-entry array despite the shared prefix: FlowLayout_LayoutParams_layout_weight
     * = 4 picks 2130772078 here, while FlowLayout_fillLines = 4 picks 2130772070 from FlowLayout,
     * so mixing the two prefixes reads the wrong array.
     */
    public static final int FlowLayout_LayoutParams[] = {
        16842931, 2130772075, 2130772076, 2130772077, 2130772078, 2130772079
    };
    public static final int FlowLayout_LayoutParams_android_layout_gravity = 0;
    public static final int FlowLayout_LayoutParams_layout_centerJustified = 5;
    public static final int FlowLayout_LayoutParams_layout_horizontalSpacing = 2;
    public static final int FlowLayout_LayoutParams_layout_newLine = 1;
    public static final int FlowLayout_LayoutParams_layout_verticalSpacing = 3;
    public static final int FlowLayout_LayoutParams_layout_weight = 4;
    /**
     * The FlowLayout_ constants resume after the LayoutParams group only because names sort that
     * way; they still index the FlowLayout array.
     */
    public static final int FlowLayout_android_gravity = 0;
    public static final int FlowLayout_centerJustified = 8;
    public static final int FlowLayout_debugDraw = 5;
    public static final int FlowLayout_fillLines = 4;
    public static final int FlowLayout_horizontalSpacing = 1;
    public static final int FlowLayout_orientation = 3;
    public static final int FlowLayout_verticalSpacing = 2;
    public static final int FlowLayout_weightDefault = 7;
    public static final int FlowLayout_weightSum = 6;
    /**
     * Two low-valued ids at 0 and 1 for android_entries and android_divider, then six hlv_ ids at
     * 2 to 7, running from 2130772123 to 2130772128.
     */
    public static final int HListView[] = {
        16842930, 16843049, 2130772123, 2130772124, 2130772125, 2130772126, 2130772127, 2130772128
    };
    public static final int HListView_android_divider = 1;
    public static final int HListView_android_entries = 0;
    public static final int HListView_hlv_dividerWidth = 2;
    public static final int HListView_hlv_footerDividersEnabled = 4;
    public static final int HListView_hlv_headerDividersEnabled = 3;
    public static final int HListView_hlv_measureWithChild = 7;
    public static final int HListView_hlv_overScrollFooter = 6;
    public static final int HListView_hlv_overScrollHeader = 5;
    /**
     * Eight ids: index 0 is 16842927, the id FlowLayout also uses for gravity, and indexes 1 to 7
     * are 2130772080 to 2130772086 in order from stroke_width to marker_visible.
     */
    public static final int HoloCircularProgressBar[] = {
        16842927, 2130772080, 2130772081, 2130772082, 2130772083, 2130772084, 2130772085, 2130772086
    };
    public static final int HoloCircularProgressBar_android_gravity = 0;
    public static final int HoloCircularProgressBar_marker_progress = 3;
    public static final int HoloCircularProgressBar_marker_visible = 7;
    public static final int HoloCircularProgressBar_progress = 2;
    public static final int HoloCircularProgressBar_progress_background_color = 5;
    public static final int HoloCircularProgressBar_progress_color = 4;
    public static final int HoloCircularProgressBar_stroke_width = 1;
    public static final int HoloCircularProgressBar_thumb_visible = 6;
    /**
     * Seven ids; selectedColor = 2 picks 2130772147, the id that TitlePageIndicator holds at 3 and
     * UnderlinePageIndicator at 1, so one id can sit at three different indexes.
     */
    public static final int LinePageIndicator[] = {
        16842964, 2130772146, 2130772147, 2130772148, 2130772149, 2130772155, 2130772156
    };
    public static final int LinePageIndicator_android_background = 0;
    public static final int LinePageIndicator_centered = 1;
    /**
     * gapWidth and lineWidth point to the last two entries, 2130772156 and 2130772155, which do
     * not follow on from the ids before them.
     */
    public static final int LinePageIndicator_gapWidth = 6;
    public static final int LinePageIndicator_lineWidth = 5;
    public static final int LinePageIndicator_selectedColor = 2;
    public static final int LinePageIndicator_strokeWidth = 3;
    public static final int LinePageIndicator_unselectedColor = 4;
    /**
     * Five consecutive ids from 2130772062 to 2130772066; unlike HListView, no entry is low-valued
     * and no constant has an android_ or hlv_ prefix.
     */
    public static final int ListView[] = {
        2130772062, 2130772063, 2130772064, 2130772065, 2130772066
    };
    public static final int ListView_dividerHeight = 0;
    public static final int ListView_footerDividersEnabled = 2;
    public static final int ListView_headerDividersEnabled = 1;
    public static final int ListView_overScrollFooter = 4;
    public static final int ListView_overScrollHeader = 3;
    /**
     * Eight consecutive ids from 2130772088 to 2130772095; image_error = 0 and image_default = 1
     * pick the first two.
     */
    public static final int NetworkImageView[] = {
        2130772088, 2130772089, 2130772090, 2130772091, 2130772092, 2130772093, 2130772094, 2130772095
    };
    public static final int NetworkImageView_image_border = 5;
    public static final int NetworkImageView_image_border_color = 4;
    public static final int NetworkImageView_image_border_slider = 7;
    public static final int NetworkImageView_image_border_width = 3;
    public static final int NetworkImageView_image_default = 1;
    public static final int NetworkImageView_image_error = 0;
    public static final int NetworkImageView_image_round = 2;
    public static final int NetworkImageView_image_show_last = 6;
    /**
     * Four ids, 2130771970 to 2130771973, the smallest high-valued ids in the class.
     */
    public static final int PinterestLikeAdapterView[] = {
        2130771970, 2130771971, 2130771972, 2130771973
    };
    public static final int PinterestLikeAdapterView_plaColumnNumber = 0;
    public static final int PinterestLikeAdapterView_plaColumnPaddingLeft = 2;
    public static final int PinterestLikeAdapterView_plaColumnPaddingRight = 3;
    public static final int PinterestLikeAdapterView_plaLandscapeColumnNumber = 1;
    /**
     * Eight consecutive ids from 2130772111 to 2130772118; max = 5 and style = 7 are positions in
     * this array, not values of those settings.
     */
    public static final int RoundProgressBar[] = {
        2130772111, 2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118
    };
    public static final int RoundProgressBar_max = 5;
    public static final int RoundProgressBar_roundColor = 0;
    public static final int RoundProgressBar_roundProgressColor = 1;
    public static final int RoundProgressBar_roundWidth = 2;
    public static final int RoundProgressBar_style = 7;
    public static final int RoundProgressBar_textColor = 3;
    public static final int RoundProgressBar_textIsDisplayable = 6;
    public static final int RoundProgressBar_textSize = 4;
    /**
     * Nine consecutive ids from 2130772102 to 2130772110; panelHeight = 0 picks the first and
     * initialState = 8 the last.
     */
    public static final int SlidingUpPanelLayout[] = {
        2130772102, 2130772103, 2130772104, 2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 
        2130772110
    };
    public static final int SlidingUpPanelLayout_anchorPoint = 7;
    public static final int SlidingUpPanelLayout_dragView = 5;
    public static final int SlidingUpPanelLayout_fadeColor = 3;
    public static final int SlidingUpPanelLayout_flingVelocity = 4;
    public static final int SlidingUpPanelLayout_initialState = 8;
    public static final int SlidingUpPanelLayout_overlay = 6;
    public static final int SlidingUpPanelLayout_panelHeight = 0;
    public static final int SlidingUpPanelLayout_paralaxOffset = 2;
    public static final int SlidingUpPanelLayout_shadowHeight = 1;
    /**
     * Fifteen ids, the longest array after View: three low-valued ids for textSize, textColor and
     * background at 0 to 2, then 2130772147 at 3 and 2130772157 to 2130772167 at 4 to 14.
     */
    public static final int TitlePageIndicator[] = {
        16842901, 16842904, 16842964, 2130772147, 2130772157, 2130772158, 2130772159, 2130772160, 
        2130772161, 2130772162, 2130772163, 2130772164, 2130772165, 2130772166, 2130772167
    };
    public static final int TitlePageIndicator_android_background = 2;
    public static final int TitlePageIndicator_android_textColor = 1;
    public static final int TitlePageIndicator_android_textSize = 0;
    public static final int TitlePageIndicator_clipPadding = 4;
    public static final int TitlePageIndicator_footerColor = 5;
    public static final int TitlePageIndicator_footerIndicatorHeight = 8;
    public static final int TitlePageIndicator_footerIndicatorStyle = 7;
    public static final int TitlePageIndicator_footerIndicatorUnderlinePadding = 9;
    public static final int TitlePageIndicator_footerLineHeight = 6;
    public static final int TitlePageIndicator_footerPadding = 10;
    public static final int TitlePageIndicator_linePosition = 11;
    public static final int TitlePageIndicator_selectedBold = 12;
    public static final int TitlePageIndicator_selectedColor = 3;
    public static final int TitlePageIndicator_titlePadding = 13;
    public static final int TitlePageIndicator_topPadding = 14;
    /**
     * Five ids: background at 0 and selectedColor at 1 reuse ids found in the other page indicator
     * arrays, and fades, fadeDelay and fadeLength take 2130772168 to 2130772170.
     */
    public static final int UnderlinePageIndicator[] = {
        16842964, 2130772147, 2130772168, 2130772169, 2130772170
    };
    public static final int UnderlinePageIndicator_android_background = 0;
    public static final int UnderlinePageIndicator_fadeDelay = 3;
    public static final int UnderlinePageIndicator_fadeLength = 4;
    public static final int UnderlinePageIndicator_fades = 2;
    public static final int UnderlinePageIndicator_selectedColor = 1;
    /**
     * Sixty-seven consecutive ids from 2130771974 to 2130772040 with no low-valued entry; its
     * View_ constants appear after ViewPagerIndicator because names sort View[] before ViewGroup
     * but View_ after ViewPagerIndicator.
     */
    public static final int View[] = {
        2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 
        2130771982, 2130771983, 2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 
        2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997, 
        2130771998, 2130771999, 2130772000, 2130772001, 2130772002, 2130772003, 2130772004, 2130772005, 
        2130772006, 2130772007, 2130772008, 2130772009, 2130772010, 2130772011, 2130772012, 2130772013, 
        2130772014, 2130772015, 2130772016, 2130772017, 2130772018, 2130772019, 2130772020, 2130772021, 
        2130772022, 2130772023, 2130772024, 2130772025, 2130772026, 2130772027, 2130772028, 2130772029, 
        2130772030, 2130772031, 2130772032, 2130772033, 2130772034, 2130772035, 2130772036, 2130772037, 
        2130772038, 2130772039, 2130772040
    };
    /**
     * Ten consecutive ids from 2130772041 to 2130772050, starting right after the last View id;
     * animateLayoutChanges = 0 picks 2130772041 and splitMotionEvents = 9 picks 2130772050.
     */
    public static final int ViewGroup[] = {
        2130772041, 2130772042, 2130772043, 2130772044, 2130772045, 2130772046, 2130772047, 2130772048, 
        2130772049, 2130772050
    };
    public static final int ViewGroup_addStatesFromChildren = 7;
    public static final int ViewGroup_alwaysDrawnWithCache = 6;
    public static final int ViewGroup_animateLayoutChanges = 0;
    public static final int ViewGroup_animationCache = 4;
    public static final int ViewGroup_clipChildren = 1;
    public static final int ViewGroup_clipToPadding = 2;
    public static final int ViewGroup_descendantFocusability = 8;
    public static final int ViewGroup_layoutAnimation = 3;
    public static final int ViewGroup_persistentDrawingCache = 5;
    public static final int ViewGroup_splitMotionEvents = 9;
    /**
     * Six consecutive ids from 2130772140 to 2130772145, one per vpi style constant; name order
     * and index order differ, as TitlePageIndicatorStyle is 3 and TabPageIndicatorStyle is 4.
     */
    public static final int ViewPagerIndicator[] = {
        2130772140, 2130772141, 2130772142, 2130772143, 2130772144, 2130772145
    };
    public static final int ViewPagerIndicator_vpiCirclePageIndicatorStyle = 0;
    public static final int ViewPagerIndicator_vpiIconPageIndicatorStyle = 1;
    public static final int ViewPagerIndicator_vpiLinePageIndicatorStyle = 2;
    public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 4;
    public static final int ViewPagerIndicator_vpiTitlePageIndicatorStyle = 3;
    public static final int ViewPagerIndicator_vpiUnderlinePageIndicatorStyle = 5;
    /**
     * View_ constants index the View array: accessibilityFocusable = 66 picks the last id,
     * 2130771974 + 66 = 2130772040.
     */
    public static final int View_accessibilityFocusable = 66;
    public static final int View_alpha = 50;
    public static final int View_clickable = 36;
    public static final int View_contentDescription = 47;
    public static final int View_drawingCacheQuality = 40;
    public static final int View_duplicateParentState = 42;
    public static final int View_fadeScrollbars = 18;
    public static final int View_fadingEdge = 28;
    public static final int View_fadingEdgeLength = 30;
    public static final int View_filterTouchesWhenObscured = 39;
    public static final int View_fitsSystemWindows = 14;
    public static final int View_focusable = 11;
    public static final int View_focusableInTouchMode = 12;
    public static final int View_hapticFeedbackEnabled = 46;
    /**
     * View_id = 0 is a position like the others, picking 2130771974, not an id in its own right.
     */
    public static final int View_id = 0;
    public static final int View_importantForAccessibility = 65;
    public static final int View_isScrollContainer = 17;
    public static final int View_keepScreenOn = 41;
    public static final int View_layerType = 61;
    public static final int View_layoutDirection = 62;
    public static final int View_longClickable = 37;
    public static final int View_minHeight = 43;
    public static final int View_minWidth = 44;
    /**
     * The nextFocus indexes 31 to 35 run Left, Right, Up, Down, Forward in array order.
     */
    public static final int View_nextFocusDown = 34;
    public static final int View_nextFocusForward = 35;
    public static final int View_nextFocusLeft = 31;
    public static final int View_nextFocusRight = 32;
    public static final int View_nextFocusUp = 33;
    public static final int View_onClick = 48;
    public static final int View_overScrollMode = 49;
    /**
     * Padding indexes run 4 to 10 as padding, paddingLeft, paddingTop, paddingRight,
     * paddingBottom, paddingStart, paddingEnd, so paddingTop = 6 picks 2130771980.
     */
    public static final int View_padding = 4;
    public static final int View_paddingBottom = 8;
    public static final int View_paddingEnd = 10;
    public static final int View_paddingLeft = 5;
    public static final int View_paddingRight = 7;
    public static final int View_paddingStart = 9;
    public static final int View_paddingTop = 6;
    public static final int View_requiresFadingEdge = 29;
    /**
     * The transform indexes form one block: translationX and translationY 51 and 52, the pivots 53
     * and 54, rotation 55 to 57, scaleX and scaleY 58 and 59.
     */
    public static final int View_rotation = 55;
    public static final int View_rotationX = 56;
    public static final int View_rotationY = 57;
    public static final int View_saveEnabled = 38;
    public static final int View_scaleX = 58;
    public static final int View_scaleY = 59;
    public static final int View_scrollX = 2;
    public static final int View_scrollY = 3;
    public static final int View_scrollbarAlwaysDrawHorizontalTrack = 26;
    public static final int View_scrollbarAlwaysDrawVerticalTrack = 27;
    public static final int View_scrollbarDefaultDelayBeforeFade = 20;
    public static final int View_scrollbarFadeDuration = 19;
    public static final int View_scrollbarSize = 21;
    public static final int View_scrollbarStyle = 16;
    /**
     * The thumb and track indexes 22 to 25 are consecutive: thumbHorizontal, thumbVertical,
     * trackHorizontal, trackVertical.
     */
    public static final int View_scrollbarThumbHorizontal = 22;
    public static final int View_scrollbarThumbVertical = 23;
    public static final int View_scrollbarTrackHorizontal = 24;
    public static final int View_scrollbarTrackVertical = 25;
    public static final int View_scrollbars = 15;
    public static final int View_soundEffectsEnabled = 45;
    public static final int View_tag = 1;
    public static final int View_textAlignment = 64;
    public static final int View_textDirection = 63;
    public static final int View_transformPivotX = 53;
    public static final int View_transformPivotY = 54;
    public static final int View_translationX = 51;
    public static final int View_translationY = 52;
    public static final int View_verticalScrollbarPosition = 60;
    /**
     * visibility = 13 sits between focusableInTouchMode = 12 and fitsSystemWindows = 14 in the
     * array, though it sorts last by name.
     */
    public static final int View_visibility = 13;

}
