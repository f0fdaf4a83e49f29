package util;

/**
 * Tells a literal IP address (dotted IPv4, or IPv6 in colon form) from a host name.
 */
public final class IpAddressCheck {
    private IpAddressCheck() {
    }

    public static boolean isIpAddress(String host) {
        return host != null && (isIpv4(host) || isIpv6(host));
    }

    private static boolean isIpv4(String s) {
        String[] parts = s.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String part : parts) {
            if (!part.matches("[0-9]{1,3}") || Integer.parseInt(part) > 255) {
                return false;
            }
        }
        return true;
    }

    // Groups of 1-4 hex digits; one "::" stands for at least one zero group; a dotted IPv4 tail
    // counts as two groups.
    private static boolean isIpv6(String s) {
        int gap = s.indexOf("::");
        if (s.indexOf(':') < 0 || (gap >= 0 && s.indexOf("::", gap + 1) >= 0)) {
            return false;
        }
        String[] halves = gap < 0 ? new String[] {s} : new String[] {s.substring(0, gap), s.substring(gap + 2)};
        int groups = 0;
        for (int h = 0; h < halves.length; h++) {
            if (halves[h].isEmpty()) {
                continue;
            }
            String[] parts = halves[h].split(":", -1);
            for (int i = 0; i < parts.length; i++) {
                boolean last = h == halves.length - 1 && i == parts.length - 1;
                if (last && isIpv4(parts[i])) {
                    groups += 2;
                } else if (parts[i].matches("[0-9a-fA-F]{1,4}")) {
                    groups++;
                } else {
                    return false;
                }
            }
        }
        return gap < 0 ? groups == 8 : groups < 8;
    }
}
