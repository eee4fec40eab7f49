/*
 * Holds shared Integer and String constants for consultation orders: application-channel codes,
 * order, department, initiator and report type codes, push channel and push business keys,
 * order-count field names, a low-version prompt and app codes. The controller compares an
 * application channel against TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID. Because the numeric
 * codes are boxed Integer values, callers compare them with intValue() or equals() rather than ==,
 * which compares references.
 */
package com.eltavel.constants;

/**
 * 公共类常量类
 */
public class ConsultationConstant {

    /**
     * 申请渠道 ：20 ：总院 30：小程序
     * ychz 常规 10 专家总院
     */
    public static final Integer TYPE_APPLICATION_CHANNELS_UNION=10;
    /**
     * Channel codes are matched against an order's application channel, so each value must stay
     * distinct within this channel group.
     */
    public static final Integer TYPE_APPLICATION_CHANNELS_EXPERT=20;
    public static final Integer TYPE_APPLICATION_DISTRIBUTION=30;

    /**
     * 申请渠道 ：40 ：总院MDT 45专家总院MDT 50专家总院MDT（全科专科混合)
     * ychzMdt MDT远程会诊 10 专家总院
     */
    public static final Integer TYPE_APPLICATION_CHANNELS_MDT_UNION=40;
    /**
     * 45 and 50 are both expert-hospital MDT channels, split by whether general and specialist
     * experts are mixed.
     */
    public static final Integer TYPE_APPLICATION_CHANNELS_MDT_EXPERT=45;
    public static final Integer TYPE_APPLICATION_CHANNELS_MDT_HYBRID=50;
    /**
     * 申请渠道 ：60 ：医联体MDT
     */
    public static final Integer TYPE_APPLICATION_MDT_DISTRIBUTION=60;

    /**
     * 申请渠道 ：70 ：专家总院MDT（全科专科混合)二次意见
     */
    public static final Integer TYPE_APPLICATION_CHANNELS_SECOND_OPINION_HYBRID=70;

    /**
     * 订单类型：
     *     视频会诊订单-4
     *     图文会诊订单-5
     */
    public static final Integer TYPE_ORDER_VIDEO=4;
    public static final Integer TYPE_ORDER_TUWEN=5;

    /**
     * 医院模式部门（等级）类型： 1 标准部门 2 科室部分
     */
    public static final Integer TYPE_DEPT_HOSPITAL=2;

    /**
     * Pairs with TYPE_DEPT_HOSPITAL above: 1 is a standard department and 2 a hospital department.
     */
    public static final Integer TYPE_DEPT_STANDARD=1;

    /**
     *   患者端订单发起人类型:1患者，2医生
     */
    public static final Integer TYPE_INITIATOR_PATIENT = 1;

    /**
     *   1 查看申请 2查看接收  3全部订单
     */
    public static final Integer TYPE_APPLY=1;
    public static final Integer TYPE_RECEIVE=2;
    public static final Integer TYPE_ALL=3;
    /**
     *   有无报告
     */
    public static final Integer HAVE_REPORT = 1;
    /**
     * Report presence is a signed flag, with 1 meaning a report exists and -1 meaning none.
     */
    public static final Integer NO_REPORT = -1;

/**
 * 医院和统方销毁状态
 */
    public static final Integer TYPE_REAL_HOSPITAL=1;
    public static final Integer TYPE_REAL_ORGAN=1;
    /**
     * 视频签名
     */
    public static final  String SIGN_CODE_KEY="consultation_sign_code:";


    /**
     *推送类型
     */
    public static final String TYPE_PUSH_YOUMENG="youmengPush";
    public static final String TYPE_PUSH_SMS="sms";
    public static final String TYPE_PUSH_XCX="weChatApplets";
    /**
     *推送业务
     */
    public static final String TYPE_PUSH_BUSINESS="ychz";
    public static final String TYPE_PUSH_BUSINESS_MDT="ychzMdt";
    /**
     * These business keys sit beside the channel keys above, naming which consultation business a
     * push belongs to.
     */
    public static final String TYPE_PUSH_BUSINESS_SECOND="ychzdeyj";

    /**
     * 医生端订单统计
     */
    public static final String QUALIFIED_ORDER_COUNT = "qualifiedOrderCount";
    public static final String NOT_QUALIFIED_ORDER_COUNT = "notQualifiedOrderCount";

    /**
     * A user-facing prompt saying the app version is too low to place an order.
     */
    public static final String RONG_MESSAGE = "当前APP版本太低无法下单，请您升级APP!";

    //app code
    public static final String YYHT_APP_CODE = "YYHT";
    public static final String SXZZ = "sxzz";
    public static final String SDFYY = "SDFYY";





}
