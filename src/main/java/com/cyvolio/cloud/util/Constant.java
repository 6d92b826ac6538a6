/*
 * Gathers app-wide constants and shared settings as static fields of one class, plus two enums
 * whose string form is a numeric code. Int constants form small numbered families, such as network
 * classes, resolutions, play URL kinds and size modes, and their values only mean something within
 * their own family. Fields without final are process-wide mutable state that any code can
 * reassign. The path fields are built once at class load from getTempPath().
 */
package com.cyvolio.cloud.util;

import android.os.Build;

/**
 * 应用程序的一些基本不变量一般定义在这里
 */

public class Constant {
    public static final String DET_WITHOUT_PASSWD = "det_without_passwd";
    public static final String DET_HAS_PASSWD = "det_has_passwd";
    public static final String PLAY_URL = "play_url";
    public static final String FLUENCY_VOD_PLAY_URL = "fluency_vod_play_url";
    public static final String YUNBO_CANCEL_PRIVATE_PWD = "yunbo_cancel_private_pwd";
    public static final String NORMAL_VOD_PLAY_URL = "normal_vod_play_url";
    public static final String HIGH_VOD_PLAY_URL = "high_vod_play_url";
    public static final String CAN_SEEK = "can_seek";
    public static final String PLAY_DEFINITION = "play_definition";

    public static final String HOT_KEYWORD = "hot_keyword";
    public static final String SITE_SUGGESTION = "site_suggestion";
    public static final String SEARCH_ENGINE = "search_engine";
    public static final String SEARCH_ENGINE_TIME = "site_suggestion_time";
    //搜索来源信息常量
    public static final String FROM_TYPE = "from_type";

    public static final String MOVIE_ID = "movie_id";
    public static final String CURR_INDEX = "current_index";
    public static final String MOVIE_LIST = "movie_list";
    public static final String MOVIE = "movie";
    public static final String MOVIE_EXTRA = "movie_extra";
    public static final String QVOD = "rk31sdk";
    public static final String LIXIAN_URL = "orin_url";
    public static final String ORIN_URL = "orin_url";
    public static final String URL_TYPE = "url_type";// 跟离线下载页面标志符进入播放页面的传递字符串
    public static final String LOCAL_PLAY_PATH = "local_play_path";

    public static final String PLAY_MODE = "play_mode";
    public static final int VOD_FLV = 0;
    public static final int VOD_MP4 = 1;

    // 保存登录验证返回的sessionid
    public static final String SESSIONID = "sessionid";
    // 判断用户是否被迫下线
    public static final String HAS_AUTH = "has_auth";
    public static final int CAPTION_NUM = 3;

    public static final int CHANNAL_TYPE_CUSTOM = 0;
    public static final int CHANNAL_TYPE_FILTER = 1;

    /**
     * Unknown is 0, so an int field that is never assigned reads as unknown.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2G = 1;
    public static final int NETWORK_CLASS_3G = 2;
    public static final int NETWORK_CLASS_4G = 3;

    //播放成功或者失败用于统计
    public static final String FLUENCY_IS_FP = "flency_is_fp";
    public static final String NORMAL_IS_FP = "normal_is_fp";
    public static final String HIGH_IS_FP = "high_is_fp";
    public static final String FLUENCY_HAS_SUBTITLE = "fluency_has_subtitle";
    public static final String NORMAL_HAS_SUBTITLE = "normal_has_subtitle";
    public static final String HIGH_HAS_SUBTITLE = "high_has_subtitle";

    public static int DELAYTIME = 800;

    /**
     * BUSSINESS_TYPE, PRODUCT_ID and APPID are not final: the values here hold only until some
     * code assigns them, and any change is seen process-wide.
     */
    public static int BUSSINESS_TYPE = 42;
    public static final String CODE_URL = "http://vip.cyvolio.com/d?appshare2";
    public static int PRODUCT_ID = 70;
    public static int APPID = 12;
    //云播定义宏
    public static final String DOWNLOAD_NUM = "downloadNum";
    public static final String PRIVATE_PWD = "private_password";
    public static final String PRIVATE_INPUT_MODE = "private_input_mode";
    /**
     * Three consecutive codes, 10000 to 10002; a new one needs a value none of them uses.
     */
    public static final int SETTING_PRIVATE_PASSWD = 10000;//设置云播文件夹隐私密码
    public static final int CANCEL_PRIVATE_PASSWD = 10001;//取消云播文件夹隐私密码
    public static final int YUNBO_PRIVATE_PASSWD = 10002;//输入云播文件夹隐私密码
    //数据组装参数
    public static String cookie = "Cookie: userid=501\r\n";
    public static boolean clearAcountAndPass = false;
    public static String shake_tips; //摇一摇提示语

