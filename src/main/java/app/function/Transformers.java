/*
 * Exposes one shared c_2 instance, built with argument 14, as an interface constant.
 */
package app.function;

import a1.c_2;

public interface Transformers {
    c_2 DEFAULT = new c_2(14);
}
