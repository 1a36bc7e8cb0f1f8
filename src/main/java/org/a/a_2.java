package org.a;

/**
 * T is the type of the value passed to f.
 */
public interface a_2<T> {
    void a();

    void b(Throwable throwable);

    void e(b handle);

    void f(T value);
}
