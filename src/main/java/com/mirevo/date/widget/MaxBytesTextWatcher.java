/*
 * Caps an editable text at maxBytes bytes as measured in GBK, where ASCII characters take one byte
 * and Chinese characters take two. onTextChanged records where the latest edit inserted text and
 * how much. afterTextChanged removes exactly that insertion when the limit is exceeded and shows a
 * toast.
 */
package com.mirevo.date.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import com.mirevo.date.util.AppUtils;

import java.io.UnsupportedEncodingException;

/**
 * 编辑框控件限制长度监听器
 */
public final class MaxBytesTextWatcher implements TextWatcher {

    private int start;

    private int count;

    private int maxBytes = 0;

    private Context context = null;


    public MaxBytesTextWatcher(Context _context, int _maxBytes) {
        maxBytes = _maxBytes;
        this.context = _context;
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public final void afterTextChanged(Editable s) {

        String str = s.toString();

        int length = 0;
        try {
            // If GBK is unavailable, the length stays 0 and nothing is trimmed.
            length = s.toString().getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (length > maxBytes) {
            // Example: with maxBytes 10, five Chinese characters (10 bytes) plus a typed 'a' give
            // 11, so the 'a' is deleted. That deletion re-enters the watcher with count 0.
            s.delete(start, start + count);
            AppUtils.showToast(context, "最大长度为" + maxBytes + "个英文字符或者" + maxBytes / 2 + "个汉字！");
        }
    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence,
     * int, int, int)
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /*
     * (non-Javadoc)
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     * int, int)
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        this.start = start;
        this.count = count;
    }

}
