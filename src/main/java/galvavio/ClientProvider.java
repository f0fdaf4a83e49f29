package galvavio;

/**
 * Interface to get ServiceController
 */
public interface ClientProvider {
    ServiceController getClient();
}
