/*
 * Stateless static helpers: a timestamp string, bitmap decoding from a resource or a byte array,
 * writing bytes to a file, little-endian conversion between four bytes and an int, and re-encoding
 * a string through GBK.
 */
package com.callenia.comm;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExtApi {
    public static String getStringDate() {
        Date currentTime = new Date();
        // A new formatter per call, because SimpleDateFormat keeps internal state; output is 19
        // characters on a 24-hour clock in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(currentTime);
    }


    public static Bitmap LoadBitmap(Resources res, int ResId) {
        return BitmapFactory.decodeResource(res, ResId);
    }

    ////////////////////////////字节转化成图片
    public static Bitmap Bytes2Bitmap(byte[] b) {
        // An empty array returns null without decoding; decodeByteArray also returns null for
        // bytes it cannot decode.
        if (b.length != 0) {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        } else {
            return null;
        }
    }


    //////////////////////////////字节写到文件
    public static File SaveBytesToFile(byte[] content, String file_name){
        File file = null;
        BufferedOutputStream stream = null;
        try {
            file = new File(file_name);
            // An existing file is truncated and overwritten.
            FileOutputStream fstream = new FileOutputStream(file);
            stream = new BufferedOutputStream(fstream);
            stream.write(content);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        }finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    file = null;
                }
            }
        }

        // null when opening, writing or the closing flush threw, so the bytes were not saved.
        return file;
    }

    // 小端字节序转int
    public static  int bytesToInt(byte[] bytes) {
        // Masks stop sign extension: the byte 0x80 would otherwise become 0xFFFFFF80. For
        // {0x01,0x02,0,0} the result is 0x0201 = 513. It needs at least four elements.
        return bytes[0]&0xff | bytes[1] << 8 & 0xff00 | bytes[2] << 16 &0xff0000 | bytes[3] << 24 & 0xff000000;
    }


    public static String utf8toGbk(String gb2312string)
    {
        String utfString = "", gbkstring = "";
        try{
            // The first two steps use the default charset; when that is UTF-8 they give back the
            // input. Characters GBK cannot map are replaced. On an encoding error the result is
            // "".
            utfString = new String(gb2312string.getBytes("UTF-8"));
            utfString = new String(utfString.getBytes(),"UTF-8");
            gbkstring = new String(utfString.getBytes("GBK"), "GBK");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return gbkstring;
    }

    public static byte[] intToByte(int i)
    {
        byte[] targets = new byte[4];
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) ((i & 0xFF00) >> 8);
        targets[2] = (byte) ((i & 0xFF0000) >> 16);
        // The cast keeps only the low eight bits, so the sign extension from >> does not matter;
        // 513 gives {0x01,0x02,0,0}, the inverse of bytesToInt.
        targets[3] = (byte) ((i & 0xFF000000) >> 24);
        return targets;
    }

}
