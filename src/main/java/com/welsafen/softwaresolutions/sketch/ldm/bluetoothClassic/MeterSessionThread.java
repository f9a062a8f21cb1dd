/*
 * Runs one Bluetooth Classic session with a meter on its own thread. The constructor prepares an
 * RFCOMM socket for the serial port service. run connects the socket, reads fixed 25-byte packets
 * and posts each one to the handler. Every way out of run closes the socket, posts the
 * session-ended message and calls dismissThread on the listener. cancel, called from another
 * thread, closes the socket so that a blocked connect or read throws and run ends. sendCommand
 * writes to the output stream that run sets up, so it can only work after the connected message.
 */
package com.welsafen.softwaresolutions.sketch.ldm.bluetoothClassic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class MeterSessionThread extends Thread {

    /**
     * Called from the session thread just as run exits, after the session-ended message has been
     * posted.
     */
    public interface ThreadListener {
        void dismissThread();
    }

    private final BluetoothDevice device;
    private BluetoothSocket socket;
    private InputStream inputStream;
    private OutputStream outputStream;
    private final Handler handler;
    private ThreadListener listener;

    static private final UUID SERIAL_PORT_SERVICE_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public MeterSessionThread(BluetoothDevice device, Handler handler, ThreadListener listener) {
        this.device = device;
        
        BluetoothSocket tempSocket = null;
        try {
            tempSocket = device.createInsecureRfcommSocketToServiceRecord(SERIAL_PORT_SERVICE_UUID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // If creating the socket failed, socket is null. run then fails inside its connect try
        // block, and the NullPointerException from close is caught there too, so the handler still
        // gets the session-ended message.
        socket = tempSocket;
        this.handler = handler;
        this.listener = listener;
    }
    
    public void cancel() {
        if (this.socket == null) {
            return;
        }
        
        try {
            this.socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void run() {
        try {
            this.handler.obtainMessage(0).sendToTarget(); // connecting
            this.socket.connect();
            this.inputStream = this.socket.getInputStream();
            this.outputStream = this.socket.getOutputStream();
        } catch (Exception connectException) {
            try {
                this.socket.close();
            } catch (Exception closeException) {
                closeException.printStackTrace();
            }
            
            this.handler.obtainMessage(99).sendToTarget(); // session ended
            this.listener.dismissThread();
            return;
        }
        
        this.handler.obtainMessage(1).sendToTarget(); // connected
        
        // packets from the meter are 25 bytes long
        byte[] incomingBytes = new byte[25];
        int bytesRead = 0;
        
        while (true) {
            try {
                Thread.sleep(0);
                // Thread.interrupted clears the flag. The InterruptedException thrown here is
                // caught below, which closes the socket and leaves the loop.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                
                // When no data is waiting, the loop goes round again without blocking, so an
                // interruption is noticed on every pass.
                if (this.inputStream.available() <= 0) {
                    continue;
                }
                
                // reading resumes at the current offset until the packet is complete
                while (bytesRead < incomingBytes.length) {
                    int count = this.inputStream.read(incomingBytes, bytesRead, incomingBytes.length - bytesRead);
                    if (count < 0) {
                        throw new IOException("End of stream");
                    }
                    bytesRead += count;
                }
                

                // clone gives the handler its own copy, because this buffer is zeroed and refilled
                // for the next packet. At this point bytesRead, sent as arg1, is always 25.
                this.handler.obtainMessage(2, bytesRead, -1, incomingBytes.clone()).sendToTarget(); // packet received
                
                for (int i = 0; i < 25; ++i) {
                    incomingBytes[i] = 0;
                }
                bytesRead = 0;

            } catch (InterruptedException e) {
                try {
                    this.socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                break;
            } catch (Exception e) {
                // A read error ends the session; the session-ended message below reports it.
                try {
                    this.socket.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                break;
            }
        }

        this.handler.obtainMessage(99).sendToTarget(); // session ended
        this.listener.dismissThread();
    }

    public void sendCommand(byte command) {
        byte[] commandPacket = MeterCommands.getCommandPacket(command);
        if (commandPacket != null) 
        {
            try 
            {
                this.outputStream.write(commandPacket);
            } 
            catch (IOException e) 
            {
                e.printStackTrace();
            }
        }
    }    
    
}