    //常用尺寸定义
    public static int QR_WIDTH = 200;
    public static int QR_HEIGHT = 200;

    //常用路径定义
    public static String fileCachePath = Constant.getTempPath() + "/CLOUDPLAY/temp/";

    public static final String FORGET_PASSWD = "forget_passwd";
    public static final String FORBIDDEN_URL = "forbidden_url";
    public static final String FROM_INFO = "fromInfo";
    public static final String FROM_INFO_BOR_LIST = "NeighBorListActivity";
    public static final String FROM_REG_PAGE = "fromRegPage";
    /**
     * Built once at class load by concatenating getTempPath(), giving
     * "/tmp/CLOUDPLAY/localscreenshot/". This works despite the textual initialization order
     * because getTempPath returns a literal rather than reading another field. A later change
     * needs an assignment to the field itself.
     */
    public static String localScreenShot = Constant.getTempPath() + "/CLOUDPLAY/localscreenshot/";
    public static String LOADING_IMG_FULLPATH = Constant.getTempPath() + "/CLOUDPLAY/loading/loading_img";

    public static boolean isMyFileLiXianActivityActive = false;

    public static boolean currentMobileNet = false;//判断是否是移动网络
    public static boolean isCancelLogin = false;
    /**
     * SCREEN_HEIGHT and SCREEN_WIDTH start at 0 and DENSITY at 1.0f. Reading them before
     * assignment yields these values, and integer division by a zero width throws
     * ArithmeticException.
     */
    public static int SCREEN_HEIGHT = 0;//获取手机的分辨率
    public static int SCREEN_WIDTH = 0;
    public static float DENSITY = 1.0f;

    public static boolean hasBrowserLimitedSpeed = false;
    public static int orinLimitedSpeed = -1;
    //是否是强制要求用户更新
    public static boolean isUpdate = false;
    public static boolean isKick = false;

    /**
     * Each resolution has an index, a _CODE and a _NUM: NORMAL is 0/1, HIGH 1/2, SUPER 2/3 and
     * BULELIGHT 4/4. UNKNOWN at -1 is the only negative index.
     */
    public static final int RESOLUTION_UNKNOWN = -1;
    public static final int RESOLUTION_NORMAL = 0;
    public static final int RESOLUTION_NORMAL_CODE = 225536;
    public static final int RESOLUTION_NORMAL_NUM = 1;
    public static final int RESOLUTION_HIGH = 1;
    public static final int RESOLUTION_HIGH_CODE = 282880;
    public static final int RESOLUTION_HIGH_NUM = 2;
    /**
     * Takes index 3, between SUPER (2) and BULELIGHT (4), and has no _CODE or _NUM of its own.
     */
    public static final int RESOLUTINO_INTELLIGENT = 3;
    public static final int RESOLUTION_SUPER = 2;
    public static final int RESOLUTION_SUPER_CODE = 356608;
    public static final int RESOLUTION_SUPER_NUM = 3;
    public static final int RESOLUTION_BULELIGHT = 4;
    public static final int RESOLUTION_BULELIGHT_CODE = 444444;
    public static final int RESOLUTION_BULELIGHT_NUM = 4;
    public static final int LOAD_FAILED = 0;
    public static final int LOAD_FINISHED = 1;
    public static final int ERROR_DEFAULT = -5000;

    public static int OPEN_FILE_TYPE = 0;
    public static boolean isOpenfileOnline = false;
    public static boolean isHighendCpu = false;
    //是否是魅族手机
    public static boolean isMeizuPhone = "Meizu".equals(Build.MANUFACTURER);
    public static boolean isShowLoginDialog = false;

