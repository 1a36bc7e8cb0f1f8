package org.a;

/**
 * Passed to a_2 through e.
 */
public interface b {
    void b(long amount);

    void f();
}
