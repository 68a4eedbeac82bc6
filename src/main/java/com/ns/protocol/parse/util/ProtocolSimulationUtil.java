/*
 * Turns a hex string into message bytes for simulated input. createByteBuf decodes it with HexUtil
 * into a Netty heap buffer and returns null when nothing decodes. createBytes copies the readable
 * bytes out, or returns an empty array in that case.
 */
package com.ns.protocol.parse.util;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

/**
 * <a name="descript"></a> <strong>描述: </strong>模拟工具类<br>
 */
public class ProtocolSimulationUtil
{
    public static ByteBuf createByteBuf(String protocolContent) {
        byte[] bytes = HexUtil.decodeHextoByte(protocolContent);
        ByteBuf byteBuf = Unpooled.buffer(bytes.length);
        byteBuf.writeBytes(bytes);
        if (byteBuf.readableBytes() <= 0) {
            return null;
        }
        return byteBuf;
    }

    public static byte[] createBytes(String protocolContent) {
        ByteBuf byteBuf = createByteBuf(protocolContent);
        if (byteBuf == null) {
            return new byte[0];
        }
        byte[] bytes = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(bytes);
        return bytes;
    }

}
