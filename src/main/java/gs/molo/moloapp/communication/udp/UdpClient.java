/*
 * Sends and receives length-prefixed UDP datagrams over one socket, which start2 binds to any
 * local address and an ephemeral port. send writes a 4-byte big-endian length before the payload.
 * run, on its own thread, receives into one reused 64 KiB buffer, drops datagrams whose prefix
 * does not match the bytes received, and posts the rest through DispatchTask to the Handler set by
 * attach. start2 must run before send, and attach before the first datagram arrives.
 */
package gs.molo.moloapp.communication.udp;

import android.os.Handler;
import android.os.Looper;

import gs.molo.moloapp.communication.ByteUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import molo.util.CommonUtils;

public final class UdpClient implements Runnable {
    private DatagramSocket socket;
    private byte[] buffer = new byte[65536];
    private byte[] header = new byte[4];
    private Handler handler;
    private DatagramPacket packet;
    private UdpPacketHandler listener;
    private int payloadLength;
    private int packetLength;
    /**
     * running keeps the receive loop going; stopped is false only while run is executing.
     */
    private boolean running;
    private boolean stopped;

    public UdpClient() {
        this.packet = new DatagramPacket(this.buffer, this.buffer.length);
        this.stopped = true;
        this.running = false;
    }

    public final void attach(Looper looper, UdpPacketHandler listender) {
        this.handler = new Handler(looper);
        this.listener = listender;
    }

    public final void send(byte[] data, String servername, int port) {
        try {
            // Example: 5 data bytes give the prefix 0, 0, 0, 5 and a 9-byte datagram.
            ByteBuffer bb = ByteBuffer.allocate(data.length + 4);
            int length = data.length;
            // 4-byte big-endian length prefix
            byte[] len = new byte[4];
            len[0] = (byte)(length >> 24 & 0xFF);
            len[1] = (byte)(length >> 16 & 0xFF);
            len[2] = (byte)(length >> 8 & 0xFF);
            len[3] = (byte)(length & 0xFF);
            bb.put(len);
            bb.put(data);


            InetSocketAddress saddr = new InetSocketAddress(servername, port);
            DatagramPacket dddp = new DatagramPacket(bb.array(), bb.array().length, saddr);
            // If start2 has not created the socket, this throws, and the failure is only logged.
            this.socket.send(dddp);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }




    public final boolean start2()
    {
        try
        {
            // Port 0 lets the system pick a free port; the thread starts only after the socket is
            // bound, so run never sees a null socket.
            InetSocketAddress saddr = new InetSocketAddress("0.0.0.0", 0);
            this.socket = new DatagramSocket(saddr);
            this.running = true;
            new Thread(this, "UDPSocketThread").start();
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public final void run()
    {
        this.stopped = false;
        while (this.running)
            try
            {
                this.socket.receive(this.packet);
                this.packetLength = this.packet.getLength();

                // A datagram of four bytes or fewer holds no payload, so it is skipped.
                if (this.packetLength <= 4) {continue;}
                this.payloadLength = ByteUtils.toInt(this.buffer[0], this.buffer[1], this.buffer[2], this.buffer[3]);

                this.packetLength -= 4;
                // Example: a 9-byte datagram leaves 5 payload bytes and is kept only if its prefix
                // decodes to 5.
                if (this.payloadLength != this.packetLength) {continue;}
                UdpPacket udpPacket = new UdpPacket(this.payloadLength, (InetSocketAddress)this.packet.getSocketAddress());

                // The payload is taken out here because buffer is overwritten by the next receive.
                udpPacket.payload = CommonUtils.copyBytesAfterHeader(buffer, this.payloadLength);
                // Handled on the attached Looper's thread; without attach, handler is null and the
                // exception path below runs.
                handler.post(new DispatchTask(this.listener, udpPacket));


            }
            catch (Exception e)
            {
                e.printStackTrace();
                try
                {
                    // Pausing after a failure keeps a persistently failing socket from spinning
                    // the loop.
                    Thread.sleep(200L);
                }
                catch (Exception ex) {}
            }
        this.stopped = true;
    }
}
