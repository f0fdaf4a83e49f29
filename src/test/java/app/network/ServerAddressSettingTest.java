package app.network;

import static org.junit.Assert.assertEquals;

import app.config.ServerUrls;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server-address setting read at start: it becomes the request prefix, the web page URLs
 * carry it, and the push read check, AppIron and push host follow its host and port. Plain JUnit,
 * so these classes load here, after the setting is made.
 */
public class ServerAddressSettingTest {

    @BeforeClass
    public static void setting() {
        System.setProperty("ltc.server.prefix", "http://127.0.0.1:18002/nhisna");
    }

    @AfterClass
    public static void clear() {
        System.clearProperty("ltc.server.prefix");
    }

    @Test
    public void everyServerUrlIsBuiltOnTheSetting() {
        assertEquals("http://127.0.0.1:18002/nhisna", EndpointConfig.prefix);
        assertEquals("http://127.0.0.1:18002/nhisna/hyWeb/gigwan_tag.do", ServerUrls.gigwanTagUrl);
        assertEquals("http://127.0.0.1:18002/nhisna", EndpointUrls.getCarrierDomain(null));
        assertEquals("http://127.0.0.1:18002/pis2/push/api/checkPushMessage", EndpointUrls.getCarrierUrlForIPNSPushReadCheck(null, null));
        assertEquals("http://127.0.0.1:18002", EndpointUrls.getDomainUrlForAppIron(null));
        assertEquals("http://127.0.0.1:18002", EndpointUrls.getCarrierBaseUrl(null));
        assertEquals("127.0.0.1", EndpointUrls.getCarrierIpForPush(null));
    }
}
