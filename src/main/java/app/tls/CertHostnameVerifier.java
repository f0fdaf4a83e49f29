package app.tls;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;

import util.IpAddressCheck;

public final class CertHostnameVerifier implements HostnameVerifier {
    private static final int ALT_DNS_NAME = 2;
    private static final int ALT_IPA_NAME = 7;

    public static final CertHostnameVerifier INSTANCE;
    static {
        INSTANCE = new CertHostnameVerifier();
    }

    private CertHostnameVerifier() {
    }

    private static List<String> getSubjectAltNamesOfType(X509Certificate cert, int type) {
        List<String> subjectAltNames = new ArrayList<>();
        try {
            Collection<List<?>> subjectAlternativeNames = cert.getSubjectAlternativeNames();
            if (subjectAlternativeNames == null) {
                return Collections.emptyList();
            }
            for (List<?> subjectAltName : subjectAlternativeNames) {
                if (subjectAltName != null) {
                    if (subjectAltName.size() < 2) {
                        continue;
                    }
                    Integer altNameType = (Integer) subjectAltName.get(0);
                    if (altNameType == null || altNameType != type) {
                        continue;
                    }
                    String altName = (String) subjectAltName.get(1);
                    if (altName == null) {
                        continue;
                    }
                    subjectAltNames.add(altName);
                } else {
                    continue;
                }
            }
            return subjectAltNames;
        } catch (CertificateParsingException parsingException) {
            return Collections.emptyList();
        }
    }

    private boolean verifyDnsName(String hostname, X509Certificate cert) {
        hostname = hostname.toLowerCase(Locale.US);
        List<String> subjectAlternativeNames = getSubjectAltNamesOfType(cert, ALT_DNS_NAME);
        boolean matchWithSubject = false;
        int subjectAlternativeNamesSize = subjectAlternativeNames.size();
        for (int i = 0; i < subjectAlternativeNamesSize; i++) {
            String subjectAltName = subjectAlternativeNames.get(i);
            boolean isMatched = verifyDomainMatch(hostname, subjectAltName);
            if (isMatched) {
                matchWithSubject = isMatched;
                break;
            }
        }
        return matchWithSubject;
    }

    public static List<String> getSubjectAltNames(X509Certificate cert) {
        List<String> subjectAltDnsNames = getSubjectAltNamesOfType(cert, ALT_DNS_NAME);
        List<String> subjectAltIpaNames = getSubjectAltNamesOfType(cert, ALT_IPA_NAME);
        List<String> subjectAltNames = new ArrayList<>(subjectAltDnsNames.size() + subjectAltIpaNames.size());
        subjectAltNames.addAll(subjectAltIpaNames);
        subjectAltNames.addAll(subjectAltDnsNames);
        return subjectAltNames;
    }

    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> subjectAltIpaNames = getSubjectAltNamesOfType(certificate, ALT_IPA_NAME);
        for (int i = 0; i < subjectAltIpaNames.size(); i++) {
            String altIpName = subjectAltIpaNames.get(i);
            if (ipAddress.equalsIgnoreCase(altIpName)) {
                return true;
            } else {
                continue;
            }
        }
        return false;
    }

    public boolean verifyHost(String hostname, X509Certificate cert) {
        if (IpAddressCheck.isIpAddress(hostname)) {
            return verifyIpAddress(hostname, cert);
        }
        return verifyDnsName(hostname, cert);
    }

    public boolean verifyDomainMatch(String dnsValue, String subjectValue) {
        if (dnsValue == null || dnsValue.length() == 0
                || dnsValue.startsWith(".") || dnsValue.endsWith("..")) {
            return false;
        }

        if (subjectValue == null || subjectValue.length() == 0
                || subjectValue.startsWith(".") || subjectValue.endsWith("..")) {
            return false;
        }

        if (!dnsValue.endsWith(".")) {
            dnsValue += ".";
        }

        if (!subjectValue.endsWith(".")) {
            subjectValue += ".";
        }

        subjectValue = subjectValue.toLowerCase(Locale.US);

        if (!subjectValue.contains("*")) {
            return dnsValue.equals(subjectValue);
        }
        // 와일드카드는 맨 앞의 "*." 하나만 허용한다
        if (!subjectValue.startsWith("*.") || subjectValue.indexOf('*', 1) != -1) {
            return false;
        }
        if (dnsValue.length() < subjectValue.length()) {
            return false;
        }
        if ("*.".equals(subjectValue)) {
            return false;
        }

        String subjectValueMinusWildcard = subjectValue.substring(1);
        if (!dnsValue.endsWith(subjectValueMinusWildcard)) {
            return false;
        }
        int prefixLength = dnsValue.length() - subjectValueMinusWildcard.length();
        if (prefixLength > 0 && dnsValue.lastIndexOf('.', prefixLength - 1) != -1) {
            return false;
        }
        return true;
    }

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] certs = session.getPeerCertificates();
            X509Certificate x509 = (X509Certificate) certs[0];
            return verifyHost(host, x509);
        } catch (SSLException e) {
            return false;
        }
    }
}
