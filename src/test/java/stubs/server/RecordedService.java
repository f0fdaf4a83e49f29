package stubs.server;

/** What the stand-in server recorded for a service, read from its own state (same package). */
public final class RecordedService {
    private RecordedService() {
    }

    /** Non-empty signature files received with the finish of the service, or -1 when unknown. */
    public static int signatures(LtcServer server, String approvalNum) {
        synchronized (server) {
            for (LtcServer.Service s : server.services) {
                if (s.approvalNum.equals(approvalNum)) {
                    return s.signatures;
                }
            }
        }
        return -1;
    }
}
