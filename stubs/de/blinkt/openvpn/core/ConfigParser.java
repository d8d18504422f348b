/*
 * Stand-in for the OpenVPN library's config reader (de.blinkt.openvpn.core.ConfigParser), which
 * no registry serves. It reads the directives the profile needs: remote (host, port), port and
 * auth-user-pass; inline <tag> blocks and comments are skipped.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

import de.blinkt.openvpn.VpnProfile;

public class ConfigParser {
    private String host;
    private String port = "1194";
    private boolean userPass;
    private boolean sawDirective;

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String block = null;
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (block != null) {
                if (line.equals("</" + block + ">")) {
                    block = null;
                }
                continue;
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // Inline blocks are skipped in this stub, while the library's parser keeps their
            // contents, such as certificates.
            if (line.startsWith("<") && line.endsWith(">")) {
                block = line.substring(1, line.length() - 1);
                continue;
            }
            String[] args = line.split("\\s+");
            sawDirective = true;
            switch (args[0]) {
                case "remote":
                    if (args.length < 2) {
                        throw new ConfigParseError("remote needs a host");
                    }
                    // Only the first remote is kept, while the library's parser makes a connection
                    // entry for each remote line.
                    if (host == null) {
                        host = args[1];
                        if (args.length > 2) {
                            port = args[2];
                        }
                    }
                    break;
                case "port":
                    port = args.length > 1 ? args[1] : port;
                    break;
                case "auth-user-pass":
                    userPass = true;
                    break;
                // Every other directive is ignored in this stub, while the library's parser reads
                // many more.
                default:
                    break;
            }
        }
        if (block != null) {
            throw new ConfigParseError("Unclosed <" + block + "> block");
        }
        if (!sawDirective) {
            throw new ConfigParseError("No directive in the config");
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        try {
            int number = Integer.parseInt(port);
            if (number < 1 || number > 65535) {
                throw new ConfigParseError("Port out of range: " + port);
            }
        } catch (NumberFormatException e) {
            throw new ConfigParseError("Bad port: " + port);
        }
        VpnProfile profile = new VpnProfile();
        profile.remoteHost = host;
        profile.remotePort = port;
        profile.userPassAuth = userPass;
        return profile;
    }
}
