/*
 * Mutable field holder whose values ShowInfo's builder constructor copies into a new ShowInfo.
 */
package com.valvafen.orcatv.playback;

public final class ShowInfoBuilder {

    public String name;
    public String url;
    public String imageUrl;
    public String summary;
    public String username;
    public String message;
    public String expireDate;
    public String macAddress;

}
