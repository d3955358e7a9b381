/*
 * Visibility callbacks shared by the base screens and fragments.
 */
package com.cynolia.stick.vrnkq.base;

public interface BaseContract {
    interface BaseView {
        void onVisible();

        void onHidden();
    }
}
