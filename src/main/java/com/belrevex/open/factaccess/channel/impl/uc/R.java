package com.belrevex.open.factaccess.channel.impl.uc;

public final class R {
    public static final class array {
        public static final int tips=0x7f060000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
    public static final class drawable {
        public static final int bgdialog=0x7f020000;
        public static final int bj=0x7f020001;
        public static final int cancel=0x7f020002;
        public static final int commonprogressbg=0x7f020003;
        public static final int commonprogressbg1=0x7f020004;
        public static final int commoprogress=0x7f020005;
        public static final int dotline=0x7f02000c;
        public static final int fast_acess_uc_start=0x7f02000d;
        public static final int ic_launcher_kr=0x7f020006;
        public static final int icon=0x7f020007;
        public static final int login=0x7f020008;
        public static final int progress=0x7f020009;
        public static final int sample_yuanbao=0x7f02000a;
        public static final int selected=0x7f02000b;
    }
    public static final class id {
        public static final int LinearLayout1=0x7f09000f;
        public static final int action_settings=0x7f090013;
        public static final int back=0x7f090000;
        public static final int btn_cancel=0x7f090012;
        public static final int btn_ok=0x7f090011;
        public static final int exitGameBackground=0x7f090010;
        public static final int fast_acess_uc_start_view=0x7f090014;
        public static final int fastaccess_RelativeLayoutY1=0x7f090005;
        public static final int fastaccess_RelativeLayoutY2=0x7f090008;
        public static final int fastaccess_TextViewY1=0x7f090007;
        public static final int fastaccess_TextViewY2=0x7f09000a;
        public static final int fastaccess_btn_access=0x7f09000c;
        public static final int fastaccess_btn_close=0x7f09000e;
        public static final int fastaccess_btn_copy=0x7f09000d;
        public static final int fastaccess_login_btn_login=0x7f09000b;
        public static final int fastaccess_login_edit_account=0x7f090006;
        public static final int fastaccess_login_edit_pwd=0x7f090009;
        public static final int login=0x7f090004;
        public static final int processlayout=0x7f090001;
        public static final int progressBar=0x7f090002;
        public static final int updating_label=0x7f090003;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int fast_acess_uc_splashscreen=0x7f030007;
        public static final int fastaccess_loginpage=0x7f030001;
        public static final int fastaccess_notifypage=0x7f030002;
        public static final int main2=0x7f030003;
        public static final int mydialog=0x7f030004;
        public static final int mydialogapk=0x7f030005;
        public static final int mydialognetwork=0x7f030006;
    }
    public static final class menu {
        public static final int main=0x7f080000;
    }
    public static final class string {
        public static final int action_settings=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int purchase_canceled=0x7f050005;
        public static final int purchase_failed=0x7f050004;
        public static final int purchase_success=0x7f050003;
        public static final int purchase_unknown_error=0x7f050006;
        public static final int updating=0x7f050001;
        public static final int updating_cannot_quit=0x7f050007;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f070000;
        public static final int AppTheme=0x7f070001;
        public static final int fullscreen_dialog=0x7f070002;
    }
}
