/*
 * Relative endpoint paths; NetworkClient appends sendPath to EndpointConfig.prefix for its
 * requests.
 */
package app.network;

public class ApiPaths {
    public static String sendPath 		        = "/Send.do";
    public static String magicKeyPath   	    = "/MagicKey.do";
}