    //打印数据
    public static long start_create_vod = 0;
    public static long enb_create_vod = 0;
    public static long end_prepared = 0;
    public static long start_play = 0;

    public static final String SOURCE = "source";
    public static final String TASK_CID = "task_cid";
    public static final String TASK_GCID = "task_gcid";
    public static final String TASK_ID = "task_id";

    public static int SettingPwdUi = 100;
    public static int PwdInputUi = 101;
    public static int ForgetPwdUi = 102;

    public static final int MENU_ITEM_SET = 0;
    public static final int MENU_ITEM_SUGGEST = 2;
    public static final int MENU_ITEM_EXIT = 3;
    public static final String SIZE_TAG = "_s";

    public static final String ALLOW_SWING_TO_SHARE = "allow_swing_to_share";//是否开启摇一摇功能
    public static final String ALLOW_SHOW_SHAKE_TOAST = "allow_show_shake_toast";//是否展示摇一摇提示语
    public static final String ALLOW_SWING_TO_ACCEPT = "allow_swing_to_accept";//是否开启摇一摇接收功能

    public static final String IS_SHAKE = "is_shake";
    public static final String USER_NAME = "userName";
    public static final String NETWORK_NONE = "none";
    public static final String NETWORK_2G_WAP = "2g_wap";
    public static final String NETWORK_2G_NET = "2g_net";
    public static final String NETWORK_3G = "3g";
    public static final String NETWORK_4G = "4g";
    public static final String NETWORK_OTHER = "other";
    public static final String NETWORK_WIFI = "wifi";

    /**
     * Returns a fixed path with no trailing slash, so the path fields append a leading slash; for
     * example, fileCachePath becomes "/tmp/CLOUDPLAY/temp/".
     */
    public static final String getTempPath() {
        return "/tmp";
    }

    /**
     * Continues the play URL kinds declared below, which run from 0 for ORIN to 3 for HIGH.
     */
    public static final int INTELLIGENT_HIGH_VOD_URL = 4;
    /**
     * Lowercased once at class load, so a match needs the other side lowercased too.
     */
    public static final String HUAWEI = "Huawei".toLowerCase();
    /**
     * Size modes: ORIGIN_SIZE 0, FULL_SIZE 1, SIXTEEN_TO_NINE_SIZE 2, FOUR_TO_THREE 3.
     */
    public static final int FULL_SIZE = 1;
    public static final int ORIGIN_SIZE = 0;
    public static final int FOUR_TO_THREE = 3;
    public static final int SIXTEEN_TO_NINE_SIZE = 2;

    public static final int ORIN_VOD_URL = 0;
    public static final int FLUENCY_VOD_URL = 1;
    public static final int NORMAL_VOD_URL = 2;
    public static final int HIGH_VOD_URL = 3;
    public static final int MANUAL = 1;
    public static final int NOTIFY_ID_DOWNLOADING = 0;
    public static final int NOTIFY_ID_DOWNLOADED = 1;

    public static final String PLAY_FILE_NAME = "play_file_name";
    public static final String PLAY_FILE_SIZE = "play_file_size";

    public static boolean isShowZhibo = true;

    /**
     * toString returns the numeric code, so string concatenation of DELETE_FOLDER gives "2", not
     * its name. name() still returns the constant name, and Flag.valueOf expects that name, so "2"
     * cannot be parsed back with it.
     */
    public static enum Flag {
        DELETE_BATCH(0), DELETE_ALL(1), DELETE_FOLDER(2);

        /**
         * Fixed per constant by the constructor and read only by toString.
         */
        private int nCode;

        private Flag(int nCode) {
            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }
    }

    /**
     * Same pattern as Flag: MOBILE prints as "1" and HISTORY as "3", and valueOf needs the names.
     */
    public static enum From {
        MOBILE(1), VODSPACE(2), HISTORY(3);

        private int nCode;

        private From(int nCode) {
            this.nCode = nCode;
        }

        @Override
        public String toString() {
            return String.valueOf(nCode);
        }
    }
}
