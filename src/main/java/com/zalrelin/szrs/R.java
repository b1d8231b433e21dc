package com.zalrelin.szrs;

public final class R {
    public static final class anim {
        public static final int dcloud_slide_in_from_top=0x7f040000;
        public static final int dcloud_slide_out_to_top=0x7f040001;
    }
    public static final class attr {
        public static final int actionSheetBackground=0x7f010001;
        public static final int actionSheetPadding=0x7f01000c;
        public static final int actionSheetStyle=0x7f010000;
        public static final int actionSheetTextSize=0x7f01000f;
        public static final int cancelButtonBackground=0x7f010002;
        public static final int cancelButtonMarginTop=0x7f01000e;
        public static final int cancelButtonTextColor=0x7f010008;
        public static final int destructiveButtonTextColor=0x7f01000a;
        public static final int otherButtonBottomBackground=0x7f010006;
        public static final int otherButtonMiddleBackground=0x7f010005;
        public static final int otherButtonSingleBackground=0x7f010007;
        public static final int otherButtonSpacing=0x7f01000d;
        public static final int otherButtonTextColor=0x7f010009;
        public static final int otherButtonTitleBackground=0x7f010004;
        public static final int otherButtonTopBackground=0x7f010003;
        public static final int titleButtonTextColor=0x7f01000b;
    }
    public static final class color {
        public static final int blackColor=0x7f060003;
        public static final int blackColorTransparent=0x7f060006;
        public static final int colorAccent=0x7f060002;
        public static final int colorPrimary=0x7f060000;
        public static final int colorPrimaryDark=0x7f060001;
        public static final int dadada=0x7f060007;
        public static final int e4e4e4=0x7f060009;
        public static final int ffffff=0x7f060008;
        public static final int image_pick_title_btn_normal=0x7f06000b;
        public static final int image_pick_title_btn_pressed=0x7f06000a;
        public static final int ime_background=0x7f06000c;
        public static final int redColor=0x7f060005;
        public static final int whiteColor=0x7f060004;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }
    public static final class drawable {
        public static final int actionsheet_bottom_normal=0x7f020000;
        public static final int actionsheet_bottom_pressed=0x7f020001;
        public static final int actionsheet_middle_normal=0x7f020002;
        public static final int actionsheet_middle_pressed=0x7f020003;
        public static final int actionsheet_single_normal=0x7f020004;
        public static final int actionsheet_single_pressed=0x7f020005;
        public static final int actionsheet_top_normal=0x7f020006;
        public static final int actionsheet_top_pressed=0x7f020007;
        public static final int as_bg_ios6=0x7f020008;
        public static final int as_cancel_bt_bg=0x7f020009;
        public static final int as_other_bt_bg=0x7f02000a;
        public static final int button_back=0x7f02000b;
        public static final int button_next=0x7f02000c;
        public static final int button_ok=0x7f02000d;
        public static final int button_photography=0x7f02000e;
        public static final int button_retake=0x7f02000f;
        public static final int button_skip=0x7f020010;
        public static final int change_camera=0x7f020011;
        public static final int circle_btn_shape=0x7f020012;
        public static final int circle_btn_shape_red=0x7f020013;
        public static final int dcloud_dialog_shape=0x7f020014;
        public static final int dcloud_dialog_shape_bg=0x7f020015;
        public static final int dcloud_snow_black_progress=0x7f020016;
        public static final int dcloud_snow_white_progress=0x7f020017;
        public static final int dcloud_streamapp_icon_appdefault=0x7f020018;
        public static final int flash_off=0x7f020019;
        public static final int flash_on=0x7f02001a;
        public static final int head_mask=0x7f02001b;
        public static final int ic_launcher=0x7f02001c;
        public static final int icon=0x7f02001d;
        public static final int idcard_back=0x7f02001e;
        public static final int idcard_front=0x7f02001f;
        public static final int image_pick_mask=0x7f020020;
        public static final int image_pick_no_media=0x7f020021;
        public static final int image_pick_title_sel=0x7f020022;
        public static final int longding_bg=0x7f020023;
        public static final int photo_delete_normal=0x7f020024;
        public static final int phototoolbar_camera=0x7f020025;
        public static final int push=0x7f020026;
        public static final int radio_button_selected=0x7f020027;
        public static final int radio_button_unselected=0x7f020028;
        public static final int rectangle_selected=0x7f020029;
        public static final int rectangle_unselected=0x7f02002a;
        public static final int sbk_front=0x7f02002b;
        public static final int slt_as_ios7_cancel_bt=0x7f02002c;
        public static final int slt_as_ios7_other_bt_bottom=0x7f02002d;
        public static final int slt_as_ios7_other_bt_middle=0x7f02002e;
        public static final int slt_as_ios7_other_bt_single=0x7f02002f;
        public static final int slt_as_ios7_other_bt_title=0x7f020030;
        public static final int slt_as_ios7_other_bt_top=0x7f020031;
        public static final int snow_black=0x7f020032;
        public static final int snow_black_progress=0x7f020033;
        public static final int snow_white=0x7f020034;
        public static final int snow_white_progress=0x7f020035;
        public static final int splash=0x7f020036;
        public static final int stream=0x7f020037;
    }
    public static final class id {
        public static final int activity_photograph=0x7f0a0000;
        public static final int suefaceView=0x7f0a0001;
        public static final int rectangleImageView=0x7f0a0002;
        public static final int photoViewRelativeLayout=0x7f0a0003;
        public static final int closeButton=0x7f0a0004;
        public static final int flashButton=0x7f0a0005;
        public static final int photographButton=0x7f0a0006;
        public static final int warningTextView=0x7f0a0007;
        public static final int pictureToolViewRelativeLayout=0x7f0a0008;
        public static final int pictureImageView=0x7f0a0009;
        public static final int yesButton=0x7f0a000a;
        public static final int retakeButton=0x7f0a000b;
        public static final int previewView=0x7f0a000c;
        public static final int headMaskImageView=0x7f0a000d;
        public static final int cancelBtn=0x7f0a000e;
        public static final int resultRelativeLayout=0x7f0a000f;
        public static final int resultTextView=0x7f0a0010;
        public static final int title=0x7f0a0011;
        public static final int back=0x7f0a0012;
        public static final int pager=0x7f0a0013;
        public static final int tab0=0x7f0a0014;
        public static final int tab1=0x7f0a0015;
        public static final int tab2=0x7f0a0016;
        public static final int tab3=0x7f0a0017;
        public static final int TitleTextView=0x7f0a0018;
        public static final int modelChoosingView=0x7f0a0019;
        public static final int model1=0x7f0a001a;
        public static final int model1ImageView=0x7f0a001b;
        public static final int model1TextView=0x7f0a001c;
        public static final int model2=0x7f0a001d;
        public static final int model2ImageView=0x7f0a001e;
        public static final int model2TextView=0x7f0a001f;
        public static final int model3=0x7f0a0020;
        public static final int model3ImageView=0x7f0a0021;
        public static final int model3TextView=0x7f0a0022;
        public static final int model4=0x7f0a0023;
        public static final int model4ImageView=0x7f0a0024;
        public static final int model4TextView=0x7f0a0025;
        public static final int cameraOption=0x7f0a0026;
        public static final int beginDetectionButton=0x7f0a0027;
        public static final int cameraOptionCheckMarkImageView=0x7f0a0028;
        public static final int cameraOptionTextView=0x7f0a0029;
        public static final int animationOption=0x7f0a002a;
        public static final int animationOptionCheckMarkImageView=0x7f0a002b;
        public static final int animationOptionTextView=0x7f0a002c;
        public static final int imageViewOfPhoto=0x7f0a002d;
        public static final int beginPhotographButton=0x7f0a002e;
        public static final int rl_notification=0x7f0a002f;
        public static final int image=0x7f0a0030;
        public static final int ll_title_bar=0x7f0a0031;
        public static final int time=0x7f0a0032;
        public static final int text=0x7f0a0033;
        public static final int dcloud_dialog_rootview=0x7f0a0034;
        public static final int dcloud_dialog_icon=0x7f0a0035;
        public static final int dcloud_dialog_title=0x7f0a0036;
        public static final int dcloud_dialog_msg=0x7f0a0037;
        public static final int dcloud_dialog_btn1=0x7f0a0038;
        public static final int dcloud_dialog_btn2=0x7f0a0039;
        public static final int dcloud_pd_root=0x7f0a003a;
        public static final int dcloud_pb_loading=0x7f0a003b;
        public static final int dcloud_iv_loading=0x7f0a003c;
        public static final int dcloud_view_seaparator=0x7f0a003d;
        public static final int dcloud_tv_loading=0x7f0a003e;
        public static final int getui_root_view=0x7f0a003f;
        public static final int getui_notification_bg=0x7f0a0040;
        public static final int getui_notification_icon=0x7f0a0041;
        public static final int getui_notification_date=0x7f0a0042;
        public static final int getui_notification_icon2=0x7f0a0043;
        public static final int getui_notification_style1=0x7f0a0044;
        public static final int getui_notification_style1_title=0x7f0a0045;
        public static final int getui_notification_style1_content=0x7f0a0046;
        public static final int getui_notification_style2=0x7f0a0047;
        public static final int getui_notification__style2_title=0x7f0a0048;
        public static final int getui_notification_style3=0x7f0a0049;
        public static final int getui_notification_style3_content=0x7f0a004a;
        public static final int getui_notification_style4=0x7f0a004b;
        public static final int getui_notification_download_content=0x7f0a004c;
        public static final int getui_notification_download_progressbar=0x7f0a004d;
        public static final int getui_bigview_expanded=0x7f0a004e;
        public static final int getui_bigview_banner=0x7f0a004f;
        public static final int getui_notification_headsup=0x7f0a0050;
        public static final int getui_headsup_banner=0x7f0a0051;
        public static final int getui_big_imageView_headsup2=0x7f0a0052;
        public static final int getui_icon_headsup=0x7f0a0053;
        public static final int getui_title_headsup=0x7f0a0054;
        public static final int getui_time_headsup=0x7f0a0055;
        public static final int getui_message_headsup=0x7f0a0056;
        public static final int getui_big_imageView_headsup=0x7f0a0057;
        public static final int getui_big_text_headsup=0x7f0a0058;
        public static final int getui_big_default_Content=0x7f0a0059;
        public static final int getui_big_defaultView=0x7f0a005a;
        public static final int getui_big_notification_icon=0x7f0a005b;
        public static final int getui_big_notification_date=0x7f0a005c;
        public static final int getui_big_notification_icon2=0x7f0a005d;
        public static final int getui_big_notification=0x7f0a005e;
        public static final int getui_big_notification_title=0x7f0a005f;
        public static final int getui_big_notification_title_center=0x7f0a0060;
        public static final int getui_big_notification_content=0x7f0a0061;
        public static final int getui_big_bigview_defaultView=0x7f0a0062;
        public static final int getui_big_bigtext_defaultView=0x7f0a0063;
        public static final int getui_notification_l_layout=0x7f0a0064;
        public static final int getui_notification_L_icon=0x7f0a0065;
        public static final int getui_notification_download_L=0x7f0a0066;
        public static final int getui_notification_download_title_L=0x7f0a0067;
        public static final int getui_notification_download_progressBar_L=0x7f0a0068;
        public static final int getui_notification_L_line1=0x7f0a0069;
        public static final int getui_notification_download_content_L=0x7f0a006a;
        public static final int getui_notification_download_info_L=0x7f0a006b;
        public static final int getui_notification_L=0x7f0a006c;
        public static final int getui_notification_L_line2=0x7f0a006d;
        public static final int getui_notification_title_L=0x7f0a006e;
        public static final int getui_notification_L_time=0x7f0a006f;
        public static final int getui_notification_L_line3=0x7f0a0070;
        public static final int getui_notification_L_context=0x7f0a0071;
        public static final int getui_notification_L_right_icon=0x7f0a0072;
        public static final int tvTitleText=0x7f0a0073;
        public static final int titleBtn=0x7f0a0074;
        public static final int gridGallery=0x7f0a0075;
        public static final int imgNoMedia=0x7f0a0076;
        public static final int imgQueue=0x7f0a0077;
        public static final int imgQueueMask=0x7f0a0078;
        public static final int pb_loading=0x7f0a0079;
        public static final int iv_loading=0x7f0a007a;
        public static final int view_seaparator=0x7f0a007b;
        public static final int tv_loading=0x7f0a007c;
        public static final int start_manage=0x7f0a007d;
        public static final int set_priority=0x7f0a007e;
        public static final int query_page=0x7f0a007f;
        public static final int delete=0x7f0a0080;
        public static final int logs=0x7f0a0081;
        public static final int progressBar=0x7f0a0082;
        public static final int progressBarTitle=0x7f0a0083;
        public static final int update_progress=0x7f0a0084;
        public static final int percentTextView=0x7f0a0085;
    }
    public static final class layout {
        public static final int activity_certificate_photograph=0x7f030000;
        public static final int activity_liveness_detection=0x7f030001;
        public static final int activity_main_market=0x7f030002;
        public static final int activity_mode_choosing=0x7f030003;
        public static final int activity_sbk_photograph=0x7f030004;
        public static final int custom_notification=0x7f030005;
        public static final int dcloud_dialog=0x7f030006;
        public static final int dcloud_loadingview=0x7f030007;
        public static final int getui_notification=0x7f030008;
        public static final int image_pick_gallery=0x7f030009;
        public static final int image_pick_gallery_item=0x7f03000a;
        public static final int loadingview=0x7f03000b;
        public static final int main_test_activity=0x7f03000c;
        public static final int market_fragment_base=0x7f03000d;
        public static final int snow_black_progress=0x7f03000e;
        public static final int snow_white_progress=0x7f03000f;
        public static final int softupdate_progress=0x7f030010;
    }
    public static final class raw {
        public static final int face_screen=0x7f050000;
        public static final int keep=0x7f050001;
        public static final int photograph_sound=0x7f050002;
    }
    public static final class string {
        public static final int app_name=0x7f080001;
        public static final int dcloud_gallery_app_name=0x7f080000;
        public static final int permissions_enter=0x7f080005;
        public static final int permissions_info=0x7f080004;
        public static final int permissions_title=0x7f080003;
        public static final int rationale_camera=0x7f080002;
    }
    public static final class style {
        public static final int ActionSheetStyleIOS6=0x7f070004;
        public static final int ActionSheetStyleIOS7=0x7f070005;
        public static final int DCloudTheme=0x7f070000;
        public static final int DeviceDefault=0x7f070002;
        public static final int DeviceDefault_Light=0x7f070001;
        public static final int TranslucentTheme=0x7f070003;
        public static final int dcloud_anim_dialog_window_in_out=0x7f070006;
        public static final int dcloud_defalut_dialog=0x7f070007;
        public static final int featureLossDialog=0x7f070008;
        public static final int streamDelete19Dialog=0x7f070009;
        public static final int NotificationText=0x7f07000a;
        public static final int NotificationTitle=0x7f07000b;
        public static final int HLTheme = 0x7f07000c;
    }
    public static final class styleable {
        public static final int[] ActionSheet={
            0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004,
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008,
            0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c,
            0x7f01000d, 0x7f01000e, 0x7f01000f
        };
        public static final int ActionSheet_actionSheetBackground=0;
        public static final int ActionSheet_actionSheetPadding=11;
        public static final int ActionSheet_actionSheetTextSize=14;
        public static final int ActionSheet_cancelButtonBackground=1;
        public static final int ActionSheet_cancelButtonMarginTop=13;
        public static final int ActionSheet_cancelButtonTextColor=7;
        public static final int ActionSheet_destructiveButtonTextColor=9;
        public static final int ActionSheet_otherButtonBottomBackground=5;
        public static final int ActionSheet_otherButtonMiddleBackground=4;
        public static final int ActionSheet_otherButtonSingleBackground=6;
        public static final int ActionSheet_otherButtonSpacing=12;
        public static final int ActionSheet_otherButtonTextColor=8;
        public static final int ActionSheet_otherButtonTitleBackground=3;
        public static final int ActionSheet_otherButtonTopBackground=2;
        public static final int ActionSheet_titleButtonTextColor=10;

        public static final int[] ActionSheets={
            0x7f010000
        };
        public static final int ActionSheets_actionSheetStyle=0;
    }
}
