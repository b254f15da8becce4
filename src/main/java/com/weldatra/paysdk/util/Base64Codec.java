/*
 * Encodes bytes to Base64 text with '=' padding and decodes such text back, using two lookup
 * tables filled once in the static block. encode turns each three bytes into four characters and
 * pads a one- or two-byte tail. decode first strips spaces, CR, LF and tabs, then requires a
 * multiple of four characters and returns null on any character outside the table, padding before
 * the last group, a bad ending or nonzero leftover bits.
 */
package com.weldatra.paysdk.util;

public final class Base64Codec {

    /**
     * 填充字符
     */
    private static char PADDING = '=';

    /**
     * 解码表格
     */
    private static byte DECODE_TABLE[] = new byte[128];

    /**
     * 编码表格
     */
    private static char ENCODE_TABLE[] = new char[64];

    /**
     * 初始化编码解码表格
     */
    static {

        // Every entry starts at -1, so any code below 128 not filled in below is rejected by
        // isBase64Char.
        for (int i = 0; i < DECODE_TABLE.length; i++)
            DECODE_TABLE[i] = -1;

        // These loops build the inverse of the encode table below: each character the encoder
        // emits maps back to its 6-bit index 0..63.
        for (int i = 65; i <= 90; i++)
            DECODE_TABLE[i] = (byte) (i - 65);


        for (int i = 97; i <= 122; i++)
            DECODE_TABLE[i] = (byte) (i - 97 + 26);


        for (int i = 48; i <= 57; i++)
            DECODE_TABLE[i] = (byte) (i - 48 + 52);

        DECODE_TABLE[43] = 62;
        DECODE_TABLE[47] = 63;

        for (int i = 0; i <= 25; i++)
            ENCODE_TABLE[i] = (char) ('A' + i);


        for (int i = 26; i <= 51; i++)
            ENCODE_TABLE[i] = (char) ('a' + (i - 26));

        for (int i = 52; i <= 61; i++)
            ENCODE_TABLE[i] = (char) ('0' + (i - 52));

        ENCODE_TABLE[62] = 43;
        ENCODE_TABLE[63] = 47;
    }

    /**
     * 过滤数n组中空格，\r,\n,\t
     */
    private static int stripWhitespace(char data[]) {
        // Moves kept characters to the front of the array in place and returns how many there are;
        // entries past that count are left as they were, and a null array gives 0.
        int count = 0;

        if (data != null) {
            for (char aData : data) {
                if (!isWhitespace(aData))
                    data[count++] = aData;
            }

        }

        return count;
    }

    public static String encode(byte[] rawdata) {
        if (rawdata == null)
            return null;

        int bitsLength = rawdata.length * 8;
        if (bitsLength == 0)
            return "";

        // Four characters per full 24 bits, plus one padded group for any tail: 5 bytes are 40
        // bits, 40 / 24 = 1 gives 4 characters, and the remainder 16 adds 4 more, for 8.
        int charLength = bitsLength / 24 * 4;
        if (bitsLength % 24 != 0)
            charLength += 4;

        char cc[] = new char[charLength];
        int i = 0;
        int j = 0;

        for (i = 0; i < bitsLength / 24; i++) {
            byte b0 = rawdata[j++];
            byte b1 = rawdata[j++];
            byte b2 = rawdata[j++];
            // s0 and s1 keep the low bits of b1 and b0 that spill into the next 6-bit character.
            byte s0 = (byte) (b1 & 15);
            byte s1 = (byte) (b0 & 3);
            // Shifting a negative byte right copies its sign bit into the top; the XOR with 192
            // clears those bits so the index stays 0..63, e.g. -1 >> 2 is -1 and (byte)(-1 ^ 192)
            // is 63; cc1 and cc2 do the same with 240 and 252.
            byte cc0 = (b0 & -128) != 0 ? (byte) ((b0 >> 2) ^ 192) : (byte) (b0 >> 2);
            byte cc1 = (b1 & -128) != 0 ? (byte) (((b1 >> 4) ^ 240)) : (byte) (b1 >> 4);
            byte cc2 = (b2 & -128) != 0 ? (byte) (((b2 >> 6) ^ 252)) : (byte) (b2 >> 6);
            cc[(i * 4)] = ENCODE_TABLE[cc0];
            // The second character is b0's low 2 bits above b1's high 4, the third is b1's low 4
            // above b2's high 2, and the fourth is b2's low 6.
            cc[(i * 4) + 1] = ENCODE_TABLE[cc1 | s1 << 4];
            cc[(i * 4) + 2] = ENCODE_TABLE[cc2 | s0 << 2];
            cc[(i * 4) + 3] = ENCODE_TABLE[b2 & 63];
        }

        // One leftover byte gives two characters plus "=="; two leftover bytes give three
        // characters plus "=".
        if (bitsLength % 24 == 8) {
            byte b0 = rawdata[j];
            byte s1 = (byte) (b0 & 3);
            byte cc0 = (b0 & -128) != 0 ? (byte) ((b0 >> 2) ^ 192) : (byte) (b0 >> 2);
            cc[charLength - 4] = ENCODE_TABLE[cc0];
            cc[charLength - 3] = ENCODE_TABLE[s1 << 4];
            cc[charLength - 2] = PADDING;
            cc[charLength - 1] = PADDING;//"==";
        } else if (bitsLength % 24 == 16) {
            byte b0 = rawdata[j++];
            byte b1 = rawdata[j];
            byte s0 = (byte) (b1 & 15);
            byte s1 = (byte) (b0 & 3);
            byte cc0 = (b0 & -128) != 0 ? (byte) ((b0 >> 2) ^ 192) : (byte) (b0 >> 2);
            byte cc1 = (b1 & -128) != 0 ? (byte) (((b1 >> 4) ^ 240)) : (byte) (b1 >> 4);
            cc[charLength - 4] = ENCODE_TABLE[cc0];
            cc[charLength - 3] = ENCODE_TABLE[cc1 | s1 << 4];
            cc[charLength - 2] = ENCODE_TABLE[s0 << 2];
            cc[charLength - 1] = PADDING;
        }

        return new String(cc);
    }

