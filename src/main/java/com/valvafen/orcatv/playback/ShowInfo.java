/*
 * Plain holder of a show or account source's public string fields. The public builder constructor
 * copies every field from a ShowInfoBuilder; the no-argument one leaves all fields null.
 */
package com.valvafen.orcatv.playback;

public final class ShowInfo {

    public String name;
    public String url;
    public String imageUrl;
    public String summary;
    public String username;
    public String message;
    public String expireDate;
    public String macAddress;

    /**
     * The byte argument is not read; it gives this public constructor a signature distinct from
     * the private one it calls.
     */
    public ShowInfo( ShowInfoBuilder builder, byte ignored) {
        this( builder );
    }

    public ShowInfo() {
    }

    /**
     * Copies every field from the builder.
     */
    private ShowInfo( ShowInfoBuilder builder) {
        name = builder.name;
        url = builder.url;
        imageUrl = builder.imageUrl;
        summary = builder.summary;
        username = builder.username;
        message = builder.message;
        expireDate = builder.expireDate;
        macAddress = builder.macAddress;
    }

}
