/*
 * Callback that receives a Map of settings through its single accept call.
 */
package com.mirevo.date.callback;

import java.util.Map;

public interface MapListener {

    void accept(Map settingMap);
}
