/*
 * Supplies a string as a Deferred, so callers await its value later.
 */
package app.ui.provider;

import kotlinx.coroutines.Deferred;

public interface StringProvider {
  Deferred<String> provide();
}
