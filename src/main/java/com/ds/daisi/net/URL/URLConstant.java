/*
 * Builds every endpoint by appending a path to BASE_URL, so all of them follow the server setting.
 */
package com.ds.daisi.net.URL;

/**
 * 服务器接口地址。服务器地址取系统属性 daisi.server，默认为本机 8089 端口
 */
public class URLConstant {

    /**
     * Read once when the class loads, so changing the property later has no effect; paths are
     * appended without a separator, so the value must end with a slash.
     */
    public static final String BASE_URL = System.getProperty("daisi.server", "http://127.0.0.1:8089/");

    /** 模板包状态 */
    public static final String TEMPLATE_MANAGER = BASE_URL + "template/check";
    /** 单机包状态 */
    public static final String MONOMER_INSTALLATION_PACKAGE = BASE_URL + "apk/check";
    public static final String APP_STARTUP = BASE_URL + "app/startup";
    public static final String TEMPLATE_VERIFY = BASE_URL + "template/verify";
    public static final String APP_STATISTICS = BASE_URL + "app/statistics";
    public static final String NOTICE_DETAILS = BASE_URL + "notice/details";
    public static final String BLACK_LIST = BASE_URL + "device/blacklist";
    public static final String CODES = BASE_URL + "device/codes";
    /** 登录、注册、找回密码，按参数 type 区分 */
    public static final String ACCOUNT = BASE_URL + "account";
    /**
     * The freeze-check and try-count endpoints are used by VerifyPermissionPresenter.
     */
    public static final String USER_FREEZE = BASE_URL + "account/freeze";
    public static final String SCRIPT_TRY_COUNT = BASE_URL + "script/trycount";
    public static final String PAY_CHECK = BASE_URL + "pay/check";
    public static final String REG_CODE = BASE_URL + "pay/regcode";
}
