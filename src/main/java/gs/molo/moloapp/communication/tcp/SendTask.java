/*
 * Writes one outgoing packet on the attached Handler's thread, prefixed by its length in 3
 * big-endian bytes, and disconnects the client if the write fails.
 */
package gs.molo.moloapp.communication.tcp;

final class SendTask
        implements Runnable
{
    private final byte[] data;
    final TcpClient client;

    public SendTask(TcpClient client, byte[] data)
    {
        this.client = client;
        this.data = data;
    }

    public final void run()
    {
        byte[] tmp = data;
        if (tmp == null)
            return;
        try
        {

            // Data is dropped, not queued, unless the client is in its packet-reading state.
            if (client.state == ConnectState.RECIVE_PACKET) {

                TcpClient.logBytes(tmp);
                // Example: 300 bytes give the header 0x00, 0x01, 0x2C; only lengths up to
                // 16,777,215 fit in three bytes.
                client.header[0] = (byte)(tmp.length >> 16 & 0xFF);
                client.header[1] = (byte)(tmp.length >> 8 & 0xFF);
                client.header[2] = (byte)(tmp.length & 0xFF);
                // Reuses the client's single header array; every SendTask goes through the same
                // Handler, so they run one at a time on its Looper.
                client.output.write(client.header);
                client.output.write(tmp);
                client.output.flush();
                client.lastWriteTime = System.currentTimeMillis();
            }
        }
        catch (Exception e)
        {

            // setState closes the socket, which also ends the reading thread's loop.
            client.setState(ConnectState.DISCONNECT);

            System.out.println(e.toString());
        }
    }
}
