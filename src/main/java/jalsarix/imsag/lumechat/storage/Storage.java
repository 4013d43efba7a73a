/*
 * Contract for persisting which player ignores which other player, keyed by UUID pairs, with bulk
 * loading and shutdown.
 */
package jalsarix.imsag.lumechat.storage;

import java.util.Set;
import java.util.UUID;

public interface Storage {
    boolean isInitialized();

    boolean isIgnored(UUID ignorer, UUID ignored);

    void addIgnore(UUID ignorer, UUID ignored);

    void removeIgnore(UUID ignorer, UUID ignored);

    Set<String> loadAll();

    void close();
}