    private static boolean isWhitespace(char c) {
        return c == ' ' || c == '\r' || c == '\n' || c == '\t';
    }

    public static byte[] decode(String s) {

        if (s == null)
            return null;

        char input[] = s.toCharArray();
        // Works on the array from toCharArray, so the caller's string is untouched; input that is
        // empty or all whitespace gives length 0 and an empty array.
        int charsLength = Base64Codec.stripWhitespace(input);
        if (charsLength % 4 == 0) {

            if (charsLength == 0)
                return new byte[0];

            int fragments = charsLength / 4;

            // Sized for full groups; when the last group is padded, the bytes are copied into a
            // shorter array.
            byte[] bytes = new byte[fragments * 3];
            int j = 0;
            int k = 0;

            char c0, c1, c2, c3;
            byte b0, b1, b2, b3;

            // Every group but the last must be four table characters, so padding anywhere before
            // the final group returns null.
            for (k = 0; k < fragments - 1; k++) {

                if (!isBase64Char(input[j]))
                    return null;
                c0 = input[j++];
                if (!isBase64Char(input[j]))
                    return null;
                c1 = input[j++];
                if (!isBase64Char(input[j]))
                    return null;
                c2 = input[j++];
                if (!isBase64Char(input[j]))
                    return null;
                c3 = input[j++];
                b0 = DECODE_TABLE[c0];
                b1 = DECODE_TABLE[c1];
                b2 = DECODE_TABLE[c2];
                b3 = DECODE_TABLE[c3];
                // Reassembles 24 bits: all 6 bits of b0 with the top 2 of b1, the low 4 of b1 with
                // the top 4 of b2, and the low 2 of b2 with b3.
                bytes[(k * 3)] = (byte) (b0 << 2 | b1 >> 4);
                bytes[(k * 3) + 1] = (byte) ((b1 & 15) << 4 | b2 >> 2 & 15);
                bytes[(k * 3) + 2] = (byte) (b2 << 6 | b3);
            }

            if (!isBase64Char(input[j]))
                return null;
            c0 = input[j++];
            if (!isBase64Char(input[j]))
                return null;
            c1 = input[j++];
            b0 = DECODE_TABLE[c0];
            b1 = DECODE_TABLE[c1];
            // The last two characters are read without the table check, so the three endings below
            // can tell data from padding.
            c2 = input[j++];
            c3 = input[j++];
            if (isBase64Char(c2) && isBase64Char(c3)) {
                b2 = DECODE_TABLE[c2];
                b3 = DECODE_TABLE[c3];
                bytes[(k * 3)] = (byte) (b0 << 2 | b1 >> 4);
                bytes[(k * 3) + 1] = (byte) ((b1 & 15) << 4 | b2 >> 2 & 15);
                bytes[(k * 3) + 2] = (byte) (b2 << 6 | b3);
                return bytes;
            }

            // For an "xx==" ending the result gets k*3+1 bytes, e.g. 8 characters give k = 1 and 4
            // bytes; c1's low 4 bits must be zero or null is returned.
            if (isPadding(c2) && isPadding(c3)) {

                if ((b1 & 15) != 0)
                    return null;

                byte[] decoded = new byte[(k * 3) + 1];
                System.arraycopy(bytes, 0, decoded, 0, (k * 3));
                decoded[(k * 3)] = (byte) (b0 << 2 | b1 >> 4);
                return decoded;
            }


            // For an "xxx=" ending the result gets k*3+2 bytes, and c2's low 2 bits must be zero.
            if (isBase64Char(c2) && isPadding(c3)) {
                b2 = DECODE_TABLE[c2];
                if ((b2 & 3) != 0)
                    return null;

                byte[] decoded = new byte[(k * 3) + 2];
                System.arraycopy(bytes, 0, decoded, 0, (k * 3));
                decoded[(k * 3)] = (byte) (b0 << 2 | b1 >> 4);
                decoded[(k * 3) + 1] = (byte) ((b1 & 15) << 4 | b2 >> 2 & 15);
                return decoded;
            }

            // Any other ending, such as padding before a data character or a character outside the
            // table, returns null.
            return null;
        }

        return null;
    }

    private static boolean isPadding(char c) {
        return c == PADDING;
    }

    private static boolean isBase64Char(char c) {
        // The c < 128 check keeps the lookup inside the 128-entry table.
        return c < 128 && DECODE_TABLE[c] != -1;
    }
}
