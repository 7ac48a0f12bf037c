/*
 * Interface with three no-argument callbacks for widget implementations to provide.
 */
package com.velneno.control;

public interface RootWiget {
    void adjustEffect();
    void refresh();
    void onClick();
}
