/*
 * Talks to a compute box over plain HTTP at its IP address. update() fetches /status.json into the
 * box info, device list and licence list, and sendHttpCommand() sends GET or form-encoded POST
 * requests and returns the parsed JSON reply. Failures of the status fetch are recorded in the
 * error and hint fields rather than thrown. valid() later checks the cached data, the software
 * version and every device and licence product code, and rewrites the hint each time. toString()
 * and subclasses call valid(), so its hint side effect happens on each of those calls.
 */
package com.valrovio.shared.libraries.comm.hardware;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.valrovio.shared.libraries.general.Log;
import com.valrovio.shared.libraries.general.U;
import com.valrovio.shared.libraries.i18n.I18n;
import com.valrovio.shared.libraries.packages.DeviceType;
import com.valrovio.shared.libraries.packages.LicenseType;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class ComputeBoxConnection extends EthernetDevice implements IDeviceConnection {

    /**
     * These three are replaced only when a status read gets far enough to assign them, so after a
     * failed update() they keep the values from the last successful read, or stay null. info can
     * be updated while devices is not when the device array is missing.
     */
    protected ComputeBoxInfo info;
    protected ArrayList<DeviceInfo> devices;
    protected ArrayList<LicenseInfo> licenses;
    JsonObject latestJson;

    final String INVALID = "N/A";

    /**
     * Short timeouts for the status poll; commands use the five-second pair below.
     */
    private static final int CONNECTION_TIMEOUT = 500;
    private static final int READ_TIMEOUT = 500;

    private static final int CONNECTION_TIMEOUT_EXTENDED = 5000;
    private static final int READ_TIMEOUT_EXTENDED = 5000;

    /**
     * Accepted software version prefixes, matched with startsWith, so "5.11.2" passes and "5.1"
     * does not.
     */
    private String[] compatibleComputeBoxVersions = {"5.11"};

    public enum StatusError {
        None,
        MalformedUrl,
        CannotConnect,
        EncodingError,
        JsonFormatError,
        JsonReadError
    }

    /**
     * Records the last failure of readData(); nothing here resets it to None. valid() includes its
     * name in the hint when info is missing.
     */
    StatusError error = StatusError.None;
    private String hint;

    public ComputeBoxConnection(EthernetDevice ed) {
        super(ed);
        update();
    }

    /**
     * Builds an offline instance at a fixed address from the bundled example status, without
     * contacting any device.
     */
    public ComputeBoxConnection(boolean test) {
        super("203.0.113.78", "AB-CD-EF-GH");
        getTestData();
    }

    private void getTestData() {
        Gson gson = new Gson();
        ComputeBoxJson cbInfo = gson.fromJson(U.getText("/other/status-example.json"), ComputeBoxJson.class);

        info = cbInfo.getComputebox();
        devices = new ArrayList<>(Arrays.asList(cbInfo.getDevices()));
        licenses = new ArrayList<>(Arrays.asList(cbInfo.getLicenses()));
    }

    public JsonElement sendHttpCommand(String path, String command) {
        return sendHttpCommand(path, command, null);
    }

    public JsonElement sendHttpCommand(String path, String command, Map<String, Object> params) {
        JsonElement je = null;
        String urlString = "http://" + ipAddress + path + "/" + command;

        URL url = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        InputStreamReader reader = null;
        // The local error and hint shadow the fields, so command failures are reported only in the
        // returned JSON and never change what valid() or getHint() report.
        StatusError error = StatusError.None;
        String hint = "";
        int statusCode = 0;

        try {
            url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();

            // With parameters the request becomes a POST whose body is the URL-encoded pairs
            // joined by '&' in map order, e.g. {mode=on, level=3} gives "mode=on&level=3". Without
            // parameters HttpURLConnection sends a GET.
            if (params != null) {
                StringBuilder postData = new StringBuilder();
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    if (postData.length() != 0) {
                        postData.append('&');
                    }
                    postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                    postData.append('=');
                    postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                byte[] postDataBytes = postData.toString().getBytes("UTF-8");

                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Length", String.valueOf(postDataBytes.length));
                conn.setDoOutput(true);
                conn.getOutputStream().write(postDataBytes);
            }

            conn.setConnectTimeout(CONNECTION_TIMEOUT_EXTENDED);
            conn.setReadTimeout(READ_TIMEOUT_EXTENDED);
            // For a status of 400 or above, getInputStream() throws IOException, so the request is
            // reported as CannotConnect while statusCode keeps the real code, e.g. 404.
            statusCode = conn.getResponseCode();
            in = conn.getInputStream();
            reader = new InputStreamReader(in, "UTF-8");

            je = new JsonParser().parse(reader);

        } catch (MalformedURLException ex) {
            error = StatusError.MalformedUrl;
            hint = I18n.getString("installation.invalid");
            Log.severe(ex);
        } catch (UnsupportedEncodingException ex) {
            error = StatusError.EncodingError;
            Log.severe(ex);
        } catch (IOException ex) {
            error = StatusError.CannotConnect;
            hint = I18n.getString("installation.badip");
            Log.severe("Error:" + error + "\nurl:" + url.toString(), ex);
        } catch (JsonParseException ex) {
            error = StatusError.JsonFormatError;
        } finally {
            try {
                conn.disconnect();
                in.close();
            } catch (Exception ex) {
                Log.severe(ex);
            }
        }

        // On failure a JSON object is returned instead of null, e.g.
        // {"error":"CannotConnect","statusCode":"404"}. statusCode stays "0" when no response code
        // was read.
        if (error != StatusError.None) {
            Log.severe("Http request error: " + error);
            Log.severe("hint: " + hint);

            if (je == null) {
                je = new JsonParser().parse("{ \"error\":\"" + error.toString() + "\"}");
                je.getAsJsonObject().addProperty("statusCode", String.valueOf(statusCode));
            } else {
                je.getAsJsonObject().addProperty("error", error.toString());
                je.getAsJsonObject().addProperty("statusCode", String.valueOf(statusCode));
            }
        }
        return je;
    }

    private void readData() {
        // Uses the short timeouts so that polling an absent box fails quickly, within about half a
        // second per phase.
        String urlString = "http://" + ipAddress + "/status.json";
        URL url = null;
        URLConnection con = null;
        InputStream in = null;
        InputStreamReader reader = null;
        JsonObject j = null;

        try {
            url = new URL(urlString);
            con = url.openConnection();
            con.setConnectTimeout(CONNECTION_TIMEOUT);      //set the sockets connection timeout
            con.setReadTimeout(READ_TIMEOUT);    //set the socket read timeout
            in = con.getInputStream();
            reader = new InputStreamReader(in, "UTF-8");

            Gson gson = new Gson();
            ComputeBoxJson cbInfo = gson.fromJson(reader, ComputeBoxJson.class);

            // A missing device array makes the list copy throw NullPointerException, as does an
            // empty reply that parses to null; both count as a format error. A missing licence
            // array is allowed and becomes an empty list.
            try {
                info = cbInfo.getComputebox();
                devices = new ArrayList<>(Arrays.asList(cbInfo.getDevices()));
                if (cbInfo.getLicenses() != null) {
                    licenses = new ArrayList<>(Arrays.asList(cbInfo.getLicenses()));
                } else {
                    licenses = new ArrayList<>();
                }

            } catch (NullPointerException npe) {
                error = StatusError.JsonFormatError;
                Log.severe(npe);
            }
        } catch (MalformedURLException ex) {
            error = StatusError.MalformedUrl;
            hint = I18n.getString("installation.invalid");
            Log.severe(ex);
        } catch (UnsupportedEncodingException ex) {
            error = StatusError.EncodingError;
            Log.severe(ex);
        } catch (IOException ex) {
            error = StatusError.CannotConnect;
            hint = I18n.getString("installation.badip");
            Log.severe("Error:" + error + "\nurl:" + url.toString(), ex);
        } catch (JsonSyntaxException ex) {
            error = StatusError.JsonFormatError;
        } catch (JsonIOException ex) {
            error = StatusError.JsonReadError;
        } catch (IllegalStateException ex) {
            error = StatusError.JsonFormatError;
            Log.severe(ex);
        } catch (Exception ex) {
            error = StatusError.CannotConnect;
            Log.severe(ex);
        } finally {
            try {
                in.close();
            } catch (Exception ex) {
                Log.severe(ex);
            }
        }
    }

    @Override
    public String getHint() {
        return hint;
    }

    /**
     * Requires info to be non-null; valid() checks that before calling.
     */
    private boolean checkIfCompatibleVersion() {
        for (String s : compatibleComputeBoxVersions) {
            if (info.getSwVersion().startsWith(s)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean valid() {
        // The checks run in order, and each failure stops with its own hint: no status, wrong
        // software version, missing lists, then unknown product codes.
        if (info == null) {
            hint = I18n.getString("installation.device.computebox") + ": " + error;
            return false;
        }
        if (!checkIfCompatibleVersion()) {
            String v = Arrays.toString(compatibleComputeBoxVersions);
            hint = I18n.getString("installation.requiredversion") + ": " + v;
            return false;
        }

        if (devices == null || licenses == null) {
            hint = I18n.getString("installation.device.computebox") + ": " + error;
            return false;
        }

        boolean isValid = true;
        StringBuilder hintBuilder = new StringBuilder();

        // Unlike the earlier checks, this collects every unknown device and licence as one bullet
        // line each, joined with HTML breaks, so the hint lists all of them.
        for (DeviceInfo d : devices) {
            DeviceType deviceType = d.getMatchingDeviceType();
            if (deviceType == null || deviceType == ProductUtilities.UNKNOWN_DEVICE) {
                hintBuilder.append("•").append(I18n.getString("installation.device.unknowndevicehint")).append(" ").append(d.getProductCode()).append("<br>");
                isValid = false;
            }
        }

        for (LicenseInfo l : licenses) {
            LicenseType licenseType = l.getMatchingLicenseType();
            if ((licenseType == null) || (licenseType == ProductUtilities.UNKNOWN_LICENSE)) {
                hintBuilder.append("•").append(I18n.getString("installation.device.unknownlicensehint")).append(" ").append(l.getProductCode()).append("<br>");
                isValid = false;
            }
        }

        // Resets the hint to empty on success so that a message from an earlier failed check does
        // not persist.
        if (hintBuilder.length() != 0) {
            hint = hintBuilder.toString();
        } else {
            hint = "";
        }

        return isValid;
    }

    public String getMacAddress() {
        return macAddress;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        String name = getName();
        // Shows the box name, or the IP address when the name is empty, followed by " - " and
        // either an error text, an empty text, or the device names joined by commas.
        s.append(name.equals("") ? getAddress() : name).append(" - ");
        // valid() runs before devices.size(), so a null device list is reported as an error
        // instead of being dereferenced.
        if (!valid()) {
            s.append(I18n.getString("general.error"));
        } else if (devices.size() == 0) {
            s.append(I18n.getString("installation.device.empty"));
        } else {
            boolean first = true;
            for (DeviceInfo d : devices) {
                if (!first) {
                    s.append(", ");
                }
                s.append(d.getDeviceName());
                first = false;
            }
        }
        return s.toString();
    }

    @Override
    public void update() {
        readData();
    }

    @Override
    public String getAddress() {
        return ipAddress;
    }

    @Override
    public String getToolAddress() {
        return ipAddress;
    }

    public String getName() {
        if (info != null && info.getName() != null) {
            return info.getName();
        } else {
            return "";
        }
    }

    public ComputeBoxInfo getInfo() {
        return info;
    }

    @Override
    public ArrayList<DeviceInfo> getDevices() {
        return devices;
    }

    @Override
    public ArrayList<LicenseInfo> getLicenses() {
        return licenses;
    }
}
