package org.wysaid.common;

/**
 * Stand-in for CGE's shared GL context (org.wysaid, not served here). The stand-in renders in
 * Java, so there is no context to make current or release.
 */
public class SharedContext {
    public static SharedContext create() {
        return new SharedContext();
    }

    public void makeCurrent() {
    }

    public void release() {
    }
}
