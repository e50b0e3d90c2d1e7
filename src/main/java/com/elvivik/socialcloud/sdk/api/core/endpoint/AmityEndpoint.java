package com.elvivik.socialcloud.sdk.api.core.endpoint;

/**
 * The server that the SDK talks to: its HTTP, socket and MQTT addresses. SG, EU and US are the
 * regional servers; any other server is given by its three addresses.
 */
public class AmityEndpoint {

    public static final AmityEndpoint SG = new AmityEndpoint(
            "https://api.sg.socialcloud.example/", "https://api.sg.socialcloud.example/", "sse.sg.socialcloud.example");
    public static final AmityEndpoint EU = new AmityEndpoint(
            "https://api.eu.socialcloud.example/", "https://api.eu.socialcloud.example/", "sse.eu.socialcloud.example");
    public static final AmityEndpoint US = new AmityEndpoint(
            "https://api.us.socialcloud.example/", "https://api.us.socialcloud.example/", "sse.us.socialcloud.example");

    private final String httpEndpoint;
    private final String socketEndpoint;
    private final String mqttEndpoint;

    public AmityEndpoint(String httpEndpoint, String socketEndpoint, String mqttEndpoint) {
        this.httpEndpoint = httpEndpoint;
        this.socketEndpoint = socketEndpoint;
        this.mqttEndpoint = mqttEndpoint;
    }

    public String getHttpEndpoint() {
        return httpEndpoint;
    }

    public String getSocketEndpoint() {
        return socketEndpoint;
    }

    public String getMqttEndpoint() {
        return mqttEndpoint;
    }
}
