package com.dortevio.cmd;

import java.io.IOException;
import java.io.InputStream;

/**
 * Runs a shell command line (through sh -c, so quoting and redirection work) and waits for it.
 */
public class Cmd {

    /**
     * @return the exit code, or -1 when the command could not be run.
     */
    public static int execCmd(String cmd) {
        if (cmd == null) {
            return -1;
        }
        Process process = null;
        try {
            process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true).start();
            drain(process.getInputStream());
            return process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return -1;
    }

    private static void drain(InputStream in) throws IOException {
        byte[] buffer = new byte[1024];
        while (in.read(buffer) != -1) {
            // output is not used
        }
        in.close();
    }
}
