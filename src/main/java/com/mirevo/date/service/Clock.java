/*
 * Maps a long base time to server time through implementations.
 */
package com.mirevo.date.service;

public interface Clock {
    long toServerTime(long base);
}
