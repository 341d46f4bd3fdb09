package lc.com.wup;

public final class R {
    public static final class string {

        /**
         * @brief 应用程序名称
         */
        public static final int app_name = 2131689630;
    }
}
