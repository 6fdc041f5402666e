/*
 * Empty event type with no fields or behavior of its own.
 */
package com.brasavel.capsule.event;

public class BaseEvent {
}
