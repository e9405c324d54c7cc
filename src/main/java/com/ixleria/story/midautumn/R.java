package com.ixleria.story.midautumn;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int dialog_cancle_btn=0x7f060003;
        public static final int dialog_min_btn=0x7f060002;
        public static final int dialog_ok_btn=0x7f060001;
        public static final int dialog_title=0x7f060000;
    }
    public static final class layout {
        public static final int cottom_dialog=0x7f030000;
    }
    public static final class raw {
        public static final int loading=0x7f040000;
    }
    public static final class string {
        public static final int DialogTitle=0x7f050001;
        public static final int Ensure=0x7f05000f;
        public static final int NetError=0x7f050010;
        public static final int app_name=0x7f050000;
        public static final int cannotgetmsg=0x7f050008;
        public static final int closeAppMsg=0x7f050002;
        public static final int donutqq=0x7f05000a;
        public static final int donutweixin=0x7f050009;
        public static final int exittishi=0x7f050006;
        public static final int fullmode=0x7f05000d;
        public static final int mailmsg=0x7f05000b;
        public static final int minwindow=0x7f050005;
        public static final int negativeBtn=0x7f050003;
        public static final int positiveBtn=0x7f050004;
        public static final int savaarbsucc=0x7f050007;
        public static final int screenmode=0x7f05000c;
        public static final int standmode=0x7f05000e;
        public static final int umeng_example_home_btn_plus=0x7f05002f;
        public static final int umeng_socialize_login=0x7f050013;
        public static final int umeng_socialize_login_qq=0x7f050012;
        public static final int umeng_socialize_share_content=0x7f050011;
        public static final int umeng_socialize_text_add_custom_platform=0x7f05002e;
        public static final int umeng_socialize_text_authorize=0x7f050015;
        public static final int umeng_socialize_text_choose_account=0x7f050014;
        public static final int umeng_socialize_text_comment_hint=0x7f050019;
        public static final int umeng_socialize_text_douban_key=0x7f05002b;
        public static final int umeng_socialize_text_friend_list=0x7f05001a;
        public static final int umeng_socialize_text_login_fail=0x7f050018;
        public static final int umeng_socialize_text_qq_key=0x7f050028;
        public static final int umeng_socialize_text_qq_zone_key=0x7f050029;
        public static final int umeng_socialize_text_renren_key=0x7f05002a;
        public static final int umeng_socialize_text_sina_key=0x7f050027;
        public static final int umeng_socialize_text_tencent_key=0x7f050026;
        public static final int umeng_socialize_text_tencent_no_connection=0x7f05001c;
        public static final int umeng_socialize_text_tencent_no_install=0x7f05001f;
        public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f05001d;
        public static final int umeng_socialize_text_tencent_version_no_match=0x7f05001e;
        public static final int umeng_socialize_text_ucenter=0x7f050017;
        public static final int umeng_socialize_text_unauthorize=0x7f050016;
        public static final int umeng_socialize_text_visitor=0x7f05001b;
        public static final int umeng_socialize_text_waitting=0x7f050020;
        public static final int umeng_socialize_text_waitting_message=0x7f050025;
        public static final int umeng_socialize_text_waitting_qq=0x7f050023;
        public static final int umeng_socialize_text_waitting_redirect=0x7f050024;
        public static final int umeng_socialize_text_waitting_share=0x7f050030;
        public static final int umeng_socialize_text_waitting_weixin=0x7f050021;
        public static final int umeng_socialize_text_waitting_weixin_circle=0x7f050022;
        public static final int umeng_socialize_text_weixin_circle_key=0x7f05002d;
        public static final int umeng_socialize_text_weixin_key=0x7f05002c;
    }
}
