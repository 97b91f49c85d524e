/*
 * Declares no methods; implementing it adds no behavior.
 */
package com.mirevo.date.service;

public interface Marker {}
