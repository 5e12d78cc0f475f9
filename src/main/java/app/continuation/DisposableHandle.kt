package app.continuation

/**
 * Single-method interface, so a lambda can serve as a handle.
 */
public fun interface DisposableHandle {
    /**
     * Disposes the corresponding resource.
     */
    public fun dispose()
}
