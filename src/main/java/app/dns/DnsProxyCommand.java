package app.dns;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a command to a reserved Unix domain socket (such as {@code dnsproxyd}) on a single
 * background thread and logs the response.
 */
public class DnsProxyCommand implements Runnable, CommandQueue.ForceCloseable {

    /**
     * Shared by all instances, so commands run one at a time in the order they were submitted.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String TAG = "n";

    private final String command;
    private final Object[] arguments;
    private final int timeoutMillis;
    private final String socketName;

    private LocalSocket socket = null;
    private OutputStream outputStream = null;
    private InputStream inputStream = null;

    /**
     * Construct a DNS proxy command to fire at the specified socket name.
     *
     * @param timeoutMillis the socket read timeout (in ms)
     * @param socketName    the name of the Unix domain socket to communicate with
     * @param command       the command to send
     * @param arguments     the arguments to send
     */
    private DnsProxyCommand(int timeoutMillis,
                            String socketName,
                            String command, Object... arguments) {
        this.timeoutMillis = timeoutMillis;
        this.socketName = socketName;
        this.command = command;
        this.arguments = arguments;
    }

    /**
     * Quotes wrap the value only when it contains a space, but quotes and backslashes are always
     * escaped. For example, a"b becomes a\"b, and a b becomes "a b".
     */
    private static void appendQuoted(StringBuilder stringBuilder, String string) {
        boolean needsQuotes = string.indexOf(' ') >= 0;

        if (needsQuotes) {
            stringBuilder.append('"');
        }

        for (int i = 0, len = string.length(); i < len; ++i) {
            char ch = string.charAt(i);
            if (ch == '"') {
                stringBuilder.append("\\\"");
            } else if (ch == '\\') {
                stringBuilder.append("\\\\");
            } else {
                stringBuilder.append(ch);
            }
        }

        if (needsQuotes) {
            stringBuilder.append('"');
        }
    }

    private void submit() {
        executor.execute(this);
    }

    /**
     * Asynchronously send a command to {@code dnsproxyd} to clear the operator address.
     */
    public static void clearOperatorAddress() {
        synchronized (DnsProxyCommand.class) {
            sendCommand(60000, "dnsproxyd", "setoperatoraddress", "*clear");
        }
    }

    /**
     * Asynchronously send a command to the given reserved socket.
     * <p>
     * The response is only logged; nothing is returned to the caller.
     *
     * @param timeoutMillis The socket read timeout (in ms)
     * @param socketName    The name of the socket to contact
     * @param command       The command
     * @param arguments     The arguments for the command
     */
    public static void sendCommand(int timeoutMillis,
                                   String socketName,
                                   String command, Object... arguments) {
        synchronized (DnsProxyCommand.class) {
            new DnsProxyCommand(timeoutMillis, socketName, command, arguments).submit();
        }
    }

    /**
     * Asynchronously hands {@code dnsproxyd} a firewall state line to check natively.
     */
    public static void dnsNativeCheck(String argument) {
        sendCommand(60000, "dnsproxyd", "nativecheck", argument);
    }

    /**
     * Asynchronously send a command to {@code dnsproxyd} to set the operator address.
     *
     * @param address The operator Internet address
     */
    public static void setOperatorAddress(String address) {
        synchronized (DnsProxyCommand.class) {
            sendCommand(60000, "dnsproxyd", "setoperatoraddress", address);
        }
    }

    /**
     * Asynchronously send a command to {@code dnsproxyd} to set the operator address.
     *
     * @param address The operator Internet address
     */
    public static void setOperatorAddressNow(String address) {
        synchronized (DnsProxyCommand.class) {
            sendCommand(60000, "dnsproxyd", "setoperatoraddress", address);
        }
    }

