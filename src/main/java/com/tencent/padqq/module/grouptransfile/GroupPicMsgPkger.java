/*
 * Builds the byte packets for sending a picture to a group. Each pack method lays out its fixed
 * body fields, body() appends the length-prefixed variable parts, and pack() encrypts the body and
 * wraps it with the head, signature and end byte.
 */
package com.tencent.padqq.module.grouptransfile;

import com.tencent.padqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.util.Cryptor;

/**
 * Packets to the group file servers. Each is a 21-byte head (2, length, seq, command, 0, uin,
 * 1 = encrypted, 7 zero bytes), the signature with its 2-byte length, the body encrypted with the
 * session key, and a closing 3. Commands: 95 apply (answered by 96, the server list), 97 upload
 * (answered by 98 with the block size), 99 data block (answered by 100).
 */
class GroupPicMsgPkger {
    static final short CMD_APPLY = 95;
    static final short CMD_UPLOAD = 97;
    static final short CMD_DATA = 99;

    private static byte[] pack(short cmd, long uin, short seq, short sigLen, byte[] signature, byte[] key, byte[] body) {
        byte[] enc = new Cryptor().encrypt(body, key);
        // For example, sigLen 16 and a 32-byte cipher text give 21 + 2 + 16 + 32 + 1 = 72 bytes.
        int len = 21 + 2 + sigLen + enc.length + 1;
        byte[] pkg = new byte[len];
        pkg[0] = 2;
        // The cast keeps only the low 16 bits of len.
        PkgTools.Word2Byte(pkg, 1, (short) len);
        PkgTools.Word2Byte(pkg, 3, seq);
        PkgTools.Word2Byte(pkg, 5, cmd);
        // Bytes 7 to 8 and 14 to 20 are never written, so they stay zero from the new array.
        PkgTools.DWord2Byte(pkg, 9, uin);
        pkg[13] = 1;
        PkgTools.Word2Byte(pkg, 21, sigLen);
        // sigLen, not signature.length, sets the space taken by the signature.
        PkgTools.copyData(pkg, 23, signature, sigLen);
        PkgTools.copyData(pkg, 23 + sigLen, enc, enc.length);
        pkg[len - 1] = 3;
        return pkg;
    }

    /** Writes the 2-byte lengths and bytes of the parts after the fixed fields, from offset. */
    private static byte[] body(int fixed, byte[]... parts) {
        // The first fixed bytes stay zero for the caller to fill. For example, body(8, a 10-byte
        // head) gives 20 bytes, with the length 10 at offsets 8 to 9 and the head at 10 to 19.
        int len = fixed;
        for (byte[] p : parts) {
            len += 2 + p.length;
        }
        byte[] b = new byte[len];
        int off = fixed;
        for (byte[] p : parts) {
            PkgTools.Word2Byte(b, off, (short) p.length);
            PkgTools.copyData(b, off + 2, p, p.length);
            off += 2 + p.length;
        }
        return b;
    }

    /** Body: group code, file size, file head. */
    byte[] packApplyUpload(long uin, short seq, short sigLen, byte[] signature, byte[] key, long groupCode,
            long fileSize, byte[] fileHeader) {
        // Fixed part: group code at bytes 0 to 3, file size at 4 to 7.
        byte[] b = body(8, fileHeader);
        PkgTools.DWord2Byte(b, 0, groupCode);
        PkgTools.DWord2Byte(b, 4, fileSize);
        return pack(CMD_APPLY, uin, seq, sigLen, signature, key, b);
    }

    /** Body: transfer id, sub command, group code, file size, file head, file name (md5), extension. */
    byte[] packUploadCommand(long uin, short seq, byte[] key, long transId, short sigLen, byte[] signature,
            short subCmd, long groupCode, long fileSize, byte[] fileHeader, short nameLen, byte[] name, short extLen,
            byte[] ext) {
        // Fixed part of 14 bytes: transfer id at 0 to 3, sub command at 4 to 5, group code at 6 to
        // 9, file size at 10 to 13.
        byte[] b = body(14, fileHeader, name, ext);
        PkgTools.DWord2Byte(b, 0, transId);
        PkgTools.Word2Byte(b, 4, subCmd);
        PkgTools.DWord2Byte(b, 6, groupCode);
        PkgTools.DWord2Byte(b, 10, fileSize);
        return pack(CMD_UPLOAD, uin, seq, sigLen, signature, key, b);
    }

    /** Body: transfer id, 1 on the last block, block index, data. */
    byte[] packDataBlock(long uin, short seq, byte[] key, long transId, short sigLen, byte[] signature, short isEnd,
            short blockIndex, byte[] data) {
        // Fixed part: transfer id at 0 to 3, end flag at 4 to 5, block index at 6 to 7, then the
        // data with its length.
        byte[] b = body(8, data);
        PkgTools.DWord2Byte(b, 0, transId);
        PkgTools.Word2Byte(b, 4, isEnd);
        PkgTools.Word2Byte(b, 6, blockIndex);
        return pack(CMD_DATA, uin, seq, sigLen, signature, key, b);
    }
}
