package app.config;

public class DataKeys {
    public static String bathBefore03Key = "dataBathBefore03";
    public static String bathAfter01Key = "dataBathAfter01";
    public static String bathAfter02Key = "dataBathAfter02";
    public static String bathAfter03Key = "dataBathAfter03";
    public static String bathCommentKey = "dataBathComment";
    public static int itemCount = 0;
    public static String itemInputKey = "dataItem01Input";
    public static String item01Toggle01Key = "dataItem01Toggle01";
    public static String item01Toggle02Key = "dataItem01Toggle02";
    public static String item01Toggle03Key = "dataItem01Toggle03";
    public static String item01Toggle04Key = "dataItem01Toggle04";
    public static String item01Toggle05Key = "dataItem01Toggle05";
    public static String item01Toggle06Key = "dataItem01Toggle06";
    public static String item02Input01Key = "dataItem02Input01";
    public static String item02Input02Key = "dataItem02Input02";
    public static String item03InputKey = "dataItem03Input";
    public static String item04InputKey = "dataItem04Input";
    public static String item05InputKey = "dataItem05Input";
    public static String item05Toggle01Key = "dataItem05Toggle01";
    public static String item05Toggle02Key = "dataItem05Toggle02";
    public static String item06Key = "dataItem06";
    public static String item07Key = "dataItem07";
    public static String item08Key = "dataitem08";
    public static String item09InputKey = "dataItem09Input";
    public static String item10InputKey = "dataItem10Input";
    public static String item11InputKey = "dataItem11Input";
    public static String bathMethodKey = "dataBathMethod";
    public static String bathCarNumKey = "dataBathCarNum";
    public static String bathCodeKey = "dataBathCode";
    public static String bathBefore01Key = "dataBathBefore01";
    public static String bathBefore02Key = "dataBathBefore02";
}
