package app.config;

import app.network.EndpointConfig;

public class ServerUrls {

    // 아래 URL들은 EndpointConfig.prefix 뒤에 경로를 붙여 만든다
    public static String rootUrlA = EndpointConfig.prefix + "";
    public static String rootUrlB = EndpointConfig.prefix + "";
    public static String rootUrlC = EndpointConfig.prefix + "";
    public static String rootUrlD = EndpointConfig.prefix + "";
    public static String rootUrlE = EndpointConfig.prefix + "";
    public static String rootUrlF = EndpointConfig.prefix + "";
    public static String rootUrlG = EndpointConfig.prefix + "";
    public static String rootUrlH = EndpointConfig.prefix + "";
    public static String rootUrlI = EndpointConfig.prefix + "";

    public static String scheduleServiceUrl = EndpointConfig.prefix +"/hyWeb/sugupja_service_schedule.do";
    public static String serviceCheckUrl = EndpointConfig.prefix +"/hyWeb/sugupja_service_check.do";
    public static String rootUrlL = EndpointConfig.prefix + "";

    public static String gigwanMainUrl = EndpointConfig.prefix +"/hyWeb/gigwan_main.do";
    public static String gigwanDangilCheckUrl = EndpointConfig.prefix +"/hyWeb/gigwan_dangil_check.do";

    public static String gigwanTagUrl = EndpointConfig.prefix +"/hyWeb/gigwan_tag.do";

    public static String rootUrlP = EndpointConfig.prefix + "";

    public static String scheduleCheckUrl = EndpointConfig.prefix +"/hyWeb/sugupja_schedule_check.do";
    public static String eduCompletResultUrl = EndpointConfig.prefix + "/hyWeb/edu_compl_result.do";

    public static String errorCodeMessageUrl = EndpointConfig.prefix + "/hyWeb/errcodemsg.do";
    public static String gigwanTagAttachUrl = EndpointConfig.prefix + "/hyWeb/gigwan_tag_attach.do";
    public static String gigwanTagOnAttachUrl = EndpointConfig.prefix + "/hyWeb/gigwan_tag_on_attach.do";
    // Page paths of the web views whose source the project does not hold (stripped like rootUrlA..P)
    public static String visitDateChangeUrl = EndpointConfig.prefix + "";
    public static String operationUrl = EndpointConfig.prefix + "";
    public static String operationBaseUrl = EndpointConfig.prefix + "";
    public static String termsAgreementUrl = EndpointConfig.prefix + "";
    public static String USE_TERMS_URL = EndpointConfig.prefix + "";
    public static String PRIVATE_TERMS_URL = EndpointConfig.prefix + "";
    public static String OFFER_TERMS_URL = EndpointConfig.prefix + "";

    public static String npfc001HelpUrl = "http://longtermcare.or.kr/npbs/download/contents/np/f/c/npfc001.html";

}
