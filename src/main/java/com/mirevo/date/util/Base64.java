/*
 * Converts between bytes and base64 text by handing the work to Base64Decoder and Base64Encoder,
 * which fill an output array and report in outputLength how much of it they wrote. decode sizes
 * its buffer from an upper bound and trims the result. encode works out the exact output size up
 * front from the encoder's padding and line-break settings, so the encoder must write exactly that
 * many bytes.
 */
package com.mirevo.date.util;

import java.io.UnsupportedEncodingException;

/**
 * 提供基于“base64”方案的转换。
 *
 * 简而言之，“Base 64 Content-Transfer-Encoding”是表现binary数据的一种技术。 该技术在表现binary数据时首先将数据分为24bit一组，然后对每6bit数据赋予一个数值；
 * 这种编码方式的结果是每个转换后的字符只需6bit来表现。
 */
public class Base64 {
    /**
     * 禁止该类被实例化。
     */
    private Base64() {}

    /*
     * 将一个字符串装换为对应的二进制数据。
     */
    public static byte[] decode(String s) {
        byte[] in = s.getBytes();
        int len = in.length;

        // Every 4 input characters yield at most 3 bytes, so len*3/4 is an upper bound; for "TWFu"
        // that is 4*3/4 = 3.
        Base64Decoder decoder = new Base64Decoder(new byte[len*3/4]);

        // A false result means the text could not be decoded; no partial output is returned.
        if (!decoder.process(in, len)) {
            throw new IllegalArgumentException("bad base-64");
        }
        // 如果输出缓冲区正好和所需的一样大则返回它
        if (decoder.outputLength == decoder.output.length) {
            return decoder.output;
        }
        // 否则将它拷贝到合适大小的缓冲区中
        byte[] temp = new byte[decoder.outputLength];
        System.arraycopy(decoder.output, 0, temp, 0, decoder.outputLength);
        return temp;
    }

    /**
     * 将相应的二进制数据转化为字符串
     *
     * @param input 需要转换的二进制数据
     *
     * @return 字符串
     */
    public static String encode(byte[] input) {
        try {
            int len = input.length;

            Base64Encoder encoder = new Base64Encoder();

            // 计算输出的实际大小
            int output_len = len / 3 * 4;

            if (encoder.doPadding) {
                if (len % 3 > 0) {
                    output_len += 4;
                }
            } else {
                switch (len % 3) {
                    case 1: output_len += 2; break;
                    case 2: output_len += 3; break;
                }
            }

            /*
             * 如果需要在合适的地方断行就相应地增加所需的长度
             */
            if (encoder.breakLines && len > 0) {
                // One separator per line of up to 57 input bytes, the last line included; for 58
                // bytes that is 1 + 57/57 = 2 lines, adding 2 or 4 bytes depending on useCrlf.
                int lineCount = 1 + ((len-1) / 57);
                int separatorSize = (encoder.useCrlf ? 2 : 1);
                output_len += (lineCount * separatorSize);
            }

            /*
             * 分配内存，准备好用于转化
             */
            encoder.output = new byte[output_len];
            encoder.process(input, len);

            assert encoder.outputLength == output_len;

            byte[] temp = encoder.output;
            return new String(temp, "US-ASCII");
        } catch (UnsupportedEncodingException ex) { // 不会触发
            throw new AssertionError(ex);
        }
    }
}
