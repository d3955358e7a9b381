/*
 * Declares a class with no fields or methods, so an instance carries no data and only its type can
 * matter.
 */
package com.cynolia.stick.vrnkq.event;

public class GameCarRefreshEvent {
}
