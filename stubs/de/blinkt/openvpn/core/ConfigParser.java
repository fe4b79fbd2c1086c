/*
 * Stand-in for the OpenVPN engine library (de.blinkt.openvpn.core.ConfigParser): reads the text
 * of an .ovpn profile (directives one a line, "#"/";" comments, <tag>...</tag> inline blocks)
 * and turns it into a VpnProfile.
 */
package de.blinkt.openvpn.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import de.blinkt.openvpn.VpnProfile;

/**
 * Only proto, port, remote, the two timeouts, auth-user-pass and the connect-retry pair reach the
 * profile in this stub; certificates, keys, ciphers and every other directive are parsed but
 * ignored, whereas the library's parser carries them into the profile.
 */
public class ConfigParser {

    /**
     * A profile text that cannot be read.
     */
    public static class ConfigParseError extends Exception {
        public ConfigParseError(String msg) {
            super(msg);
        }
    }

    /** Directive name -> every occurrence (its arguments, the name excluded). */
    private final Map<String, List<List<String>>> options = new HashMap<>();

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader br = new BufferedReader(reader);
        String line;
        int lineNo = 0;
        while ((line = br.readLine()) != null) {
            lineNo++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            if (line.startsWith("<") && line.endsWith(">") && !line.startsWith("</")) {
                // Inline block: its content is the one argument of the directive.
                String tag = line.substring(1, line.length() - 1);
                StringBuilder content = new StringBuilder();
                String inner;
                while (true) {
                    inner = br.readLine();
                    if (inner == null) {
                        throw new ConfigParseError("No closing tag </" + tag + "> for line " + lineNo);
                    }
                    if (inner.trim().equals("</" + tag + ">")) {
                        break;
                    }
                    content.append(inner).append('\n');
                }
                List<String> args = new ArrayList<>();
                args.add(content.toString());
                addOption(tag, args);
                continue;
            }
            List<String> words = split(line, lineNo);
            if (!words.isEmpty()) {
                String name = words.remove(0).toLowerCase(Locale.ENGLISH);
                if (name.startsWith("--")) {
                    name = name.substring(2);
                }
                addOption(name, words);
            }
        }
        if (options.isEmpty()) {
            throw new ConfigParseError("The profile holds no directive");
        }
    }

    private void addOption(String name, List<String> args) {
        List<List<String>> all = options.get(name);
        if (all == null) {
            all = new ArrayList<>();
            options.put(name, all);
        }
        all.add(args);
    }

    /**
     * Splits on blanks; double quotes group words; a "#" or ";" after a blank starts a comment.
     */
    private static List<String> split(String line, int lineNo) throws ConfigParseError {
        // Only double quotes group words here; single quotes and backslash escapes, which
        // OpenVPN's own syntax accepts, stay literal characters.
        List<String> words = new ArrayList<>();
        StringBuilder word = null;
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (quoted) {
                if (c == '"') {
                    quoted = false;
                } else {
                    word.append(c);
                }
            } else if (c == '"') {
                quoted = true;
                if (word == null) {
                    word = new StringBuilder();
                }
            } else if (Character.isWhitespace(c)) {
                if (word != null) {
                    words.add(word.toString());
                    word = null;
                }
            } else if ((c == '#' || c == ';') && word == null) {
                break;
            } else {
                if (word == null) {
                    word = new StringBuilder();
                }
                word.append(c);
            }
        }
        if (quoted) {
            throw new ConfigParseError("Unclosed quote in line " + lineNo);
        }
        if (word != null) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Last occurrence of a directive, or null.
     */
    private List<String> getOption(String name, int minArgs) throws ConfigParseError {
        List<List<String>> all = options.get(name);
        if (all == null) {
            return null;
        }
        List<String> args = all.get(all.size() - 1);
        if (args.size() < minArgs) {
            throw new ConfigParseError("Directive " + name + " needs " + minArgs + " argument(s)");
        }
        return args;
    }

    private static boolean isUdp(String proto) throws ConfigParseError {
        String p = proto.toLowerCase(Locale.ENGLISH);
        if (p.startsWith("udp")) {
            return true;
        } else if (p.startsWith("tcp")) {
            return false;
        }
        throw new ConfigParseError("Unknown protocol " + proto);
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        VpnProfile profile = new VpnProfile("converted Profile");

        boolean useUdp = true;
        List<String> proto = getOption("proto", 1);
        if (proto != null) {
            useUdp = isUdp(proto.get(0));
        }
        String port = "1194";
        List<String> portOption = getOption("port", 1);
        if (portOption != null) {
            port = portOption.get(0);
        }
        int timeout = 0;
        List<String> timeoutOption = getOption("connect-timeout", 1);
        if (timeoutOption == null) {
            timeoutOption = getOption("server-poll-timeout", 1);
        }
        if (timeoutOption != null) {
            try {
                timeout = Integer.parseInt(timeoutOption.get(0));
            } catch (NumberFormatException e) {
                throw new ConfigParseError("Bad timeout " + timeoutOption.get(0));
            }
        }

        List<Connection> connections = new ArrayList<>();
        List<List<String>> remotes = options.get("remote");
        if (remotes != null) {
            for (List<String> remote : remotes) {
                if (remote.isEmpty()) {
                    throw new ConfigParseError("Directive remote needs a host");
                }
                Connection connection = new Connection();
                connection.mServerName = remote.get(0);
                connection.mServerPort = remote.size() > 1 ? remote.get(1) : port;
                connection.mUseUdp = remote.size() > 2 ? isUdp(remote.get(2)) : useUdp;
                connection.mConnectTimeout = timeout;
                connections.add(connection);
            }
        }
        if (connections.isEmpty()) {
            Connection connection = new Connection();
            connection.mServerPort = port;
            connection.mUseUdp = useUdp;
            connection.mConnectTimeout = timeout;
            connections.add(connection);
        }
        profile.mConnections = connections.toArray(new Connection[connections.size()]);
        profile.mServerName = profile.mConnections[0].mServerName;
        profile.mServerPort = profile.mConnections[0].mServerPort;
        profile.mUseUdp = profile.mConnections[0].mUseUdp;

        if (options.containsKey("auth-user-pass")) {
            profile.mAuthenticationType = VpnProfile.TYPE_USERPASS;
            List<String> file = getOption("auth-user-pass", 0);
            if (file != null && !file.isEmpty() && file.get(0).contains("\n")) {
                // Inline credentials block: user name and password on two lines.
                String[] lines = file.get(0).split("\n");
                profile.mUsername = lines[0];
                profile.mPassword = lines.length > 1 ? lines[1] : null;
            }
        }
        List<String> retry = getOption("connect-retry", 1);
        if (retry != null) {
            profile.mConnectRetry = retry.get(0);
        }
        List<String> retryMax = getOption("connect-retry-max", 1);
        if (retryMax != null) {
            profile.mConnectRetryMax = retryMax.get(0);
        }
        return profile;
    }
}
