/*
 * Parses a fixed self-signed certificate and checks which host names CertHostnameVerifier.INSTANCE
 * accepts for it. It then checks that IpAddressCheck tells IP literals from host names.
 */
package app.tls;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import org.junit.Test;

import util.IpAddressCheck;

public class CertHostnameVerifierTest {
    // Self-signed; SAN = DNS:service.example.org, DNS:*.cdn.example.org, IP:127.0.0.1
    private static final String PEM = "-----BEGIN CERTIFICATE-----\n"
            + "MIIBzjCCAXSgAwIBAgIUBl6+60toB1rJGBGW4IIk/tz8TbUwCgYIKoZIzj0EAwIw\n"
            + "HjEcMBoGA1UEAwwTc2VydmljZS5leGFtcGxlLm9yZzAgFw0yNjEyMTUxNTQxMTNa\n"
            + "GA8yMTI2MTEyMTE1NDExM1owHjEcMBoGA1UEAwwTc2VydmljZS5leGFtcGxlLm9y\n"
            + "ZzBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABLTDMRill7B1LDSOLrAky3fjP5Kb\n"
            + "QvPfRVmnj4HaiVRvZJ6zSv0FrrcZcW5s1TmYO+qGj4EBs/qDqSL5yXbBOOWjgY0w\n"
            + "gYowHQYDVR0OBBYEFFcb70S1nS1Qa5rDqofwr3673l96MB8GA1UdIwQYMBaAFFcb\n"
            + "70S1nS1Qa5rDqofwr3673l96MA8GA1UdEwEB/wQFMAMBAf8wNwYDVR0RBDAwLoIT\n"
            + "c2VydmljZS5leGFtcGxlLm9yZ4IRKi5jZG4uZXhhbXBsZS5vcmeHBH8AAAEwCgYI\n"
            + "KoZIzj0EAwIDSAAwRQIgArdf0N4pN1chLa5ZjjRGHv46XWYx7j9ckhr0xKaIMaEC\n"
            + "IQDE0G6/ckyko2FSHBIaqnQJAOr4kFK0jLsjY3N1Iqnswg==\n"
            + "-----END CERTIFICATE-----\n";

    @Test
    public void acceptsMatchingNamesAndRefusesOthers() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(PEM.getBytes(StandardCharsets.US_ASCII)));
        CertHostnameVerifier verifier = CertHostnameVerifier.INSTANCE;
        // Names match regardless of case, so "Service.Example.org" passes.
        assertTrue(verifier.verifyHost("Service.Example.org", cert));
        assertTrue(verifier.verifyHost("img.cdn.example.org", cert));
        assertTrue(verifier.verifyHost("127.0.0.1", cert));
        assertFalse(verifier.verifyHost("other.example.org", cert));
        // The wildcard covers exactly one label. A deeper name and the bare "cdn.example.org" are
        // therefore refused.
        assertFalse(verifier.verifyHost("a.img.cdn.example.org", cert));
        assertFalse(verifier.verifyHost("cdn.example.org", cert));
        assertFalse(verifier.verifyHost("127.0.0.2", cert));
        assertFalse(verifier.verifyHost("::1", cert));
    }

    @Test
    public void tellsIpLiteralsFromNames() {
        for (String ip : new String[] {"127.0.0.1", "255.255.255.255", "::1", "::", "fe80::1:2", "1:2:3:4:5:6:7:8", "::ffff:127.0.0.1"}) {
            assertTrue(ip, IpAddressCheck.isIpAddress(ip));
        }
        // "1.2.3.4." splits into five parts. ":::" contains a second "::". "1:2:3:4:5:6:7::8" has
        // eight groups plus a gap, which is not below 8. "1:2:3:4:5:6:7" has seven groups and no
        // gap. "g" is not a hex digit.
        for (String name : new String[] {"example.org", "256.1.1.1", "1.2.3", "1.2.3.4.", ":::", "1::2::3", "1:2:3:4:5:6:7:8:9", "1:2:3:4:5:6:7", "g::1", "1:2:3:4:5:6:7::8"}) {
            assertFalse(name, IpAddressCheck.isIpAddress(name));
        }
    }
}
