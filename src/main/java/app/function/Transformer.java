/*
 * Declares a single-method conversion from a b_2 value to any object.
 */
package app.function;

import e8.b_2;

public interface Transformer {
    Object transform(b_2 input);
}