    @Override
    public void forceClose() {
        Log.w(TAG, "forceClose");
        // Each field is read into a local once, so a concurrent run() clearing it cannot cause a
        // null dereference here. A field is cleared only after its close succeeds.
        OutputStream outputStream = this.outputStream;
        if (outputStream != null) {
            try {
                outputStream.close();
                this.outputStream = null;
            } catch (IOException ioe) {
                Log.e(TAG, "Failed closing output stream: " + ioe);
            }
        }
        InputStream inputStream = this.inputStream;
        if (inputStream != null) {
            try {
                inputStream.close();
                this.inputStream = null;
            } catch (IOException ioe) {
                Log.e(TAG, "Failed closing input stream: " + ioe);
            }
        }
        LocalSocket socket = this.socket;
        if (socket != null) {
            try {
                socket.close();
                this.socket = null;
            } catch (IOException ioe) {
                Log.e(TAG, "Failed closing socket: " + ioe);
            }
        }
    }

    @Override
    public void run() {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        LocalSocket socket = null;
        try {
            // The command is registered before the socket opens, and each resource is stored in a
            // field as soon as it exists. This lets forceClose on another thread break a blocked
            // connect, write or read.
            CommandQueue.getInstance().add(1, this);
            socket = new LocalSocket();
            this.socket = socket;
            socket.connect(new LocalSocketAddress(socketName, LocalSocketAddress.Namespace.RESERVED));
            // A read that waits longer than this throws an IOException. It is logged below.
            socket.setSoTimeout(timeoutMillis);
            inputStream = socket.getInputStream();
            this.inputStream = inputStream;
            outputStream = socket.getOutputStream();
            this.outputStream = outputStream;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(command);
            for (Object object : arguments) {
                String argument = String.valueOf(object);
                // The message ends at the first NUL byte, so an argument that held one would cut
                // the command short. A null argument is sent as the text "null".
                if (argument.indexOf('\0') >=0) {
                    throw new IllegalArgumentException("Unexpected argument: " + object);
                }
                stringBuilder.append(' ');
                appendQuoted(stringBuilder, argument);
            }
            stringBuilder.append('\0');
            String message = stringBuilder.toString();
            // In UTF-8 only the NUL character encodes to a zero byte, so the terminator cannot
            // appear inside other characters.
            byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
            outputStream.write(messageBytes);
            // trim() drops the trailing NUL from the logged text.
            Log.d(TAG, "SND -> {" + message.trim() + "} this=" + this);
            while (true) {
                byte[] responseBytes = new byte[4096];
                int count = inputStream.read(responseBytes);
                // The stream ended before any complete response arrived.
                if (count < 0) {
                    Log.e(TAG, "got " + count + " reading");
                    break;
                }
                // Each read is scanned for the zero byte ending a response, and the first one
                // found ends the command. A read that holds no zero byte is discarded, and the
                // loop reads again.
                for (int i = 0; i < count; ++i) {
                    if (responseBytes[i] == 0) {
                        String response = new String(responseBytes, 0, i, StandardCharsets.UTF_8);
                        String[] args = response.split(" ");
                        // This is reached only when the response is all spaces. An empty response
                        // gives one empty element, which then fails to parse as a number.
                        if (args.length == 0) {
                            throw new IllegalArgumentException("Insufficient arguments");
                        }
                        int code;
                        try {
                            code = Integer.parseInt(args[0]);
                        } catch (NumberFormatException nfe) {
                            throw new IllegalArgumentException("problem parsing code", nfe);
                        }
                        // Only code 200 counts as success. Either way the result is only logged.
                        if (code == 200) {
                            Log.d(TAG, "Success REV <- {" + response.trim() + "}");
                        } else {
                            Log.d(TAG, "Failed REV <- {" + response.trim() + "}");
                        }
                        // Only the first complete response is handled.
                        return;
                    }
                }
            }
        } catch (IOException ioe) {
            Log.e(TAG, "Communications error: ", ioe);
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "Problem parsing message ", iae);
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                    this.outputStream = null;
                } catch (IOException ioe) {
                    Log.e(TAG, "Failed closing output stream: " + ioe);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                    this.inputStream = null;
                } catch (IOException ioe) {
                    Log.e(TAG, "Failed closing input stream: " + ioe);
                }
            }
            if (socket != null) {
                try {
                    socket.close();
                    this.socket = null;
                } catch (IOException ex) {
                    Log.e(TAG, "Failed closing socket: " + ex);
                }
            }
            // This runs last on every path, after the streams and socket are closed, and uses the
            // same key as the add above.
            CommandQueue.getInstance().remove(1, this);
        }
    }
}
